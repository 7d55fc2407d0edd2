/*
 * Holds the header label of a clip list and sets it to a default text, or to a text built around a
 * filter name, copying whatever is shown into the content description.
 */
package uk.co.quarator.music.ui.clips;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import uk.co.quarator.music.R;

public class ClipsRecyclerViewHolderAllHeaderCell extends RecyclerView.ViewHolder {

	private TextView viewingText;

	private Context context;

	public ClipsRecyclerViewHolderAllHeaderCell(View itemView, Context context) {
		super(itemView);

		this.context = context;
		viewingText = (TextView) itemView.findViewById(R.id.textViewingView);
	}

	public void setFilterName(String name) {
		// A null name gives the plain label; otherwise the name is placed between two resource
		// strings with " - " before the second.
		if (name == null) {
			viewingText.setText(context.getString(2131099690));
		} else {
			String badgeText = context.getString(2131099692) + name + " - " + context.getString(2131099690);
			viewingText.setText(badgeText);
		}

		// Runs after either branch, so screen readers announce exactly the text that is shown.
		viewingText.setContentDescription(viewingText.getText());
	}
}
