/*
 * Contract for showing a snack bar from either raw text or a string resource id.
 */
package uk.co.quarator.music.ui;

public interface SnackBarInterface {
    void showSnackBar(String text);
    void showSnackBar(int strResId);
}
