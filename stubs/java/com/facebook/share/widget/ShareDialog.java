// Stand-in for the Facebook SDK share dialog (not the real SDK): hands the quote and link to Android's own share (ACTION_SEND chooser).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog extends FacebookDialogBase<ShareLinkContent> {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    @Override
    public void show(ShareLinkContent link) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, link.quote + "\n" + link.link);
        activity.startActivity(Intent.createChooser(send, "Compartir"));
    }
}
