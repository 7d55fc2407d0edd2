package uk.co.quarator.musicservice;

/**
 * A MusicException whose statusCode is always null; catch it separately from HTTP errors.
 */
public class MusicParseException extends MusicException {
    /**
     * Parse exception typically thrown from a MusicHttpClient.Parser when the parsing of the 
     * received data fails in some way.
     *
     * @param e The exception thrown during parsing.
     */
    public MusicParseException(Exception e) {
        super(e);
    }
}
