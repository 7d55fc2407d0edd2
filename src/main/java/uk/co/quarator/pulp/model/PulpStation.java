package uk.co.quarator.pulp.model;

/**
 * A followed station (a "service" in the follows response); the app reads only its id.
 */
public class PulpStation extends PulpObjectWithId {
}
