package uk.co.quarator.pulp;

public final class R {
    public R() {
    }
}
