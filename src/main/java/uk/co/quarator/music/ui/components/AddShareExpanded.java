/*
 * A favourite toggle with an optional share button. Callers turn in-progress flags and a
 * FavoriteStatus into a State with stateFromFavoriteStatus and pass it to setState. updateState
 * then picks a label and shows either an icon or a spinner, and makes the add button clickable
 * only in ADD or REMOVE. A single click handler on the add button sends each tap to the add or
 * remove listener according to the current state. Labels come from string resources, which styled
 * attributes can replace, and any "%s" in a label is filled with the content type.
 */
package uk.co.quarator.music.ui.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.FavoriteStatus;

public class AddShareExpanded extends FrameLayout {

    /**
     * The add flag wins over the remove flag, and both win over the status. For example,
     * addInProgress true with FAVORITE gives ADDING. Any status not listed gives LOADING. A null
     * status with neither flag set throws NullPointerException from the switch.
     */
    public static State stateFromFavoriteStatus (boolean addInProgress,
                                                 boolean removeInProgress,
                                                 FavoriteStatus favoriteStatus) {
        State state;
        if (addInProgress) {
            state = State.ADDING;
        } else if (removeInProgress) {
            state = State.REMOVING;
        } else {
            switch (favoriteStatus) {
                case NOT_FAVORITE:
                    state = State.ADD;
                    break;
                case FAVORITE:
                    state = State.REMOVE;
                    break;
                case FAILED_ADDING:
                    state = State.FAILED_ADDING;
                    break;
                case FAILED_REMOVING:
                    state = State.FAILED_REMOVING;
                    break;
                case FAVORITED:
                    state = State.ADDED;
                    break;
                case NOT_FAVORITED:
                    state = State.REMOVED;
                    break;
                default:
                    state = State.LOADING;
                    break;
            }
        }

        return state;
    }

    /**
     * Only ADD and REMOVE leave the add button clickable, and the click handler acts only in those
     * two states.
     */
    public enum State {
        // The user sees functional buttons to add or remove the item
        ADD, REMOVE,
        // The user sees a spinner while the item is being added or removed
        ADDING, REMOVING,
        // The user sees a confirmation that the item has been added or removed
        REMOVED, ADDED,
        // The user sees a loading spinner
        LOADING,
        // The user sees a message about hitting an error while trying to add/remove the item
        FAILED_ADDING, FAILED_REMOVING
    }

    /**
     * Null until setContentTitle is called. While it is null, the label's description leaves out
     * the title.
     */
    private String contentTitle;

    /**
     * Substituted into any label containing "%s". It comes from attribute index 1 or
     * setContentType.
     */
    private String contentType;

    /**
     * Each label starts from a string resource and is replaced by styled attribute indexes 4 to 12
     * when that attribute is set.
     */
    private String addText;
    private String removeText;
    private String addingText;
    private String removingText;
    private String addedText;
    private String removedText;
    private String failedAddingText;
    private String failedRemovingText;
    private String loadingText;

    /**
     * Read by onClickListener at tap time, so replacing a listener takes effect on the next tap.
     */
    @Nullable
    OnClickListener addOnClickListener;
    @Nullable
    OnClickListener removeOnClickListener;

    /**
     * Icon shown in REMOVE, taken from attribute index 2, with the star drawable as the default.
     */
    private int removeIcon;

    private ViewGroup share;

    private View add;

    private TextView addLabel;

    private ImageView addButtonIcon;

    private ProgressBar addButtonSpinner;

    /**
     * Null until initialize calls setState(ADD). Because null differs from ADD, that first call
     * always draws the view.
     */
    State state;

