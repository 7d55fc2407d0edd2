/*
 * Builds a MobileDrm from a StubDevice and a StubMediaFactory, which keeps media under the app's
 * external cache directory and uses the given threader.
 */
package uk.co.quarator.MobileDrm;

import android.content.Context;

public class StubMobileDrmFactory {

	public static BBCMobileDrm createStubMobileDrm(Context applicationContext,
												   Threader threader) {

		Device device = new StubDevice(applicationContext);
		MediaFactory mediaFactory = new StubMediaFactory(applicationContext, new SHALocalUriGenerator(applicationContext.getExternalCacheDir()), threader);

		return new MobileDrm(device, mediaFactory);
	}
}
