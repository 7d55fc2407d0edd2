/*
 * Groups events into sessions. Each call to sessionizeEvent stamps the current time and starts a
 * new session when more than sessionLength milliseconds have passed since the previous call. The
 * session id is the session start time followed by a hyphen and the device id.
 */
package uk.co.quarator.echo.delegate.rum;

class SessionTracker
{
    static final long DEFAULT_SESSION_LENGTH = 30 * 60 * 1000;  // 30 minutes in milliseconds.

    private String deviceId;
    private long sessionStart;
    private long lastRequest = 0;
    private long sessionLength;

    /**
     * @param sessionLength defined in MILLISECONDS!
     */
    protected SessionTracker(String device, long sessionLength)
    {
        // With a session start of 5000 and device abc, the session id is 5000-abc.
        deviceId = "-" + device;
        this.sessionLength = sessionLength;

        lastRequest = sessionStart = System.currentTimeMillis();
    }

    SessionTracker(String device)
    {
        this(device, DEFAULT_SESSION_LENGTH);
    }

    /**
     * Tracks the session and formulates a new one if necessary
     */
    EventSessionData sessionizeEvent()
    {
        long reqTs = System.currentTimeMillis();

        // Only a gap strictly longer than the session length starts a new session. With
        // lastRequest 1000 and length 1800000, a call at 1801000 stays in the session and a call
        // at 1801001 starts a new one.
        if (lastRequest + sessionLength < reqTs )
        {
            sessionStart = reqTs;
        }

        // This is updated on every call, so steady activity keeps one session alive with no limit.
        lastRequest = reqTs;

        return new EventSessionData(Long.toString(sessionStart) + deviceId, reqTs);
    }

    class EventSessionData
    {
        String sessionId;
        long eventTs;

        private EventSessionData(String sessionId, long ts)
        {
            this.sessionId = sessionId;
            this.eventTs = ts;
        }
    }
}
