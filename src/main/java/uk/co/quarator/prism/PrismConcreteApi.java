/*
 * Turns the config and the call arguments into a query URL and request headers, then hands the
 * request to the injected HTTP client with a parser built on a shared Gson. The result arrives
 * through the callback, and the returned handle can cancel its delivery.
 */
package uk.co.quarator.prism;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.quarator.prism.model.PrismPlayedMessage;
import uk.co.quarator.prism.parsers.PlayedMessagesParser;

/*
  Prism Api concrete implementation
*/
public class PrismConcreteApi implements PrismApi {

    private final PrismHttpClient prismHttpClient;
    private final PrismConfig prismConfig;
    private final Gson gson;

    public PrismConcreteApi(PrismHttpClient prismHttpClient, PrismConfig prismConfig) {
        this.prismHttpClient = prismHttpClient;
        this.prismConfig = prismConfig;

        // This date pattern sets how dates in response bodies are read by the parser that shares
        // this Gson.
        gson = new GsonBuilder()
                .setDateFormat("EEE MMM dd HH:mm:ss ZZZZ yyyy")
                .create();
    }

    @Override
    public PrismRequest getPlayedMessages(
            List<String> serviceIds, Date startDate, Date endDate, Integer size,
            PrismCallback<Map<String, List<PrismPlayedMessage>>> callback
    ) {
        // This check runs before any URL work, so an empty id list fails at once on the calling
        // thread rather than through the callback.
        if (serviceIds == null || serviceIds.size() == 0) {
            //THROW ERROR
            throw new RuntimeException("You must pass in at least 1 service id");
        }

        PrismURL url = PrismURL.withBase(prismConfig.getBaseUrl()).appendPath(prismConfig.getPlayedMessagesPath());

        // Null arguments are left out of the query. Parameters go in the order start, end, size,
        // then one service parameter per id, so ids a and b give service=a&service=b.
        if(startDate!=null){
            url.startDate(startDate);
        }

        if(endDate!=null){
            url.endDate(endDate);
        }

        if(size!=null){
            url.size(size);
        }

        for (String s : serviceIds) {
            url.service(s);
        }

        return prismHttpClient.get(url.build(), getPrismHeaders(), new PlayedMessagesParser(gson), callback);
    }

    private Map<String, String> getPrismHeaders() {
        Map<String, String> hashMap = new HashMap<>();

        // With no user agent configured, the map is empty and no extra headers are sent.
        if (prismConfig.getUserAgent() != null) {
            hashMap.put("User-Agent", prismConfig.getUserAgent());
        }

        return hashMap;
    }

}
