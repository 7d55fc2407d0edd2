/*
 * Writes the remote config outcome into ConfigManagerImp's fields, then notifies each observer the
 * manager returns.
 */
package uk.co.quarator.music.engine.config;

import uk.co.quarator.music.engine.RequestStatus;
import uk.co.quarator.music.engine.comms.CommsCallback;

class RemoteConfigCallback implements CommsCallback<RemoteConfig> {
    final ConfigManagerImp manager;

    RemoteConfigCallback(ConfigManagerImp manager) {
        this.manager = manager;
    }

    @Override
    public void onComplete(RemoteConfig result) {
        // Storing the status and config first means observers that query the manager see COMPLETE
        // and the new config.
        manager.requestStatus = RequestStatus.COMPLETE;
        manager.remoteConfig = result;
        for (ConfigManagerListener observer : manager.getObservers())
            observer.configManagerDownloadedRemoteConfig(manager.remoteConfig);
    }

    @Override
    public void onError(Exception e) {
        // The exception itself is dropped, and the null code makes the status NO_CONNECTION.
        networkError(null);
    }

    @Override
    public void onNetworkError(int errorCode) {
        networkError(errorCode);
    }

    public void networkError(Integer code) {
        // A null code, which comes from onError, maps to NO_CONNECTION; any numeric code maps to
        // FAILED, and observers receive the same code.
        if (code == null) {
            manager.requestStatus = RequestStatus.NO_CONNECTION;
        } else {
            manager.requestStatus = RequestStatus.FAILED;
        }
        for (ConfigManagerListener observer : manager.getObservers())
            observer.configManagerFailedDownloadingRemoteConfig(code);
    }
}
