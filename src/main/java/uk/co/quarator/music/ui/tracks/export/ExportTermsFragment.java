/*
 * Gets its header icon, vendor name and provider through arguments that newInstance builds; the
 * provider is stored as a Gson JSON string. onCreateView decodes the provider and fills in the
 * icon and terms text. The confirm button starts disabled and then follows the age checkbox.
 * Confirming requests a third-party export for the vendor and returns at once to the previous
 * page. Find out more opens the provider's information URL.
 */
package uk.co.quarator.music.ui.tracks.export;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.config.RemoteConfigProvider;
import uk.co.quarator.music.ui.BaseFragment;
import uk.co.quarator.pulp.model.PulpExport3rdParty;

/**
 * The partner's terms from the remote config's export block. Confirming, once the age box is
 * ticked, agrees to them and starts the export, which asks the partner to authenticate first.
 */
public class ExportTermsFragment extends BaseFragment {

    /**
     * Argument keys shared by newInstance, which writes them, and onCreateView and
     * confirmListener, which read them.
     */
    private static final String HEADER_ICON = "HEADER_ICON";
    private static final String VENDOR = "VENDOR";
    private static final String PROVIDER = "PROVIDER";

    private ScrollView scrollView;
    private View confirmButton;
    private RemoteConfigProvider provider;

    /**
     * The fragment must be made through this method, since every view setup step reads these
     * arguments.
     */
    public static ExportTermsFragment newInstance(int headerIconResId, String vendor, RemoteConfigProvider provider) {
        Bundle args = new Bundle();
        args.putInt(HEADER_ICON, headerIconResId);
        args.putString(VENDOR, vendor);
        // The provider goes into the Bundle as a JSON string and is parsed back with Gson in
        // onCreateView.
        args.putString(PROVIDER, new Gson().toJson(provider));

        ExportTermsFragment fragment = new ExportTermsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_export_terms, container, false);
        // Decoded again on each view creation; if no arguments were set, getArguments is null and
        // this call fails.
        provider = new Gson().fromJson(getArguments().getString(PROVIDER), RemoteConfigProvider.class);

        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        ((ImageView) view.findViewById(R.id.export_terms_icon)).setImageResource(getArguments().getInt(HEADER_ICON));
        ((TextView) view.findViewById(R.id.export_terms_text)).setText(provider.getTerms());
        ((CheckBox) view.findViewById(R.id.export_terms_age)).setOnCheckedChangeListener(ageListener);
        view.findViewById(R.id.export_terms_find_out_more).setOnClickListener(findOutMoreListener);
        view.findViewById(R.id.back_button).setOnClickListener(backListener);
        confirmButton = view.findViewById(R.id.export_terms_confirm);
        confirmButton.setOnClickListener(confirmListener);
        // Starts disabled, so nothing can be confirmed until ageListener sees the box ticked.
        confirmButton.setEnabled(false);
        return view;
    }

    @Override
    public void offsetContentBottom(int offset) {
        scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop(), scrollView.getPaddingRight(), scrollView.getPaddingBottom() + offset);
    }

    private CompoundButton.OnCheckedChangeListener ageListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unticking the box disables confirm again, so the button always mirrors the box.
            confirmButton.setEnabled(isChecked);
        }
    };

    private View.OnClickListener findOutMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the provider's information URL in whichever app handles the view intent.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(provider.getInformationUrl())));
        }
    };

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getNavigator().navigateBack();
        }
    };

    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The export names the vendor argument, not the provider, with true as
            // PulpExport3rdParty's first argument.
            Engine.getInstance().getExportController().requestExportTo3rdParty(new PulpExport3rdParty(true, getArguments().getString(VENDOR)));
            // Returns as soon as the request call does, without waiting for any export result.
            getNavigator().navigateBack();
        }
    };
}
