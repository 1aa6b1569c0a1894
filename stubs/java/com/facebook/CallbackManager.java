// Stand-in for the Facebook SDK callback manager (not the real SDK): the type the screens hold it by.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
