// Stand-in for the streams measurement SDK behind the BARB output (Spring streams), which no registry serves.
package uk.co.quarator.echo.delegate.spring;

import android.content.Context;

/**
 * Plain stand-in for the streams measurement SDK behind the BARB output, which is not served:
 * it keeps the site code, the app and the stream being measured, and sends nothing.
 */
public class SpringStreamsWrapper {

    private final String siteCode;
    private final String appName;
    private final Context context;
    private String streamId;
    private long position;
    private boolean playing;

    public SpringStreamsWrapper(String siteCode, String appName, Context context) {
        this.siteCode = siteCode;
        this.appName = appName;
        this.context = context;
    }

    public void track(String streamId, long position) {
        this.streamId = streamId;
        this.position = position;
        playing = true;
    }

    public void stop(long position) {
        this.position = position;
        playing = false;
    }
}
