// Stand-in for the Facebook SDK login button (not the real SDK): a click signs in the account named by the system
// properties facebook.id and facebook.name, or signs out when someone is signed in.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import androidx.fragment.app.Fragment;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        showState(AccessToken.getCurrentAccessToken());
        new AccessTokenTracker() {
            @Override
            public void onCurrentAccessTokenChanged(AccessToken oldToken, AccessToken currentToken) {
                showState(currentToken);
            }
        };
    }

    private void showState(AccessToken token) {
        setText(token == null ? "Facebook" : "Salir");
    }

    /**
     * Ignored in this stub, unlike the SDK, which requests these permissions at sign-in.
     */
    public void setPermissions(String... permissions) {
    }

    public void setFragment(Fragment fragment) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        // Signs out at once, where the SDK first asks to confirm. Sign-in reads system properties
        // instead of opening Facebook's login.
        if (AccessToken.getCurrentAccessToken() != null) {
            AccessToken.setCurrentAccessToken(null);
            return true;
        }
        String id = System.getProperty("facebook.id");
        if (id == null || id.isEmpty()) {
            if (callback != null) callback.onError(new FacebookException("No hay cuenta de Facebook configurada (facebook.id)"));
            return true;
        }
        AccessToken token = new AccessToken(id, System.getProperty("facebook.name", ""));
        AccessToken.setCurrentAccessToken(token);
        if (callback != null) callback.onSuccess(new LoginResult(token));
        return true;
    }
}
