/*
 * Reports the position, then reposts itself every second on the wrapper's Handler until
 * stopPositionPolling removes it.
 */
package uk.co.quarator.music.player.radio.service.ExoPlayer;

class PositionPollRunnable implements Runnable {

    final ExoPlayerWrapper wrapper;

    PositionPollRunnable(ExoPlayerWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        wrapper.notifyPositionUpdate();
        // Poll again in one second
        wrapper.handler.postDelayed(wrapper.pollRunnable, 1000L);
    }
}
