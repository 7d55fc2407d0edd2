package uk.co.quarator.music.player.radio;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encodes text for handing to another app in an intent extra: the UTF-8 bytes as Base64 on one
 * line.
 */
public final class Encoder {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
