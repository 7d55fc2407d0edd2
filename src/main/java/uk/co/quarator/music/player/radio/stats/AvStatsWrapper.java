/*
 * Turns player callbacks into audio/video statistics calls on a StatsManager, keeping a small
 * playback state (current playable id, on-demand flag, playing, paused and complete flags, last
 * position) that the event objects read and change directly. Each public method wraps its
 * arguments in an Event and hands it to an EventProcessor, which runs it at once or queues it
 * while processing is paused. Most events act only when their playable id matches the current one,
 * which a SetOnDemandEvent sets, so callbacks for a previous item are dropped. The event from
 * onPlaybackStarted is held back until setMediaPositionAndDuration reports a non-negative
 * duration, so the play or resume call always follows a duration update.
 */
package uk.co.quarator.music.player.radio.stats;

import java.util.LinkedList;
import java.util.Queue;

public final class AvStatsWrapper {

    @SuppressWarnings("unused")
    private static final String TAG = AvStatsWrapper.class.getSimpleName();

    final StatsManager statsManager;
    private final EventProcessor eventProcessor;
    /**
     * Id of the current item; null until the first SetOnDemandEvent runs, and compared against the
     * id carried by most events.
     */
    String playableId;
    /**
     * Set true only by SetOnDemandEvent; it decides between pause and stop on a stopped callback,
     * and between the real duration and 0.
     */
    boolean isOnDemand;
    boolean isPlaying;
    /**
     * Set by PlaybackCompleteEvent and cleared by SetOnDemandEvent; while true,
     * PlaybackStoppedEvent does nothing, so a stop after the end produces no pause.
     */
    boolean complete;
    /**
     * Set when an on-demand item stops; makes the next started event report a resume rather than a
     * play, and stops SetOnDemandEvent for the same id from sending another play-initiated call.
     */
    boolean playablePaused;
    /**
     * Whole seconds from the last position update for the current id; reset to 0 by
     * SetOnDemandEvent.
     */
    int positionInSeconds;

    public interface DownloadStatusProvider {
        boolean isDownloaded(final String vpid);
    }

    public interface Event {
        void process();
    }

    /**
     * Runs each event synchronously on the caller's thread unless paused; while paused, events
     * wait in FIFO order.
     */
    static class EventProcessor {
        final AvStatsWrapper wrapper;
        private boolean queuePaused;
        private Queue<Event> eventQueue;

        EventProcessor(AvStatsWrapper wrapper) {
            this.wrapper = wrapper;
            queuePaused = false;
            eventQueue = new LinkedList<AvStatsWrapper.Event>();
        }

        public void add(Event event) {
            if (queuePaused) {
                eventQueue.add(event);
            } else {
                event.process();
            }
        }

        public void pauseProcessing() {
            queuePaused = true;
        }

        public void resumeProcessing() {
            queuePaused = false;
            processQueue();
        }

        /**
         * queuePaused is checked before each event, so a pause during the drain leaves the
         * remaining events queued.
         */
        private void processQueue() {
            while (!eventQueue.isEmpty() && !queuePaused) {
                eventQueue.poll().process();
            }
        }

        /**
         * Unpauses, then discards queued events in order until the first MediaSettingEvent, which
         * runs and ends the loop. For a queue of seek, stopped, set-on-demand, started, the first
         * two are dropped, set-on-demand runs and started stays queued until resumeProcessing
         * drains it. With no MediaSettingEvent the queue ends empty.
         */
        public void clearUntilNextMediaObjectSettingEvent() {
            queuePaused = false;
            while (!eventQueue.isEmpty() && !queuePaused) {
                Event event = eventQueue.poll();
                if (event instanceof MediaSettingEvent) {
                    event.process();
                    break;
                }
            }
        }
    }

    /**
     * The only MediaSettingEvent here, so it is the one kind of event
     * clearUntilNextMediaObjectSettingEvent keeps.
     */
    static class SetOnDemandEvent implements MediaSettingEvent {

        final AvStatsWrapper wrapper;
        private String vpid;
        private String programmeId;
        @SuppressWarnings("unused")
        private boolean fromDownload;

        public SetOnDemandEvent(AvStatsWrapper wrapper, String programmeId,
                String vpid, boolean fromDownload) {
            this.wrapper = wrapper;
            this.vpid = vpid;
            this.programmeId = programmeId;
            this.fromDownload = fromDownload;
        }

