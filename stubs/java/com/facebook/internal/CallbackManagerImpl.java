// Stand-in for the Facebook SDK callback manager (not the real SDK): no sign-in goes through an activity result here.
package com.facebook.internal;

import android.content.Intent;
import com.facebook.CallbackManager;

public class CallbackManagerImpl implements CallbackManager {
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
