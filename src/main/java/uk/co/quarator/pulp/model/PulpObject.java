/*
 * Base class for the model types, giving them the shared urlToPid helper.
 */
package uk.co.quarator.pulp.model;

public class PulpObject {

    /**
     * Returns the segment after the last "/", so "x/y/z" gives "z". split drops trailing empty
     * strings, so "x/y/" gives "y", while "/" gives an empty array and so null, and a null url
     * gives null.
     */
    protected static String urlToPid(String url) {
        String pid = null;

        if (url != null) {
            String[] components = url.split("/");
            if (components.length > 0) {
                int n = components.length;
                pid = components[n - 1];
            }
        }

        return pid;
    }


}
