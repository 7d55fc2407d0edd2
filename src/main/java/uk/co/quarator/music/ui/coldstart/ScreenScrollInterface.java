/*
 * Contract between a paging container and its pages, which register by index for scroll progress
 * and readiness.
 */
package uk.co.quarator.music.ui.coldstart;

public interface ScreenScrollInterface {

    interface ScreenPageInterface {
        void onPageScrolled(float percentOfScreenOpen);

        void onPageReady();
    }

    boolean onBackPressed();

    void registerPageInterface(ScreenPageInterface pageInterface, int index);
}
