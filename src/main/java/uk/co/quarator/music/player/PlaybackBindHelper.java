/*
 * Binds to PlayerService and passes its PlaybackService to a callback. The static connection is
 * shared by every helper. If an earlier bind already received a binder, bind() answers at once
 * from that binder. Otherwise it starts a new bind, whose onServiceConnected calls the callback of
 * the helper that created the connection. unbind() releases the shared connection and clears this
 * helper's context and callback, unless store() was called first, in which case unbind() does
 * nothing.
 */
package uk.co.quarator.music.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import uk.co.quarator.music.player.radio.PlaybackService;
import uk.co.quarator.music.player.radio.service.PlayerService;
import uk.co.quarator.music.player.radio.service.PlayerService.PlayerServiceBinder;

public final class PlaybackBindHelper {
    private final static String TAG = PlaybackBindHelper.class.getSimpleName();
    /**
     * Static, so a connection made by one helper is reused by later ones; it holds a binder only
     * after onServiceConnected has run.
     */
    private static Connection boundConnection;
    private Context context;
    private boolean store = false;
    Callback callback;

    static class Connection implements ServiceConnection {
        final PlaybackBindHelper helper;
        private IBinder service;

        Connection(PlaybackBindHelper activity) {
            this.helper = activity;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            this.service = service;
            helper.callback.onPlaybackServiceBound(((PlayerServiceBinder) service).getPlaybackService());
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {

        }

        public IBinder getService() {
            return service;
        }
    }

    public interface Callback {
        void onPlaybackServiceBound(PlaybackService playbackService);
    }

    public final void bind(Callback callback, Context context) {

        this.callback = callback;
        // unbind() releases the binding through this stored context, so it must be the same
        // context that bound.
        this.context = context.getApplicationContext();
        if (boundConnection != null && boundConnection.getService() != null) {
            didBind();
        } else {
            boundConnection = new Connection(this);
            this.context.bindService(new Intent(this.context, PlayerService.class),
                    boundConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public final void unbind() {
        // After store(), the connection and callback stay in place, so a later bind() on any
        // helper can reuse the binder.
        if (!store) {
            if (boundConnection != null) {
                context.unbindService(boundConnection);
            }
            boundConnection = null;
            context = null;
            this.callback = null;
        }
    }

    private void didBind() {
        PlaybackService playbackService = ((PlayerServiceBinder) boundConnection.getService()).getPlaybackService();
        callback.onPlaybackServiceBound(playbackService);
    }

    public final void store() {
        store = true;
    }
}
