/*
 * Feedback settings from the remote values section, returned by RemoteConfig.getEmailFeedback: an
 * email recipient, subject and body, plus social names and ids.
 */
package uk.co.quarator.music.engine.config;

public class RemoteConfigFeedback {
    /**
     * Each name in a shared declaration is still its own JSON key for Gson.
     */
    private String to, subject, body;
    private String facebook, facebookId;
    private String twitter, twitterId;

    public String getTo() {
        return to;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getTwitterId() {
        return twitterId;
    }
}
