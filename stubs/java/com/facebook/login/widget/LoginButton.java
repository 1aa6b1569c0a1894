// Stand-in for the Facebook SDK login button (not the real SDK): a click signs in the account named by the system
// properties facebook.id and facebook.name, or signs out when someone is signed in.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import androidx.fragment.app.Fragment;
import c.b.a_2;
import c.b.f;
import c.b.g;
import c.b.k;
import c.b.m;
import c.b.n0.v;

public class LoginButton extends Button {
    private k callback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        showState(a_2.getCurrent());
        new f() {
            @Override
            public void a(a_2 oldToken, a_2 currentToken) {
                showState(currentToken);
            }
        };
    }

    private void showState(a_2 token) {
        setText(token == null ? "Facebook" : "Salir");
    }

    public void setPermissions(String... permissions) {
    }

    public void setFragment(Fragment fragment) {
    }

    public void d(g callbackManager, k callback) {
        this.callback = callback;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (a_2.getCurrent() != null) {
            a_2.setCurrent(null);
            return true;
        }
        String id = System.getProperty("facebook.id");
        if (id == null || id.isEmpty()) {
            if (callback != null) callback.c(new m("No hay cuenta de Facebook configurada (facebook.id)"));
            return true;
        }
        a_2 token = new a_2(id, System.getProperty("facebook.name", ""));
        a_2.setCurrent(token);
        if (callback != null) callback.a(new v(token));
        return true;
    }
}
