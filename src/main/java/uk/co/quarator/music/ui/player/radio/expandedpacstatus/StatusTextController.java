/*
 * Turns playback events (live or on-demand, expiry, loading, seeking, duration, progress, active)
 * into display modes for the StatusDisplayModeReceiver passed in. Each public setter forwards to a
 * StatusResolver, converting seconds to milliseconds where needed. The resolver's TextStatusMode
 * output is handed to a DisplayStateResolver. That resolver emits StatusDisplayMode values back
 * out through PassThroughStatusDisplayModeReceiver. It schedules its own later update() calls
 * through the shared Handler and one Runnable, timed with the uptime clock.
 */
package uk.co.quarator.music.ui.player.radio.expandedpacstatus;

import android.os.Handler;
import android.os.SystemClock;

import uk.co.quarator.music.ui.player.radio.expandedpacstatus.DisplayStateResolver.Time;
import uk.co.quarator.music.ui.player.radio.expandedpacstatus.DisplayStateResolver.UpdateRequestHandler;
import uk.co.quarator.music.ui.player.radio.expandedpacstatus.StatusResolver.BroadcastMode;
import uk.co.quarator.music.ui.player.radio.expandedpacstatus.StatusResolver.StatusModeReceiver;

public final class StatusTextController {
    /**
     * Final destination for display modes; PassThroughStatusDisplayModeReceiver reads this field
     * on every call.
     */
    final StatusDisplayModeReceiver receiver;
    private final StatusResolver statusResolver;
    final DisplayStateResolver displayStateResolver;

    public StatusTextController(final StatusDisplayModeReceiver receiver) {
        this.receiver = receiver;
        this.statusResolver = new StatusResolver();
        // The display resolver is given three collaborators: an output that relays to receiver, a
        // scheduler backed by handler and updateHandler, and a clock. Field initializers run
        // before this constructor body, so handler and updateHandler already exist here.
        this.displayStateResolver = new DisplayStateResolver(new PassThroughStatusDisplayModeReceiver(this), new HandlerUpdateRequestHandler(this), new SystemClockTimeProvider());
        // Links the two resolvers: each mode the status resolver reports becomes the display
        // resolver's input. Without this, displayStateResolver never learns the status mode.
        this.statusResolver.setStatusModeReceiver(new StatusModeReceiver() {
            @Override
            public void setMode(final TextStatusMode textStatusMode) {
                StatusTextController.this.displayStateResolver.setStatusMode(textStatusMode);
            }
        });
    }

    public final void setLive(final boolean isLive) {
        // true maps to LIVE and false to ON_DEMAND.
        this.statusResolver.setBroadcastMode(isLive ? BroadcastMode.LIVE : BroadcastMode.ON_DEMAND);
    }

    public final void setExpired(final boolean isExpired) {
        this.statusResolver.setExpired(isExpired);
    }

    public final void loadingStarted() {
        this.statusResolver.loadingStarted();
    }

    public final void loadingFinished() {
        this.statusResolver.loadingFinished();
    }

    public final void setDurationInSeconds(final int durationInSeconds) {
        // The seconds are converted to milliseconds in int arithmetic before widening, so 90
        // becomes 90000; results stay exact only up to 2,147,483 seconds.
        this.statusResolver.setDuration(durationInSeconds * 1000);
    }

    public final void setActive(final boolean active) {
        this.statusResolver.setActive(active);
    }

    public final void setProgressInSeconds(final int position) {
        // Same int seconds-to-milliseconds conversion as the duration, for example 30 becomes
        // 30000.
        this.statusResolver.setProgress(position * 1000);
    }

    public final void reset() {
        // All status resolver inputs are cleared first and the display resolver is reset last. Any
        // mode those calls push through the StatusModeReceiver therefore reaches
        // displayStateResolver before its own reset.
        this.statusResolver.setProgress(0L);
        this.statusResolver.setActive(false);
        this.statusResolver.setExpired(false);
        this.statusResolver.loadingFinished();
        this.statusResolver.seekFinished();
        this.displayStateResolver.reset();
    }

    public final void seekStarted() {
        this.statusResolver.seekStarted();
    }

    public final void seekFinished() {
        this.statusResolver.seekFinished();
    }

    static class SystemClockTimeProvider implements Time {
        @Override
        public long getTime() {
            // Uptime in milliseconds, the same time base that Handler.postDelayed uses, so delays
            // and timestamps agree; it does not advance during deep sleep.
            return SystemClock.uptimeMillis();
        }
    }

    /**
     * Relays display modes unchanged to the controller's receiver.
     */
    static class PassThroughStatusDisplayModeReceiver implements StatusDisplayModeReceiver {
        private final StatusTextController statusTextController;

        PassThroughStatusDisplayModeReceiver(final StatusTextController statusTextController) {
            this.statusTextController = statusTextController;
        }

        @Override
        public void setMode(final StatusDisplayMode statusDisplayMode) {
            this.statusTextController.receiver.setMode(statusDisplayMode);
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the controller, so
     * that thread needs a Looper and update() runs on it.
     */
    final Handler handler = new Handler();
    /**
     * The single Runnable used for every scheduled update; its identity is what
     * cancelUpdateRequest removes.
     */
    Runnable updateHandler = new Runnable() {
        @Override
        public void run() {
            StatusTextController.this.displayStateResolver.update();
        }
    };

    static class HandlerUpdateRequestHandler implements UpdateRequestHandler {
        private final StatusTextController statusTextController;

        HandlerUpdateRequestHandler(final StatusTextController statusTextController) {
            this.statusTextController = statusTextController;
        }

        @Override
        public void requestUpdate(final long delay) {
            // Each call posts one more run of updateHandler; an earlier pending post is not
            // replaced.
            this.statusTextController.handler.postDelayed(this.statusTextController.updateHandler, delay);
        }

        @Override
        public void cancelUpdateRequest() {
            // Removes every pending post of updateHandler from the handler's queue.
            this.statusTextController.handler.removeCallbacks(this.statusTextController.updateHandler);
        }
    }

}
