/*
 * Tests PrismConcreteApi's played-messages call with a stub client that keeps the last URL and
 * parser. One test checks the query built from size and station, and reading a message out of its
 * per-station envelope with its dates. The other test checks that an unexpected envelope is a
 * parse error.
 */
package uk.co.quarator.prism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import uk.co.quarator.prism.model.PrismPlayedMessage;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrismConcreteApiTest {

    private String url;
    private PrismHttpClient.Parser<?> parser;

    /**
     * Keeps the URL and parser of the last call, so a response can be fed to the parser.
     */
    private final PrismHttpClient client = new PrismHttpClient() {
        public <T> PrismRequest get(String u, Map<String, String> h, Parser<T> p, PrismCallback<T> c) {
            url = u;
            parser = p;
            return null;
        }
    };

    private final PrismApi api = Prism.with(client, new PrismConfig("http://prism", null));

    @SuppressWarnings("unchecked")
    private Map<String, List<PrismPlayedMessage>> parse(String json) throws PrismParseException {
        return (Map<String, List<PrismPlayedMessage>>) parser.parse(json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void playedMessagesTakeTheirEnvelopeAndDates() throws Exception {
        api.getPlayedMessages(Collections.singletonList("station_pop"), null, null, 5, null);
        // Only size and service appear in the query, because the other arguments are null.
        assertEquals("http://prism/services/messages.json?size=5&service=station_pop", url);

        // The response maps each station id to an object with a messages list. Each entry's
        // content holds the sid, type and source, and an inner message with title, record and
        // times.
        PrismPlayedMessage message = parse("{\"station_pop\":{\"messages\":[{\"content\":{\"sid\":\"station_pop\","
                + "\"message_type\":\"played\",\"source\":\"music\",\"message\":{\"title\":\"Song\",\"record_id\":\"r1\","
                + "\"start\":\"Thu Dec 17 05:00:00 +0000 2026\",\"end\":\"Thu Dec 17 05:03:00 +0000 2026\","
                + "\"service\":{\"sid\":\"station_pop\"}}}}]}}").get("station_pop").get(0);
        assertEquals("station_pop", message.getSid());
        assertEquals("played", message.getType());
        assertEquals("music", message.getSource());
        assertEquals("r1", message.getRecordId());
        assertEquals("station_pop", message.getService().getSid());
        assertEquals(1797483600000L, message.getStartTime().getTime());
        // 05:00 to 05:03 is three minutes, 3 × 60 000 = 180 000 ms.
        assertEquals(180000L, message.getEndTime().getTime() - message.getStartTime().getTime());
    }

    @Test
    public void malformedResponseIsAParseError() {
        api.getPlayedMessages(Collections.singletonList("station_pop"), null, null, null, null);
        try {
            // Syntactically valid JSON with items where messages belongs must still raise
            // PrismParseException.
            parse("{\"station_pop\":{\"items\":[]}}");
            fail();
        } catch (PrismParseException expected) {
        }
    }
}
