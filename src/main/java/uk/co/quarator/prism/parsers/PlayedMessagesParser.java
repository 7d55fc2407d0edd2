package uk.co.quarator.prism.parsers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.quarator.prism.PrismHttpClient;
import uk.co.quarator.prism.PrismParseException;
import uk.co.quarator.prism.model.PrismPlayedMessage;
import uk.co.quarator.prism.networkmodel.PrismGetMessage;

/**
 * Parses network responses into a Map of result lists
 */
public class PlayedMessagesParser implements PrismHttpClient.Parser<Map<String, List<PrismPlayedMessage>>> {

    /**
     * Supplied by the caller, so its settings, such as date format, decide how played-message
     * fields parse.
     */
    private final Gson gson;
    private static final String MESSAGES_KEY = "messages";

    public PlayedMessagesParser(Gson gson) { this.gson = gson; }

    /**
     * Converts a byte array to a Map of played message lists, keyed by the top-level keys of the response.
     */
    @Override
    public Map<String, List<PrismPlayedMessage>> parse(byte[] bytes) throws PrismParseException {
        Map<String, List<PrismPlayedMessage>> result = new HashMap<>();
        // Always decoded as UTF-8, whatever the platform default is.
        String string = new String(bytes, defaultCharset());
        /**
         * We have no concrete mapping classes for this; we have enough to wing it with fromJson() calls
         * of single messages. this response is a list of lists of all kinds of crap; but we only care about
         * messages {[SERVICE:{messages:[1,2,3,4]},PRODUCER:{messages:[4,5,6,7]},]}
         */
        try {
            JSONObject json = new JSONObject(string);
            // Each top-level key becomes a result key. Every value must be an object holding a
            // "messages" array, otherwise a JSONException aborts the whole parse.
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String jsonObject = json.getJSONObject(key)
                                        .getJSONArray(MESSAGES_KEY)
                                        .toString();
                result.put(key, messages(jsonObject));
            }
        } catch (JSONException e) {
            // Only JSON structure errors are wrapped here; Gson exceptions thrown in messages()
            // are unchecked and propagate unwrapped.
            throw new PrismParseException(e);
        }
        return result;
    }

    private List<PrismPlayedMessage> messages(String json) {

        List<PrismGetMessage> messages = gson.fromJson(json, new TypeToken<List<PrismGetMessage>>() {
        }.getType());
        List<PrismPlayedMessage> result = new ArrayList<>();

        for (PrismGetMessage message : messages) {
            // A message without content or content.message fails here with a NullPointerException,
            // ending the whole parse.
            PrismPlayedMessage m = message.content.message;
            // Envelope values are copied onto the played message, overwriting any source, type or
            // sid that Gson read from the inner JSON.
            m.setSid(message.content.sid);
            m.setSource(message.content.source);
            m.setType(message.content.message_type);
            result.add(m);
        }
        return result;
    }

    private static Charset defaultCharset() {
        return Charset.forName("UTF-8");
    }
}
