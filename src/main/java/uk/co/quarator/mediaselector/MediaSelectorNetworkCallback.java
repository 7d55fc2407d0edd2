/*
 * Receives the outcome of a network request: a body string, or an error.
 */
package uk.co.quarator.mediaselector;

public interface MediaSelectorNetworkCallback {
  void onSuccess(String successResponse);

  void onError(int statusCode);

  void onError(int statusCode, byte[] responseBody);

  void onError(String error);

}
