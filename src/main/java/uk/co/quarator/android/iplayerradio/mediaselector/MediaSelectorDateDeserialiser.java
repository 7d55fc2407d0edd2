/*
 * Gson adapter that turns date strings into Date values. It accepts a UTC form ending in 'Z' and a
 * form with a numeric zone offset. Parse failures are logged and give null rather than an
 * exception.
 */
package uk.co.quarator.android.iplayerradio.mediaselector;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import uk.co.quarator.android.iplayerradio.mediaplayer.Log;

public class MediaSelectorDateDeserialiser implements JsonDeserializer<Date> {
  private static final String TAG = MediaSelectorDateDeserialiser.class.getName();
  public static final String SLASH_PROGRAMMES_GMT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
  public static final String ION_LONG_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

  @Override
  public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
      throws JsonParseException {
    Date retval = null;
    try {
      String date = json.getAsString();
      if (date.endsWith("Z")) {
        // Drop the trailing 'Z' and parse the rest as a GMT time
        date = date.substring(0, date.length() - 1);
        SimpleDateFormat df = new SimpleDateFormat(SLASH_PROGRAMMES_GMT_DATE_FORMAT, Locale.UK);
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        retval = df.parse(date);
      } else {
        // Remove the colon from the zone offset so that 'Z' in the pattern can parse it
        int lastSemiColon = date.lastIndexOf(":");
        if (lastSemiColon != -1) {
          date = date.substring(0, lastSemiColon) + date.substring(lastSemiColon + 1);
        }
        // The offset in the string sets the zone, so the device's default zone does not change the
        // result; an offset such as +01:00 arrives here as +0100.
        SimpleDateFormat df = new SimpleDateFormat(ION_LONG_DATE_FORMAT, Locale.UK);
        retval = df.parse(date);
      }

    } catch (ParseException e) {
      Log.w(TAG, "Unable to deserialise Date: " + json.getAsString());
    }
    return retval;
  }

}