        @Override
        public void process() {
            wrapper.isOnDemand = true;
            wrapper.complete = false;
            String previousPlayableId = wrapper.playableId;
            wrapper.playableId = vpid;

            // Ends the previous item only when there was one, it differs from the new id, and it
            // was playing or paused; it uses the old position, which is why the reset to 0 comes
            // after. Switching from "a" while playing at 42 s to "b" sends a stop at 42.
            if ((previousPlayableId != null)
                        && !previousPlayableId.equals(wrapper.playableId) 
                        && (wrapper.isPlaying || wrapper.playablePaused)) {
                wrapper.statsManager.trackAVStopEvent(wrapper.getPositionInSeconds());
            }

            // vpid must not be null or equals throws; reselecting the same id keeps its paused
            // state.
            if (!vpid.equals(previousPlayableId)) {
                wrapper.playablePaused = false;
            }

            wrapper.isPlaying = false;
            wrapper.positionInSeconds = 0;
            wrapper.statsManager.updateMediaSource(programmeId, vpid);
            // For a paused item selected again, the media source is updated but no play-initiated
            // is sent, and the next started event reports a resume.
            if(!wrapper.playablePaused) {
                wrapper.statsManager.trackAVPlayInitiated();
            }
        }
    }

    static class MediaPositionAndDurationEvent implements Event {
        final AvStatsWrapper wrapper;
        private String playableId;
        private int positionMs;
        private int durationMs;

        public MediaPositionAndDurationEvent(AvStatsWrapper wrapper,
                String playableId, int positionMs, int durationMs) {
            this.wrapper = wrapper;
            this.playableId = playableId;
            this.positionMs = positionMs;
            this.durationMs = durationMs;
        }

        @Override
        public void process() {
            // Updates for any other id are dropped; 90500 ms gives 90 s.
            if (playableId.equals(wrapper.playableId)) {
                wrapper.positionInSeconds = wrapper.toSeconds(positionMs);
                if (wrapper.isOnDemand) {
                    wrapper.statsManager.setDuration(wrapper.toSeconds(durationMs));
                } else {
                    // Non-on-demand items always report a duration of 0.
                    wrapper.statsManager.setDuration(0);
                }
            }
        }
    }

    static class SeekEvent implements Event {
        final AvStatsWrapper wrapper;
        private int seekTo;

        public SeekEvent(AvStatsWrapper wrapper, int seekTo) {
            this.wrapper = wrapper;
            this.seekTo = seekTo;
        }

        @Override
        public void process() {
            // Both values are whole seconds: the last reported position, and the target converted
            // from milliseconds, so seekTo 125000 becomes 125.
            wrapper.statsManager.trackAvSeekEvent(
                    wrapper.getPositionInSeconds(), wrapper.toSeconds(seekTo));
        }

    }

    static class PlaybackExceptionEvent implements Event {
        final AvStatsWrapper wrapper;
        private final String playableId;
        private final Exception exception;

        public PlaybackExceptionEvent(AvStatsWrapper wrapper,
                String playableId, Exception exception) {
            this.wrapper = wrapper;
            this.playableId = playableId;
            this.exception = exception;
        }

        @Override
        public void process() {
            // Clearing the pause means the next started event for this id reports a play, not a
            // resume.
            if (playableId.equals(wrapper.playableId)) {
                wrapper.playablePaused = false;
                wrapper.isPlaying = false;
                wrapper.statsManager.trackAVErrorEvent(exception);
            }
        }
    }

    static class PlaybackCompleteEvent implements Event {
        final AvStatsWrapper wrapper;
        private String playableId;

        public PlaybackCompleteEvent(AvStatsWrapper wrapper, String playableId) {
            this.wrapper = wrapper;
            this.playableId = playableId;
        }

        @Override
        public void process() {
            if (playableId.equals(wrapper.playableId)) {
                wrapper.playablePaused = false;
                wrapper.complete = true;
                wrapper.isPlaying = false;
                // Reports the last reported position, not the duration.
                wrapper.statsManager.trackAVEndEvent(wrapper.getPositionInSeconds());
            }
        }
    }

    static class StatsSharingDisabledEvent implements Event {
        final AvStatsWrapper wrapper;

        StatsSharingDisabledEvent(AvStatsWrapper wrapper) {
            this.wrapper = wrapper;
        }

        @Override
        public void process() {
            // Runs whatever the current id or state; the end call still only reaches trackers if
            // sharing reports enabled when it runs.
            wrapper.statsManager.trackAVEndEvent(wrapper.getPositionInSeconds());
        }
    }

    static class PlaybackStartingEvent implements Event {
        final AvStatsWrapper wrapper;
        private String playableId;
        private int progressInSeconds;

        public PlaybackStartingEvent(AvStatsWrapper wrapper,
                                     String playableId, int progressInSeconds) {
            this.wrapper = wrapper;
            this.playableId = playableId;
            this.progressInSeconds = progressInSeconds;
            // Set when onPlaybackStarting is called, even if the event is queued or its id never
            // matches.
            wrapper.isPlaying = true;
        }

