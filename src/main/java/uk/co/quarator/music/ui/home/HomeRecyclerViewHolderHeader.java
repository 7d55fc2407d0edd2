/*
 * Holds the header row of a home section: the header layout is inflated against the parent without
 * attaching, and its text view is looked up once so that each bind only sets text.
 */
package uk.co.quarator.music.ui.home;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import uk.co.quarator.music.R;

public class HomeRecyclerViewHolderHeader extends RecyclerView.ViewHolder{

    private TextView headerText;

    public HomeRecyclerViewHolderHeader(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_margin_header, parent, false));
        headerText = (TextView) itemView.findViewById(R.id.textView_header);
    }

    public void setHeaderText(String text){
       headerText.setText(text);
    }
}
