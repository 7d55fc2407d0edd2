/*
 * Fulfils MediaTearDownStrategy with a release() that does nothing.
 */
package uk.co.quarator.MobileDrm;

public class StubMediaTearDownStrategy implements MediaTearDownStrategy {
    @Override
    public void release() {

    }
}
