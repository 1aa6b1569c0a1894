// Stand-in for the Facebook SDK dialog base (not the real SDK): show(content) shows the dialog.
package com.facebook.internal;

public abstract class FacebookDialogBase<CONTENT> {
    public abstract void show(CONTENT content);
}
