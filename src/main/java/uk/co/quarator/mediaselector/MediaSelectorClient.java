package uk.co.quarator.mediaselector;

import uk.co.quarator.mediaselector.logging.AndroidLogger;
import uk.co.quarator.mediaselector.logging.Logger;

public interface MediaSelectorClient {

    /**
     * Send passed {@link MediaSelectorRequest} to MediaSelector,
     * and call {@link MediaSelectorResponseCallback}.
     * @param mediaSelectorRequest {@link MediaSelectorRequest}
     * @param callback {@link MediaSelectorResponseCallback}
     */
    void sendMediaSelectorRequest(MediaSelectorRequest mediaSelectorRequest,
                                  MediaSelectorResponseCallback callback);

    /**
     * Send minimal {@link MediaSelectorRequest} to MediaSelector to request media for a vpid,
     * and call {@link MediaSelectorResponseCallback}.
     * Uses default parameters from {@link MediaSelectorConfiguration#getDefaultParameters}
     * @param vpid {@link Vpid}
     * @param callback {@link MediaSelectorResponseCallback}
     */
    void requestMediaForVpid(Vpid vpid,
                             MediaSelectorResponseCallback callback);

    /**
     * Same as {@link MediaSelectorClient#requestMediaForVpid(Vpid, MediaSelectorResponseCallback)}
     * but allows to explicitly pass a {@link MediaSet}.
     *
     * @param vpid {@link Vpid}
     * @param mediaSet {@link MediaSet}
     * @param callback {@link MediaSelectorResponseCallback}
     */
    void requestMediaForVpid(Vpid vpid, MediaSet mediaSet,
                             MediaSelectorResponseCallback callback);

    /**
     * Send minimal {@link MediaSelectorRequest} to MediaSelector to request media for a vpid,
     * and call {@link MediaSelectorUrlCallback} directly with the media url or error.
     * @param vpid {@link Vpid}
     * @param callback {@link MediaSelectorUrlCallback}
     */
    void requestUrlForVpid(Vpid vpid,
                           MediaSelectorUrlCallback callback);

    /**
     * Same as {@link MediaSelectorClient#requestUrlForVpid(Vpid, MediaSelectorUrlCallback)},
     * but allows to explicitly pass a {@link MediaSet}.
     * @param vpid {@link Vpid}
     * @param mediaSet {@link MediaSet}
     * @param callback {@link MediaSelectorUrlCallback}
     */
    void requestUrlForVpid(Vpid vpid, MediaSet mediaSet,
                           MediaSelectorUrlCallback callback);

    /**
     * Builds a NetworkingMediaSelectorClient. Every setter is optional and returns the builder for
     * chaining.
     */
    public class MediaSelectorClientBuilder {

        private MediaSelectorConfiguration mMediaSelectorConfiguration;

        private MediaSelectorNetworking mMediaSelectorNetworking;

        /**
         * Defaults to Android logging. withLogger replaces it with whatever is passed.
         */
        private Logger logger = new AndroidLogger();

        /**
         * Give a {@link MediaSelectorConfiguration} to {@link MediaSelectorClient}
         */
        public MediaSelectorClientBuilder withConfig(MediaSelectorConfiguration mediaSelectorConfiguration) {
            // Passing null leaves build to fill in the default configuration.
            mMediaSelectorConfiguration = mediaSelectorConfiguration;
            return this;
        }

        /**
         * Give a {@link MediaSelectorNetworking} to {@link MediaSelectorClient}
         */
        public MediaSelectorClientBuilder withNetwork(MediaSelectorNetworking mediaSelectorNetworking) {
            // Passing null leaves build to fill in the default networking.
            mMediaSelectorNetworking = mediaSelectorNetworking;
            return this;
        }

        /**
         * Specify your own {@link Logger} implementation to {@link MediaSelectorClient}
         */
        public MediaSelectorClientBuilder withLogger(Logger logger) {
            this.logger = logger;
            return this;
        }

        /**
         * Build client
         * @return {@link MediaSelectorClient}
         */
        public MediaSelectorClient build() {
            // Missing parts fall back to defaults. The defaults are stored back into the builder,
            // so later build calls reuse the same configuration and networking instances.
            if(mMediaSelectorConfiguration == null) {
                mMediaSelectorConfiguration = DefaultConfigFactory.create();
            }
            if(mMediaSelectorNetworking == null) {
                // This networking object is then shared by every client the builder produces.
                mMediaSelectorNetworking = DefaultNetworkFactory.create();
            }
            return new NetworkingMediaSelectorClient(mMediaSelectorConfiguration, mMediaSelectorNetworking, logger);
        }
    }
}