        @Override
        public void process() {
            if (playableId.equals(wrapper.playableId)) {
                wrapper.statsManager.trackAVBufferEvent(progressInSeconds);
            }
        }
    }

    static class PlaybackStartedEvent implements Event {
        final AvStatsWrapper wrapper;
        private String playableId;
        private int progressInSeconds;

        public PlaybackStartedEvent(AvStatsWrapper wrapper,
                                    String playableId, int progressInSeconds) {
            this.wrapper = wrapper;
            this.playableId = playableId;
            this.progressInSeconds = progressInSeconds;
        }

        @Override
        public void process() {
            if (playableId.equals(wrapper.playableId)) {
                if (wrapper.playablePaused) {
                    wrapper.statsManager.trackAVResumeEvent(progressInSeconds);
                } else {
                    wrapper.statsManager.trackAVPlayEvent(progressInSeconds);
                }
                wrapper.isPlaying = true;
                wrapper.playablePaused = false;
            }
        }
    }

    static class PlaybackStoppedEvent implements Event {
        final AvStatsWrapper wrapper;
        private String playableId;

        public PlaybackStoppedEvent(AvStatsWrapper wrapper, String playableId) {
            this.wrapper = wrapper;
            this.playableId = playableId;
        }

        @Override
        public void process() {
            // On-demand items are paused, keeping their position for a later resume; other items
            // are stopped.
            if (!wrapper.complete 
                    && playableId.equals(wrapper.playableId)) {
                if (wrapper.isOnDemand) {
                    wrapper.statsManager.trackAVPauseEvent(wrapper.positionInSeconds);
                    wrapper.playablePaused = true;
                } else {
                    wrapper.statsManager.trackAVStopEvent(wrapper.positionInSeconds);
                }
                wrapper.isPlaying = false;
            }
        }

    }

    public interface MediaSettingEvent extends Event {}

    public AvStatsWrapper(StatsManager statsManager) {
        this.statsManager = statsManager;
        eventProcessor = new EventProcessor(this);
    }

    /**
     * The position event goes first so the position and duration are set before the held started
     * event runs; a negative duration leaves that event held.
     */
    public final void setMediaPositionAndDuration(String playableId, int positionMs, int durationMs) {
        eventProcessor.add(new MediaPositionAndDurationEvent(this, playableId, positionMs, durationMs));
        if (durationMs >= 0) {
            checkForAndProcessWaitingPlaybackStartedEvent();
        }
    }

    /**
     * Holds at most one event; a second onPlaybackStarted before a duration update replaces the
     * first.
     */
    private PlaybackStartedEvent waitingForDurationOnPlaybackStartedEvent = null;

    private void checkForAndProcessWaitingPlaybackStartedEvent() {
        if (waitingForDurationOnPlaybackStartedEvent != null) {
            eventProcessor.add(waitingForDurationOnPlaybackStartedEvent);
            waitingForDurationOnPlaybackStartedEvent = null;
        }
    }

    final int getPositionInSeconds() {
        return positionInSeconds;
    }

    public final void setStationId(String stationId) {
    	// station ID is not used
    }

    public final void onPlaybackStarting(String playableId, int progressInSeconds) {
        eventProcessor.add(new PlaybackStartingEvent(this, playableId, progressInSeconds));
    }

    public final void onPlaybackStarted(String playableId, int progressInSeconds) {
        // Not handed to the processor here; only the next setMediaPositionAndDuration with
        // durationMs >= 0 passes it on.
        waitingForDurationOnPlaybackStartedEvent = new PlaybackStartedEvent(this, playableId, progressInSeconds);
    }

    public final void setOnDemand(String programmeId, String vpid) {
        eventProcessor.add(new SetOnDemandEvent(this, programmeId, vpid, false));
    }

    public final void onPlaybackStopped(String playableId) {
        eventProcessor.add(new PlaybackStoppedEvent(this, playableId));
    }

    public final void onPlaybackComplete(String playableId) {
        eventProcessor.add(new PlaybackCompleteEvent(this, playableId));
    }

    public final void onSeekCalled(int seekTo) {
        eventProcessor.add(new SeekEvent(this, seekTo));
    }

    public final void onStatsSharingDisabled() {
        eventProcessor.add(new StatsSharingDisabledEvent(this));
    }

    public final void onPlaybackException(String erroringPlayableId, Exception exception) {
        eventProcessor.add(new PlaybackExceptionEvent(this, erroringPlayableId, exception));
    }

    /**
     * Integer division truncates toward zero: 1999 gives 1 and -1500 gives -1.
     */
    final int toSeconds(int positionMs) {
        return positionMs / 1000;
    }
}
