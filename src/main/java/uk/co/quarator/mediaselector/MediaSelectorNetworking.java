/*
 * Sends a built request and reports through a network callback; the user agent can be set.
 */
package uk.co.quarator.mediaselector;

public interface MediaSelectorNetworking {

  void sendRequest(MediaSelectorRequest mediaSelectorRequest,
                   MediaSelectorNetworkCallback networkCallback);

  void setUserAgent(String userAgent);
}
