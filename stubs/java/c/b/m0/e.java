// Stand-in for the Facebook SDK callback manager (not the real SDK): no sign-in goes through an activity result here.
package c.b.m0;

import android.content.Intent;
import c.b.g;

public class e implements g {
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
