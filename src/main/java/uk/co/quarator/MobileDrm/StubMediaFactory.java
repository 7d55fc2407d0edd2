/*
 * Builds stub DRM media whose licence, playback and teardown behaviour comes from the stub classes
 * rather than a real DRM system. Streamed media is keyed on the given content URI, while
 * downloadable media maps the remote URI to a local file URI and an in-progress URI through the
 * injected generator and keys its licence and playback on the local URI. Downloaders are cached
 * per remote URI for the factory's lifetime, so repeated requests for the same content share one
 * downloader.
 */
package uk.co.quarator.MobileDrm;

import android.content.Context;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import uk.co.quarator.MobileDrm.download.Downloader;
import uk.co.quarator.MobileDrm.download.HttpSourceFactory;
import uk.co.quarator.MobileDrm.download.UniqueFileDestinationFactory;

public class StubMediaFactory implements BBCMobileDrmMediaFactory {

    private Context context;
    /**
     * Grows by one entry per distinct remote URI and is not cleared in this class.
     */
    private Map<URI, Downloader> downloaderMap;
    private final LocalUriGenerator localUriGenerator;

    private final Threader threader;

    public StubMediaFactory(Context context, LocalUriGenerator localUriGenerator, Threader threader) {
        this.context = context;
        downloaderMap = new HashMap<URI, Downloader>();
        this.localUriGenerator = localUriGenerator;
        this.threader = threader;
    }

    @Override
    public BBCMobileDrmMediaPiff createDrmMedia(URI contentUri) {
        // Uses Threader.defaultThreader() here, while the threader field is passed only on the
        // downloadable paths.
        StubLicenceManagementDelegate licenceManagementDelegate = new StubLicenceManagementDelegate(context, contentUri, Threader.defaultThreader());
        StubMediaPlayerRetrieverDelegate mediaPlayerRetrieverDelegate = new StubMediaPlayerRetrieverDelegate(context, contentUri);
        StubMediaTearDownStrategy mediaTearDownStrategy = new StubMediaTearDownStrategy();

        return new BBCMobileDrmMediaPiff(licenceManagementDelegate, mediaPlayerRetrieverDelegate, mediaTearDownStrategy);
    }

    @Override
    public BBCMobileDrmSmoothStreamingMedia createDownloadableMedia(URI remoteUri) {
        URI localUri = localUriGenerator.get(remoteUri);
        URI inProgressUri = localUriGenerator.get(URI.create(remoteUri.toString() + ".inprogress"));

        Downloader downloader = createDownloaderForRemoteUri(remoteUri, localUri, inProgressUri);

        // Licence and player delegates receive the local URI, so a licence acquired for this media
        // is stored under the local URI string, not the remote one.
        return new BBCMobileDrmSmoothStreamingMedia(new StubLicenceManagementDelegate(context, localUri, threader),
                new StubMediaPlayerRetrieverDelegate(context, localUri), new StubMediaTearDownStrategy(),
                new StubMobileDrmDownloadDelegate(downloader, new FileOnDiskDeleter(localUri, inProgressUri), localUri, threader));
    }

    @Override
    public void createDownloadableMedia(URI remoteUri, final BBCMobileDrm.DownloadableMediaCreatedListener listener) {
        URI localUri = localUriGenerator.get(remoteUri);
        URI inProgressUri = localUriGenerator.get(URI.create(remoteUri.toString() + ".inprogress"));

        Downloader downloader = createDownloaderForRemoteUri(remoteUri, localUri, inProgressUri);

        BBCMobileDrmSmoothStreamingMedia downloadableMedia = new BBCMobileDrmSmoothStreamingMedia(new StubLicenceManagementDelegate(context, localUri, threader),
                new StubMediaPlayerRetrieverDelegate(context, localUri), new StubMediaTearDownStrategy(),
                new StubMobileDrmDownloadDelegate(downloader, new FileOnDiskDeleter(localUri, inProgressUri), localUri, threader));
        // The listener is called synchronously on the caller's thread before this method returns.
        listener.success(downloadableMedia);
    }

    private Downloader createDownloaderForRemoteUri(final URI remoteUri, final URI localUri, final URI inProgressUri) {
        // A cached downloader keeps the local and in-progress URIs it was first built with; the
        // URIs passed on later calls for the same remote URI are not used.
        Downloader downloader = downloaderMap.get(remoteUri);
        if (downloader == null) {
            downloader = new FutureDrivenDownloader(new HttpSourceFactory(), new UniqueFileDestinationFactory(), remoteUri, localUri, inProgressUri);
            downloaderMap.put(remoteUri, downloader);
        }
        return downloader;
    }
}
