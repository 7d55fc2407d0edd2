/*
 * Second step of the scrubber hint: puts the ProgressCircle's touch state into confirming, then
 * schedules the hidden step one second later.
 */
package uk.co.quarator.music.ui.player.radio;

class FadedStateRunnable implements Runnable {
    final ProgressCircle progressCircle;

    FadedStateRunnable(ProgressCircle progressCircle) {
        this.progressCircle = progressCircle;
    }

    @Override
    public void run() {
        progressCircle.setScrubbingTouchConfirming();
        progressCircle.postDelayed(progressCircle.hiddenStateRunnable, 1000);
    }
}
