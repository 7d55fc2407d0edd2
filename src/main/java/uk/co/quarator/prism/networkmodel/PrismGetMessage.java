package uk.co.quarator.prism.networkmodel;

import uk.co.quarator.prism.model.PrismObject;
import uk.co.quarator.prism.model.PrismPlayedMessage;

/**
 * Helpers: The prism response is broken into messages. PrismGetMessage wraps around a message for use where
 * your parsing code needs an object to shove this stuff into. Right now only to extract a PrismPlayedMessage.
 * <p>
 * This class models the network API of prism; not the model of music data.
 */
public class PrismGetMessage extends PrismObject {
    /**
     * Null if a message has no "content" object; the parser dereferences it without checking.
     */
    public Content content;

    public class Content {

        public String sid;
        public String message_type;
        public PrismPlayedMessage message;
        public String source;
    }
}
