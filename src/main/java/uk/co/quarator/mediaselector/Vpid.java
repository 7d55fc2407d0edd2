package uk.co.quarator.mediaselector;

/**
 * Id of the version to play. toString gives the id that is sent as the vpid parameter.
 */
public class Vpid {

    private final String mVpid;

    private Vpid(String vpid) {
        mVpid = vpid;
    }

    public static Vpid fromString(String vpid) {
        return new Vpid(vpid);
    }

    @Override
    public String toString() {
        return mVpid;
    }
}
