package uk.co.quarator.pulp.model;

/**
 * Holds two flags, radio and classical, each false unless it is set from input.
 */
public class PulpVersion extends PulpObject {
    private boolean radio;
    private boolean classical;

    public boolean isRadio() {
        return radio;
    }

    public boolean isClassical() {
        return classical;
    }
}
