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
        api.getPlayedMessages(Collections.singletonList("bbc_radio_one"), null, null, 5, null);
        assertEquals("http://prism/services/messages.json?size=5&service=bbc_radio_one", url);

        PrismPlayedMessage message = parse("{\"bbc_radio_one\":{\"messages\":[{\"content\":{\"sid\":\"bbc_radio_one\","
                + "\"message_type\":\"played\",\"source\":\"music\",\"message\":{\"title\":\"Song\",\"record_id\":\"r1\","
                + "\"start\":\"Thu Dec 17 05:00:00 +0000 2026\",\"end\":\"Thu Dec 17 05:03:00 +0000 2026\","
                + "\"service\":{\"sid\":\"bbc_radio_one\"}}}}]}}").get("bbc_radio_one").get(0);
        assertEquals("bbc_radio_one", message.getSid());
        assertEquals("played", message.getType());
        assertEquals("music", message.getSource());
        assertEquals("r1", message.getRecordId());
        assertEquals("bbc_radio_one", message.getService().getSid());
        assertEquals(1797483600000L, message.getStartTime().getTime());
        assertEquals(180000L, message.getEndTime().getTime() - message.getStartTime().getTime());
    }

    @Test
    public void malformedResponseIsAParseError() {
        api.getPlayedMessages(Collections.singletonList("bbc_radio_one"), null, null, null, null);
        try {
            parse("{\"bbc_radio_one\":{\"items\":[]}}");
            fail();
        } catch (PrismParseException expected) {
        }
    }
}
