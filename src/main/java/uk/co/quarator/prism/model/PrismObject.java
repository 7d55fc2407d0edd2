/*
 * Empty common supertype extended by the Prism model and network message classes.
 */
package uk.co.quarator.prism.model;

public class PrismObject {
}
