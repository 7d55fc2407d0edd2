/*
 * Wraps the footer row of a home section list: it inflates the footer layout, finds the load-more
 * action button once, and lets the adapter set that button's text, arrow and click listener each
 * time the row is bound.
 */
package uk.co.quarator.music.ui.home;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import uk.co.quarator.music.R;
import uk.co.quarator.music.ui.components.ActionButton;

public class HomeRecyclerViewHolderFooter extends RecyclerView.ViewHolder {

    private View buttonContainer;
    private ActionButton actionButton;
    private TextView buttonText;

    public HomeRecyclerViewHolderFooter(ViewGroup parent) {
        // Passing false for attachToRoot leaves attaching to the RecyclerView, while the parent
        // still supplies the layout params.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_margin_footer, parent, false));
        actionButton = (ActionButton) itemView.findViewById(R.id.loadMoreButton);
    }

    public void setButtonText(String buttonText){
        actionButton.setButtonText(buttonText);
    }

    public void setButtonOnClickListener(View.OnClickListener clickListener){
        actionButton.setOnClickListener(clickListener);
    }

    public void setButtonDisplayArrow(boolean displayArrow){
        actionButton.setDisplayArrow(displayArrow);
    }
}
