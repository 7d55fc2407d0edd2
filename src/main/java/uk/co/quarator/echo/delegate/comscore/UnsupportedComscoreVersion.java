package uk.co.quarator.echo.delegate.comscore;

/**
 * Thrown when the comScore library is not a version ComScoreDelegate supports. Unchecked, so
 * DefaultDelegateFactory can rethrow it in debug mode.
 */
public class UnsupportedComscoreVersion extends RuntimeException {
}
