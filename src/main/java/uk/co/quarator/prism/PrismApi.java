/*
 * Public contract for fetching played messages per service. The call is asynchronous: it returns a
 * cancellable request, and the result arrives through the callback.
 */
package uk.co.quarator.prism;

import java.util.Date;
import java.util.List;
import java.util.Map;

import uk.co.quarator.prism.model.PrismPlayedMessage;

/**
 * Prism Api public facing client.
 *
 */
public interface PrismApi {

    PrismRequest getPlayedMessages(
            List<String> serviceId, Date startDate, Date endDate, Integer size,
            PrismCallback<Map<String, List<PrismPlayedMessage>>> callback
    );

}
