/*
 * Holds a genre's ids, url key, locale key, English title and name as read-only values; nothing in
 * the class sets or derives them.
 */
package uk.co.quarator.musicservice.model;

public class MusicGenre extends MusicObject {
    private String pipsId;
    private String urlKey;
    private String localeKey;
    private String englishTitle;
    private String name;

    public MusicGenre() {
    }

    public String getPipsId() {
    	return pipsId;
    }
    
    public String getUrlKey() {
    	return urlKey;
    }
    
    public String getLocaleKey() {
    	return localeKey;
    }
    
    public String getEnglishTitle() {
    	return englishTitle;
    }
    
    public String getName() {
    	return name;
    }

}
