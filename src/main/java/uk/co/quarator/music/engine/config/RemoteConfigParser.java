/*
 * Converts the raw response bytes of the remote config request into a RemoteConfig for the HTTP
 * client's callback.
 */
package uk.co.quarator.music.engine.config;

import com.google.gson.Gson;

import java.nio.charset.Charset;

import uk.co.quarator.music.engine.comms.CommsParser;
import uk.co.quarator.musicservice.MusicParseException;

class RemoteConfigParser implements CommsParser<RemoteConfig> {
    final ConfigManagerImp manager;

    RemoteConfigParser(ConfigManagerImp manager) {
        this.manager = manager;
    }

    @Override
    public RemoteConfig parse(byte[] response) throws MusicParseException {
        // Decoded as UTF-8; malformed byte sequences become replacement characters instead of
        // raising an error.
        String responseString = new String(response,  Charset.forName("UTF-8"));
        // Uses a fresh Gson per call; malformed JSON raises Gson's unchecked JsonSyntaxException,
        // not the declared exception.
        return new Gson().fromJson(responseString, RemoteConfig.class);
    }
}
