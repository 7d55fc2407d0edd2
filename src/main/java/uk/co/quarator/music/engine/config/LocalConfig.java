/*
 * Exposes build-time string resources, namely the three Echo names, an app key and the remote
 * config URL, through one Context. It creates a single BBCIdConfig that shares that Context at
 * construction.
 */
package uk.co.quarator.music.engine.config;

import android.content.Context;

import uk.co.quarator.music.R;

public class LocalConfig {
    private BBCIdConfig bbcIdConfig;

    private Context context;

    public LocalConfig(Context context) {
        this.context = context;
        this.bbcIdConfig = new BBCIdConfig(context);
    }

    public String getEchoAppName() {
        return context.getString(R.string.echo_app_name);
    }

    public String getEchoSiteName() {
        return context.getString(R.string.echo_site_name);
    }

    public String getEchoStartCounterName() {
        return context.getString(R.string.echo_start_counter_name);
    }

    public String getBbcIdAppKey() {
        return context.getString(R.string.bbcid_app_key);
    }

    public BBCIdConfig getBbcIdConfig() {
        return bbcIdConfig;
    }

    public String getConfigUrl() {
        // Returned raw; ConfigManagerImp substitutes the app version for "{version}" before using
        // it.
        return context.getString(R.string.config_url);
    }
}
