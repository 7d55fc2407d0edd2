/*
 * Shows one station card in the cold-start grid. The constructor inflates the card, keeps its
 * views, moves the logo with a translate matrix, and makes the visible card area pass clicks to
 * the listener with the bound station. setStation redraws the card on every bind: the texts,
 * either the spinner or the follow icon, and a logo picked by follow state. The click handler
 * reads the station field only when a click happens, so it reports whichever station was bound
 * last.
 */
package uk.co.quarator.music.ui.coldstart.stations;

import android.graphics.Matrix;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import uk.co.quarator.music.R;
import uk.co.quarator.music.ui.StationIconProvider;
import uk.co.quarator.musicservice.model.MusicStation;

public class ColdStartRecyclerViewHolderStationCell extends RecyclerView.ViewHolder {
    private static final String TAG = ColdStartRecyclerViewHolderStationCell.class.getSimpleName();
    /**
     * Given by the adapter for every card; receives the station of this card on each click.
     */
    final ColdStartStationsAdapter.StationClickListener stationClickListener;
    private final TextView headerTextView;
    private final TextView bodyTextView;
    private final ImageView icon;
    private final ImageView logo;
    private final ProgressBar loadingSpinner;
    /**
     * Reads station when the click happens, so a recycled card reports its newest station; station
     * stays null until the first setStation call.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            stationClickListener.stationClicked(station);
        }
    };
    MusicStation station;

    public ColdStartRecyclerViewHolderStationCell(ViewGroup parent, ColdStartStationsAdapter.StationClickListener stationClickListener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_card_station, parent, false));

        this.stationClickListener = stationClickListener;

        headerTextView = (TextView) itemView.findViewById(R.id.recyclerview_card_station_title);
        bodyTextView = (TextView) itemView.findViewById(R.id.recyclerview_card_station_subtitle);
        icon = (ImageView) itemView.findViewById(R.id.recyclerview_card_station_icon);
        logo = (ImageView) itemView.findViewById(R.id.recyclerview_card_station_logo);
        loadingSpinner = (ProgressBar) itemView.findViewById(R.id.loading_spinner);
        // MATRIX scale type is needed for the image matrix below to be used; other scale types
        // make the view compute its own matrix.
        logo.setScaleType(ImageView.ScaleType.MATRIX);
        Matrix imageMatrix = logo.getImageMatrix();
        // setTranslate replaces the whole matrix with a plain shift by the x and y dimensions, so
        // the logo is drawn at its own size, moved by those offsets.
        imageMatrix.setTranslate(itemView.getResources().getDimension(R.dimen.onboarding_stations_logo_x), itemView.getResources().getDimension(R.dimen.onboarding_stations_logo_y));
        logo.setImageMatrix(imageMatrix);
        // Only this child area gets the listener, not the whole itemView.
        View clickableArea = itemView.findViewById(R.id.recyclerview_card_station_visible);
        clickableArea.setOnClickListener(onClickListener);
    }

    public void setStation(MusicStation station, boolean followed, boolean requesting) {
        this.station = station;

        headerTextView.setText(station.getDisplayNameShort());
        headerTextView.setContentDescription(station.getDisplayNameShort());
        bodyTextView.setText(station.getDescription());

        // While a follow or unfollow is pending, the spinner takes the icon's place; INVISIBLE
        // keeps the icon's space in the layout, and the icon image is not changed until the
        // request ends.
        if (requesting) {
            loadingSpinner.setVisibility(View.VISIBLE);
            icon.setVisibility(View.INVISIBLE);
        } else {
            loadingSpinner.setVisibility(View.INVISIBLE);
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(followed ? R.drawable.onboarding_i_followandchecked : R.drawable.onboarding_i_follow);
        }

        // The logo is set in both cases, so it follows the followed flag even while a request is
        // pending.
        logo.setImageResource(StationIconProvider.getStationResourceId(station.getId(), false, followed));
    }

}
