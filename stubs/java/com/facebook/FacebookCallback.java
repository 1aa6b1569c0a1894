// Stand-in for the Facebook SDK login callback (not the real SDK): success (login result), cancel, error.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
