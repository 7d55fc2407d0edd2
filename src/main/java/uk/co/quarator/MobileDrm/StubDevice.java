package uk.co.quarator.MobileDrm;

import android.content.Context;

/**
 * A stub implementation of the BBCMobileDrmDevice class. The data returned by this implementation is not based on the real
 * device but follows behaviour as specified in StubConfig.
 */
public class StubDevice implements BBCMobileDrmDevice {

    private Context appContext;

    public StubDevice(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * Whether or not the device is secure.
     *
     * @return true if StubConfig reports the device as secure; otherwise false
     */
    @Override
    public boolean isSecure() {
        // The config file is read again on every call, so changes to it take effect without a
        // restart.
        StubConfig config = new StubConfig(appContext);
        return config.isSecureDevice();
    }
}
