/*
 * Click handler that, when tapped, builds an intent for one external music service from a vendor
 * key and a value, then starts it from the owning button's context.
 */
package uk.co.quarator.music.ui.components;

import android.view.View;

import uk.co.quarator.music.ui.ThirdPartyIntentBuilder;

class ExternalPartnerClickListener implements View.OnClickListener {
    final ListenInFullButton button;
    private final String vendor;
    private final String value;

    ExternalPartnerClickListener(ListenInFullButton button, String vendor, String value) {
        this.button = button;
        this.vendor = vendor;
        this.value = value;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onClick(View v) {
        button.getContext().startActivity(new ThirdPartyIntentBuilder(button.getContext()).build(vendor, value));
    }
}
