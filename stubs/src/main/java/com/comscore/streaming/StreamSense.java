// Stand-in for comScore's 3.x StreamSense streaming analytics (the SDK is not served): it keeps the
// stream labels, the clip and the latest playback event, and sends nothing.
package com.comscore.streaming;

import java.util.HashMap;

public class StreamSense {
    private final HashMap<String, String> labels = new HashMap<>();
    private HashMap<String, String> clip = new HashMap<>();
    private String lastEvent;
    private long lastPosition;
    private HashMap<String, String> lastEventLabels;

    public void setLabel(String name, String value) {
        labels.put(name, value);
    }

    public void setClip(HashMap<String, String> clipLabels) {
        clip = new HashMap<>(clipLabels);
    }

    public void notify(String event, long position, HashMap<String, String> eventLabels) {
        lastEvent = event;
        lastPosition = position;
        lastEventLabels = new HashMap<>(eventLabels);
    }
}
