package uk.co.quarator.iDAuth.android;

/**
 * Told how the sign-in that AuthorizationClientView runs has ended.
 */
public interface ProgressListener {
    void onComplete();

    void onError();

    void onCancel();
}
