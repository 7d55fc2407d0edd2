/*
 * Decorator around another MediaSelectorClient that re-posts every callback onto a given Android
 * Handler, so results are delivered on that handler's looper thread. Each request method passes
 * its arguments straight through and only swaps the caller's callback for a wrapper holding the
 * same handler. The wrapped client still does all the work and decides when a result arrives; the
 * wrappers add one posted Runnable per result.
 */
package uk.co.quarator.mediaselector;

import android.os.Handler;

import uk.co.quarator.mediaselector.networking.errors.MediaSelectorError;

public final class HandlerMediaSelectorClient implements MediaSelectorClient {
  /**
   * Receives every call unchanged; only the callback argument differs.
   */
  private MediaSelectorClient mediaSelectorClient;
  private final Handler handler;

  public HandlerMediaSelectorClient(MediaSelectorClient mediaSelectorClient, Handler handler) {
    this.mediaSelectorClient = mediaSelectorClient;
    this.handler = handler;
  }

  @Override
  public final void sendMediaSelectorRequest(MediaSelectorRequest mediaSelectorRequest, MediaSelectorResponseCallback callback) {
    // A new wrapper is created for each request, so concurrent requests do not share callback
    // state.
    mediaSelectorClient.sendMediaSelectorRequest(mediaSelectorRequest, new HandlerMediaSelectorResponseCallback(callback, handler));
  }

  @Override
  public final void requestMediaForVpid(Vpid vpid, MediaSelectorResponseCallback callback) {
    mediaSelectorClient.requestMediaForVpid(vpid, new HandlerMediaSelectorResponseCallback(callback, handler));
  }

  @Override
  public final void requestMediaForVpid(Vpid vpid, MediaSet mediaSet, MediaSelectorResponseCallback callback) {
    mediaSelectorClient.requestMediaForVpid(vpid, mediaSet, new HandlerMediaSelectorResponseCallback(callback, handler));
  }

  @Override
  public final void requestUrlForVpid(Vpid vpid, MediaSelectorUrlCallback callback) {
    // URL requests use the URL-callback wrapper, which posts the same way as the response wrapper.
    mediaSelectorClient.requestUrlForVpid(vpid,  new HandlerMediaSelectorUrlCallback(callback, handler));
  }

  @Override
  public final void requestUrlForVpid(Vpid vpid, MediaSet mediaSet, MediaSelectorUrlCallback callback) {
    mediaSelectorClient.requestUrlForVpid(vpid, mediaSet,
                                          new HandlerMediaSelectorUrlCallback(callback, handler));
  }

  /**
   * Wraps a response callback so that onSuccess and onError run inside handler.post instead of on
   * the thread that produced the result.
   */
  static class HandlerMediaSelectorResponseCallback implements MediaSelectorResponseCallback {
    final MediaSelectorResponseCallback mediaSelectorResponseCallback;
    private Handler handler;

    public HandlerMediaSelectorResponseCallback(MediaSelectorResponseCallback mediaSelectorResponseCallback, Handler handler) {
      this.mediaSelectorResponseCallback = mediaSelectorResponseCallback;
      this.handler = handler;
    }

    @Override
    public void onSuccess(final MediaSelectorResponse response) {
      // The response is captured as a final parameter and delivered later, when the handler's
      // looper runs the Runnable.
      this.handler.post(new Runnable() {
        @Override
        public void run() {
          mediaSelectorResponseCallback.onSuccess(response);
        }
      });
    }

    @Override
    public void onError(final MediaSelectorError e) {
      // Errors take the same route as successes, so both arrive on the handler thread in the order
      // they were posted.
      this.handler.post(new Runnable() {
        @Override
        public void run() {
          mediaSelectorResponseCallback.onError(e);
        }
      });
    }
  }

  /**
   * Same posting wrapper for callbacks that receive only the resolved media URL string.
   */
  static class HandlerMediaSelectorUrlCallback implements MediaSelectorUrlCallback {
    final MediaSelectorUrlCallback mediaSelectorUrlCallback;
    private Handler handler;

    public HandlerMediaSelectorUrlCallback(MediaSelectorUrlCallback mediaSelectorUrlCallback, Handler handler) {
      this.mediaSelectorUrlCallback = mediaSelectorUrlCallback;
      this.handler = handler;
    }

    @Override
    public void onSuccess(final String url) {
      // The URL is captured and handed to the caller's callback on the handler thread.
      this.handler.post(new Runnable() {
        @Override
        public void run() {
          mediaSelectorUrlCallback.onSuccess(url);
        }
      });
    }

    @Override
    public void onError(final MediaSelectorError e) {
      // Errors are posted the same way, so callers never receive a result on the networking
      // thread.
      this.handler.post(new Runnable() {
        @Override
        public void run() {
          mediaSelectorUrlCallback.onError(e);
        }
      });
    }
  }
}
