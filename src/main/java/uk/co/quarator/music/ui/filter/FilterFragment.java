/*
 * Shows a selectable filter list in a details panel. onCreateView creates the provider named by
 * the ARGUMENT_TYPE argument, then shows a loading state, an error, the provider's existing data,
 * or starts a fetch. When data arrives, displayData builds a fresh FilterAdapter and registers
 * this fragment, the provider and an optional external listener to hear row selections. The
 * fragment dismisses itself on a selection or a header tap, and a tap on the error view retries.
 * onDestroyView detaches the provider's listener so results arriving after the view is gone are
 * not delivered.
 */
package uk.co.quarator.music.ui.filter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import uk.co.quarator.music.R;
import uk.co.quarator.music.ui.components.ErrorDisplay;
import uk.co.quarator.music.ui.details.DetailsFragmentBase;

public class FilterFragment extends DetailsFragmentBase implements FilterAdapter.OnFilterSelectionListener {

    public static final String ARGUMENT_TYPE = "ARGUMENT_TYPE";
    public static final String TAG = "FilterFragment";

    private ListView listView;

    ErrorDisplay errorDisplay;

    View filterContainer;

    private FilterAdapter adapter;

    FilterDataProvider provider;

    private FilterAdapter.OnFilterSelectionListener listener;


    /**
     * onCreateView reads the filter type from the arguments bundle, so a fragment built without
     * this factory has no arguments and throws there.
     */
    public static FilterFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT_TYPE, type);

        FilterFragment fragment = new FilterFragment();
        fragment.setArguments(bundle);

        return fragment;
    }


    /**
     * Kept as a field so one callback object is handed to the provider; both callbacks update the
     * views looked up in onCreateView.
     */
    private FilterDataProvider.Listener dataProviderListener = new FilterDataProvider.Listener() {
        @Override
        public void didReceiveData(List<String> data, List<String> contentDescriptions, List<Integer> images, List<Integer> selectedImages, String selected) {
            displayData(data, contentDescriptions, images, selectedImages, selected);
        }

        @Override
        public void errorReceivingData() {
            // The list is hidden and a general error shown; tapping the error view starts a retry.
            filterContainer.setVisibility(View.INVISIBLE);
            errorDisplay.setState(ErrorDisplay.State.GENERAL_ERROR, true);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.filter_alert_dialog, container, false);
        listView = (ListView) v.findViewById(R.id.filter_list_view);
        errorDisplay = (ErrorDisplay) v.findViewById(R.id.filter_error_display);
        filterContainer = v.findViewById(R.id.filter_container);

        v.findViewById(R.id.filter_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The checks below cover a provider that is already fetching, has failed or already holds
        // data once constructed; only a provider in none of these states has fetchData called
        // here.
        provider = FilterDataProvider.newInstance(getArguments().getString(ARGUMENT_TYPE), dataProviderListener, getContext());

        errorDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error view starts a new fetch and switches the display to loading.
                provider.fetchData();
                errorDisplay.setState(ErrorDisplay.State.LOADING);
            }
        });

        if (provider.isFetchingData()) {
            errorDisplay.setState(ErrorDisplay.State.LOADING);
        } else if (provider.isError()) {
            errorDisplay.setErrorState(provider.hadNetworkError(), true);
        } else if (provider.getData() != null) {
            displayData(provider.getData(), provider.getContentDescriptions(), provider.getImages(), provider.getSelectedImages(), provider.getSelected());
        } else {
            errorDisplay.setState(ErrorDisplay.State.LOADING);
            provider.fetchData();
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        provider.destroy();
    }

    /**
     * The adapter is rebuilt on each delivery. Listeners are called in registration order: this
     * fragment (dismiss), then the provider, then the external listener, so the external listener
     * hears a selection after dismiss has been requested.
     */
    final void displayData(List<String> data, List<String> contentDescriptions, List<Integer> images, List<Integer> selectedImages, String selected) {
        adapter = new FilterAdapter(getContext(), contentDescriptions, data, images, selectedImages, selected);
        adapter.addFilterSelectionListener(this);
        adapter.addFilterSelectionListener(provider);
        if (listener != null) {
            adapter.addFilterSelectionListener(listener);
        }
        this.listView.setAdapter(adapter);
        filterContainer.setVisibility(View.VISIBLE);
        errorDisplay.setState(ErrorDisplay.State.NONE, true);
    }

    public FilterAdapter.OnFilterSelectionListener getListener() {
        return listener;
    }

    /**
     * A listener set before data arrives is picked up by displayData; one set after is added to
     * the current adapter at once. Calling this again adds another listener without removing the
     * old one.
     */
    public void setListener(FilterAdapter.OnFilterSelectionListener listener) {
        this.listener = listener;

        if(adapter != null) {
            adapter.addFilterSelectionListener(listener);
        }
    }

    @Override
    public void onFilterSelect(int position, String filter) {
        dismiss();
    }

    @Override
    public void offsetContentBottom(int offsetPx) {
        listView.setClipToPadding(false);
        listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(), listView.getPaddingRight(), listView.getPaddingBottom() + offsetPx);
    }
}
