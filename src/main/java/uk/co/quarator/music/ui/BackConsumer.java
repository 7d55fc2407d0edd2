/*
 * Lets a component be offered a back press, answering with a boolean.
 */
package uk.co.quarator.music.ui;

public interface BackConsumer {
    boolean consumeBack();
}
