/*
 * Final step of the scrubber hint: ends the ProgressCircle's touch state and schedules nothing
 * further.
 */
package uk.co.quarator.music.ui.player.radio;

class HiddenStateRunnable implements Runnable {
    final ProgressCircle progressCircle;

    HiddenStateRunnable(ProgressCircle progressCircle) {
        this.progressCircle = progressCircle;
    }

    @Override
    public void run() {
        progressCircle.setScrubbingTouchUp();
    }
}
