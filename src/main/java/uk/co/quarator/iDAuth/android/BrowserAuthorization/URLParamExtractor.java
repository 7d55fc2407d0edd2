/*
 * Reads key=value pairs from a URL's fragment into a map and returns an empty map when there is no
 * fragment.
 */
package uk.co.quarator.iDAuth.android.BrowserAuthorization;

import java.util.HashMap;
import java.util.Map;

public class URLParamExtractor {

    Map<String, String> extractURLParameters(String url) {
        Map<String, String> params = new HashMap<String, String>();
        // Only the part after the first '#' is read. Pairs without a value, like "a" or "a=", are
        // skipped, and "a=b=c" keeps only "b".
        String[] separated = url.split("#");

        if (separated.length > 1) {

            String[] parameters = separated[1].split("&");

            for (String parameter : parameters) {
                String[] elements = parameter.split("=");

                if (elements.length > 1) {
                    params.put(elements[0], elements[1]);
                }
            }

        }

        return params;
    }
}
