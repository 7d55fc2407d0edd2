/*
 * Plain holder of a station's id, description, two colours and a cold-start flag.
 */
package uk.co.quarator.music.engine.config;

@SuppressWarnings("unused")
public class StationMetaData {
    private String id;
    private String description;
    private String lineColor;
    private String fillColor;
    /**
     * With no setters or constructor, these fields can be set only by reflection; otherwise the
     * strings stay null and this flag stays false.
     */
    private boolean isColdStartChoice;

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getLineColor() {
        return lineColor;
    }

    public String getFillColor() {
        return fillColor;
    }

    public boolean isColdStartChoice() {
        return isColdStartChoice;
    }
}
