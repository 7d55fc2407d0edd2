package uk.co.quarator.pulp.model;

/**
 * A followed genre; the app reads only its id.
 */
public class PulpGenre extends PulpObjectWithId {
}