    /**
     * Taps in any state other than ADD or REMOVE are ignored. This matches updateState, which
     * leaves the button unclickable in those states.
     */
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (state == State.ADD) {
                if (addOnClickListener != null) {
                    addOnClickListener.onClick(v);
                }
            } else if (state == State.REMOVE) {
                if (removeOnClickListener != null) {
                    removeOnClickListener.onClick(v);
                }
            }
        }
    };

    public AddShareExpanded(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public AddShareExpanded(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AddShareExpanded(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs);
    }

    private void initialize(Context context, @Nullable AttributeSet attrs) {
        // Defaults are loaded before the attributes so that an unset attribute falls back to them.
        addText = context.getString(R.string.add_remove_add);
        removeText = context.getString(R.string.add_remove_remove);
        addingText = context.getString(R.string.add_remove_adding);
        removingText = context.getString(R.string.add_remove_removing);
        addedText = context.getString(R.string.add_remove_added);
        removedText = context.getString(R.string.add_remove_removed);
        failedAddingText = context.getString(R.string.add_remove_failed_adding);
        failedRemovingText = context.getString(R.string.add_remove_failed_removing);
        loadingText = context.getString(R.string.add_remove_loading);

        // Attribute index 0 can swap the layout. Any replacement must contain the view ids looked
        // up after inflation.
        int globalLayout = R.layout.add_share_expanded;
        boolean showShare = false;

        TypedArray values =
                context.getTheme().obtainStyledAttributes(attrs, R.styleable.AddShareExpanded, 0, 0);
        try {
            globalLayout = values.getResourceId(0, globalLayout);
            contentType = values.getString(1);
            removeIcon = values.getResourceId(2, R.drawable.ic_star_white_24dp);
            showShare = values.getBoolean(3, false);

            // hasValue keeps the resource default when an attribute is absent, rather than
            // overwriting it with the null that getString would return.
            addText = values.hasValue(4) ? values.getString(4) : addText;
            removeText = values.hasValue(5) ? values.getString(5) : removeText;
            addingText = values.hasValue(6) ? values.getString(6) : addingText;
            removingText = values.hasValue(7) ? values.getString(7) : removingText;
            addedText = values.hasValue(8) ? values.getString(8) : addedText;
            removedText = values.hasValue(9) ? values.getString(9) : removedText;
            failedAddingText = values.hasValue(10) ? values.getString(10) : failedAddingText;
            failedRemovingText = values.hasValue(11) ? values.getString(11) : failedRemovingText;
            loadingText = values.hasValue(12) ? values.getString(12) : loadingText;
        } finally {
            values.recycle();
        }

        View view = inflate(context, globalLayout, this);
        add = view.findViewById(R.id.add_button_container);
        add.setOnClickListener(onClickListener);
        addLabel = (TextView) view.findViewById(R.id.add_label);

        share = (ViewGroup) view.findViewById(R.id.share_button_container);

        addButtonIcon = (ImageView) view.findViewById(R.id.add_button_icon);
        addButtonSpinner = (ProgressBar) view.findViewById(R.id.spinner);

        // The share button is hidden unless attribute 3 is true, and nothing in this class shows
        // it again.
        if (!showShare) {
            share.setVisibility(GONE);
        }

        // Runs last because updateState writes to the views found above.
        setState(State.ADD);
    }

    public void setContentTitle(String title) {
        this.contentTitle = title;
        // updateState resets clickability from the state. Saving it and restoring it afterwards
        // keeps a disable made by setAddButtonDisabled while the label and description are
        // refreshed with the new title.
        boolean clickable = add.isClickable();
        updateState();
        add.setClickable(clickable);

        // The share button's description is the share format string filled with the title.
        share.setContentDescription(String.format(getResources().getString(R.string.share_content_description), title));
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
        // Same save-and-restore of clickability as setContentTitle, here to re-run the "%s"
        // substitution with the new type.
        boolean clickable = add.isClickable();
        updateState();
        add.setClickable(clickable);
    }

    public void setAddButtonContentDescription(CharSequence text) {
        add.setContentDescription(text);
    }

    /**
     * This is to give disabled visual indicators of the add button.
     */
    public void setAddButtonDisabled (boolean isDisabled) {
        // A later state change recomputes clickability from the state but leaves these alpha
        // values as they are.
        if (isDisabled) {
            add.setClickable(false);
            addButtonIcon.setAlpha(0.4f);
            addLabel.setAlpha(0.4f);
        } else {
            add.setClickable(true);
            addButtonIcon.setAlpha(1f);
            addLabel.setAlpha(1f);
        }
    }

    private void updateState() {
        // The first switch picks the label and the icon or spinner; the second sets clickability.
        switch (this.state) {
            case ADD:
                showIconState(addText, R.drawable.ic_favorite_outline_white_24dp);
                break;
            case REMOVE:
                showIconState(removeText, removeIcon);
                break;
            case ADDING:
                showSpinnerState(addingText);
                break;
            case REMOVING:
                showSpinnerState(removingText);
                break;
            case ADDED:
                showIconState(addedText, R.drawable.ic_star_white_24dp);
                break;
            case REMOVED:
                showIconState(removedText, R.drawable.ic_star_white_24dp);
                break;
            case FAILED_ADDING:
                showIconState(failedAddingText, R.drawable.ic_error_outline_white_24dp);
                break;
            case FAILED_REMOVING:
                showIconState(failedRemovingText, R.drawable.ic_error_outline_white_24dp);
                break;
            case LOADING:
                showSpinnerState(loadingText);
                break;
        }

        switch (this.state) {
            case ADD:
            case REMOVE:
                add.setClickable(true);
                break;
            default:
                add.setClickable(false);
        }
    }

    public void setState(State state) {
        // Setting the current state again redraws nothing. That is why the title and type setters
        // call updateState directly.
        if (this.state != state) {
            this.state = state;
            updateState();
        }
    }

    /**
     * Updates the view to:
     * - Show a static icon
     * - Hide the loading spinner
     */
    private void showIconState(String label, int icon) {
        addButtonIcon.setImageResource(icon);
        addButtonIcon.setVisibility(VISIBLE);
        // INVISIBLE rather than GONE keeps the spinner's space, so the layout does not shift when
        // switching between icon and spinner.
        addButtonSpinner.setVisibility(INVISIBLE);

        // For example, a label "Add %s" with contentType "album" becomes "Add album". Labels
        // without "%s" are shown as given.
        if (label.contains("%s")) {
            label = String.format(label, contentType);
        }
        addLabel.setText(label);

        // The description joins label, title and button suffix with spaces, or only label and
        // suffix when no title is set.
        if (contentTitle != null) {
            addLabel.setContentDescription(label + " " + contentTitle +
                    " " + getContext().getString(R.string.button_suffix));
        } else {
            addLabel.setContentDescription(label +
                    " " + getContext().getString(R.string.button_suffix));
        }

    }

    /**
     * Updates the view to:
     * - Hide the static icon
     * - Show the loading spinner
     */
    private void showSpinnerState(String label) {
        // Unlike showIconState, this leaves the label's content description unchanged, so it keeps
        // the text from the last icon state.
        if (label.contains("%s")) {
            label = String.format(label, contentType);
        }
        addLabel.setText(label);

        addButtonIcon.setVisibility(INVISIBLE);
        addButtonSpinner.setVisibility(VISIBLE);
    }

    public void setAddOnClickListener(@Nullable OnClickListener onClickListener) {
        this.addOnClickListener = onClickListener;
    }

    public void setRemoveOnClickListener(@Nullable OnClickListener onClickListener) {
        this.removeOnClickListener = onClickListener;
    }

    public void setShareOnClickListener(OnClickListener onClickListener) {
        // Set directly on the share container, so share taps are not filtered by state.
        share.setOnClickListener(onClickListener);
    }
}
