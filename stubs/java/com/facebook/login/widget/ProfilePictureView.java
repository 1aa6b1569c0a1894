// Stand-in for the Facebook SDK profile picture (not the real SDK): a plain block, blue for an account, grey for none.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ProfilePictureView extends View {
    public ProfilePictureView(Context context) {
        this(context, null);
    }

    public ProfilePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setProfileId(null);
    }

    public void setProfileId(String profileId) {
        boolean account = profileId != null && !profileId.equals("0");
        setBackgroundColor(account ? 0xFF3B5998 : 0xFFCCCCCC);
    }
}
