/*
 * Checked exception with no message or fields of its own.
 */
package uk.co.quarator.music.engine;

public class NotAuthenticatedException extends Exception {
}
