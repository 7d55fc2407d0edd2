/*
 * Renders a list of filter names. The row at the selected index gets the selected colour, a tick,
 * a sans-serif face and its selected image. Every other row gets the unselected colour, the font
 * family named by a string resource, and its normal image. Each row click is passed to every
 * registered selection listener with its position and label, in the order the listeners were
 * added. The content-description and image lists are read at the same position as the names, so
 * when not null they must be at least as long as the name list.
 */
package uk.co.quarator.music.ui.filter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import uk.co.quarator.music.R;

public class FilterAdapter extends ArrayAdapter<String> {

    /**
     * Kept in insertion order with no duplicate check, so adding the same listener twice notifies
     * it twice.
     */
    LinkedList<OnFilterSelectionListener> filterSelectionListeners = new LinkedList<>();

    private int selectedColor;
    private int unselectedColor;
    private final List<String> objects;
    private int selectedItem;
    private final List<String> contentDescriptions;
    private final List<Integer> images;
    private final List<Integer> selectedImages;

    public FilterAdapter(Context context, List<String> contentDescriptions, List<String> objects, List<Integer> images, List<Integer> selectedImages, String selected) {
        super(context, R.layout.filter_adapter_row, R.id.filter_row_title, objects);
        // Resolved once, by text; if selected is null or not in the list, indexOf gives -1 and no
        // row is styled as selected.
        this.selectedItem = objects.indexOf(selected);
        this.objects = objects;
        this.contentDescriptions = contentDescriptions;
        this.images = images;
        this.selectedImages = selectedImages;

        this.selectedColor = ContextCompat.getColor(context, R.color.spinnerSelectedTextColor);
        this.unselectedColor = ContextCompat.getColor(context, R.color.spinnerUnselectedTextColor);
    }

    public void addFilterSelectionListener(OnFilterSelectionListener listener) {
        filterSelectionListeners.add(listener);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // ArrayAdapter reuses convertView when one is given and sets the title text from the item
        // at this position; the styling below is applied on top of that.
        View view = super.getView(position, convertView, parent);

        TextView title = (TextView) view.findViewById(R.id.filter_row_title);
        ImageView image = (ImageView) view.findViewById(R.id.filter_row_image);
        if (position == selectedItem) {
            title.setTextColor(selectedColor);
            // The selected row's description is its title text with a string resource appended,
            // and it ignores the contentDescriptions list.
            title.setContentDescription(title.getText() + parent.getContext().getString(R.string.filter_button_content_description_appended));
            title.setTypeface(Typeface.SANS_SERIF);
            view.findViewById(R.id.filter_selection_image).setBackgroundColor(selectedColor);
            view.findViewById(R.id.filter_selected_tick).setVisibility(View.VISIBLE);

            // When no image list is supplied, the image view is hidden instead of being given a
            // resource.
            if (selectedImages != null) {
                image.setImageResource(selectedImages.get(position));
            } else {
                image.setVisibility(View.GONE);
            }
        } else {
            title.setTextColor(unselectedColor);
            title.setTypeface(Typeface.create(getContext().getString(R.string.font_family_text_bold), Typeface.NORMAL));

            if (contentDescriptions != null) {
                title.setContentDescription(contentDescriptions.get(position));
            } else {
                title.setContentDescription(title.getText());
            }

            view.findViewById(R.id.filter_selection_image).setBackgroundColor(unselectedColor);
            view.findViewById(R.id.filter_selected_tick).setVisibility(View.INVISIBLE);

            if (images != null) {
                image.setImageResource(images.get(position));
            } else {
                image.setVisibility(View.GONE);
            }
        }

        view.setClickable(true);
        // A new click listener is set on every bind, capturing this position, so a recycled view
        // always reports the row it was last bound to.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (OnFilterSelectionListener listener : filterSelectionListeners) {
                    listener.onFilterSelect(position, getItem(position));
                }
            }
        });

        //Only the last item gets bottom padding
        view.setPadding(view.getPaddingLeft(),
                0,
                view.getPaddingRight(),
                position == objects.size() - 1 ? (int)view.getContext().getResources().getDimension(R.dimen.filter_button_padding_bottom_last_item) : 0);

        return view;
    }

    public interface OnFilterSelectionListener {

        /**
         * Receives the clicked row index and its label, looked up through getItem.
         */
        void onFilterSelect(int position, String filter);
    }
}
