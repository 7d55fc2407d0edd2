/*
 * A common stateless supertype that most model classes here extend.
 */
package uk.co.quarator.musicservice.model;

public class MusicObject {
    public MusicObject() {
    }
}
