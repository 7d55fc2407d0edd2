/*
 * Lists the RUM event kinds and maps each one to the short code that toString returns;
 * createRumEvent passes that code as the type of every RumEvent.
 */
package uk.co.quarator.echo.delegate.rum;

enum RumEventType
{
    VIEW("PL"),
    ERROR("ERR"),
    EXIT("EXIT"),
    USER_ACTION("UA"),
    APP_FOREGROUNDED("FG"),
    APP_BACKGROUNDED("BG"),
    AV_USER_ACTION("AVUA"),
    AV_PLAY("AVPL"),
    AV_PAUSE("AVPS"),
    AV_BUFFER("AVBF"),
    AV_END("AVEN"),
    AV_FAST_FORWARD("AVFF"),
    AV_REWIND("AVRW"),
    AV_SEEK("AVSK");

    private final String stringValue;

    private RumEventType(String s)
    {
        stringValue = s;
    }

    public final String toString()
    {
        return stringValue;
    }
}
