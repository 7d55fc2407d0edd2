/*
 * Contract for pager-driven backgrounds: register the pager and a background for each page, then
 * show or clear a background by page position.
 */
package uk.co.quarator.music.ui;

import android.support.v4.view.ViewPager;

public interface BackgroundImageSetter {
    void registerViewPager(ViewPager pager);

    void setBackgroundImage(int position);

    void clearBackgroundImage();

    void registerPageBackground(int position, int backgroundRes, boolean hasTransparentToolbar);
}
