package uk.co.quarator.music.player.playables;

import android.graphics.Bitmap;

public interface MediaItem$ImageCallback {
    /**
     * Can be called synchronously, before the load method returns.
     */
    void loaded(Bitmap bitmap);
}
