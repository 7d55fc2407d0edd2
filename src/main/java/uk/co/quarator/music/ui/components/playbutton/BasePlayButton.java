/*
 * Custom play/pause control that inflates a layout chosen by an XML attribute into itself and
 * wires that layout's clickable view to playPause. Subclasses wrap an item in a ButtonData and
 * pass it to setButtonData, which sets visibility, icon, accessibility text, warnings and subtext
 * from it. A click goes through playPause, which calls PlayCallback.stop, or the data's play, or
 * its continuousPlay, depending on the playing state and the continuous play flag. Playing state
 * is not stored here: isPlaying asks the PlayCallback each time, so setPlayCallback has to be
 * called before data is set or the button is clicked.
 */
package uk.co.quarator.music.ui.components.playbutton;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.quarator.music.R;

public abstract class BasePlayButton extends FrameLayout {


    /**
     * Icon descriptions; the overlay one replaces the audio or video one when the from_overlay
     * attribute is true.
     */
    protected static final String OVERLAY_CONTENT_DESCRIPTION = "Play Media";
    protected static final String VIDEO_CONTENT_DESCRIPTION = "Play Video";
    protected static final String AUDIO_CONTENT_DESCRIPTION = "Play Audio";


    /**
     * Click target with id layout_default_play_button inside the inflated layout; it also carries
     * the whole button's content description.
     */
    private View button;
    /**
     * A custom layout may leave out the icon or subtext views, so the setters below check these
     * for null before use.
     */
    private ImageView playIcon;
    private TextView subText;
    private View waringView;
    private TextView warningText;

    protected String playingFrom;
    protected String playingFromArea;
    private boolean continuousPlay;
    /**
     * Read once in init from touch exploration; when true, setImageContentDescription leaves the
     * icon's description alone.
     */
    private boolean isAccessibilityEnabled;

    private PlayCallback playCallback;

    /**
     * Null until a subclass calls setButtonData; playPause then does nothing and isPlaying reports
     * false.
     */
    private ButtonData buttonData;
    private boolean isFromOverlay;

    private View.OnClickListener playListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            playPause();
        }
    };

    /**
     * Matches the data's id against the callback, so two buttons showing the same id both report
     * playing; subclasses may override this.
     */
    public boolean isPlaying() {
        return buttonData != null && playCallback.isPlaying(buttonData.getId());
    }

    public BasePlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BasePlayButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    @TargetApi(21)
    public BasePlayButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /**
     * TypedArray is recycled in finally so it is released even if a read throws; string attributes
     * left out of the XML come back null.
     */
    private void init(AttributeSet attrs) {
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.BasePlayButton, 0, 0);

        int playButtonLayout;
        try {
            playButtonLayout = typedArray.getResourceId(R.styleable.BasePlayButton_play_button_layout, R.layout.layout_default_play_button);
            playingFrom = typedArray.getString(R.styleable.BasePlayButton_playing_from);
            playingFromArea = typedArray.getString(R.styleable.BasePlayButton_playing_from_area);
            continuousPlay = typedArray.getBoolean(R.styleable.BasePlayButton_continuous_play, false);
            isFromOverlay = typedArray.getBoolean(R.styleable.BasePlayButton_from_overlay, false);
        } finally {
            typedArray.recycle();
        }

        // Inflating with this as root attaches the layout's children to this FrameLayout, so the
        // findViewById lookups below must follow it.
        inflate(getContext(), playButtonLayout, this);
        button = findViewById(R.id.layout_default_play_button);
        button.setOnClickListener(playListener);
        playIcon = (ImageView)findViewById(R.id.play_icon);
        subText = (TextView)findViewById(R.id.play_button_subtext);

        waringView = findViewById(R.id.warning_text_area);
        warningText = (TextView) findViewById(R.id.warning_text);

        AccessibilityManager accessibilityManager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        isAccessibilityEnabled = accessibilityManager.isTouchExplorationEnabled();
    }

    /**
     * Example: canPlay true and isPlaying true calls stop; canPlay true, not playing and
     * continuousPlay true calls the data's continuousPlay; canPlay false ignores the click.
     */
    public void playPause() {
        if (buttonData != null && buttonData.canPlay()) {
            if (isPlaying()) {
                playCallback.stop();
            } else if (continuousPlay) {
                buttonData.continuousPlay(playCallback);
            } else {
                buttonData.play(playCallback);
            }
        }
    }

    /**
     * Expects non-null data. The playing state is read at call time, so the icon and subtext only
     * change when this is called again.
     */
    protected void setButtonData(ButtonData buttonData){
        this.buttonData = buttonData;

        if(buttonData.shouldUpdateVisibility()) {
            // Unplayable data hides the button entirely (GONE) unless the data opts out through
            // shouldUpdateVisibility.
            setVisibility(buttonData.canPlay() ? VISIBLE : GONE);
        }

        if (buttonData.getType() != null) {
            setIconAudioVideo(buttonData.getType());
        } else {
            // With no type, the audio description goes with the arrow icon, the one video types
            // get.
            setImageContentDescription(AUDIO_CONTENT_DESCRIPTION);
            setIcon(R.drawable.ic_play_arrow_black_34dp);
        }

        // Runs after the icon setup so the overlay description replaces whichever description was
        // set above.
        if (isFromOverlay) {
            setImageContentDescription(OVERLAY_CONTENT_DESCRIPTION);
        }

        setWarningText(buttonData.getWarnings());
        setContentDescription(buttonData.getContentDescription());

        // The playing subtext is used only when playing and non-null; otherwise the normal subtext
        // is shown, even when it is null.
        if (isPlaying() && buttonData.getPlayingSubtext() != null) {
            setSubText(buttonData.getPlayingSubtext());
        } else {
            setSubText(buttonData.getSubtext());
        }
    }

    /**
     * A type that is neither audio nor video leaves the icon and its description as they were.
     */
    private void setIconAudioVideo(String type) {
        if (isAudioClip(type)) {
            setImageContentDescription(AUDIO_CONTENT_DESCRIPTION);
            setIcon(R.drawable.ic_play_circ_dark_34dp);
        } else if (isVideoClip(type)){
            setImageContentDescription(VIDEO_CONTENT_DESCRIPTION);
            setIcon(R.drawable.ic_play_arrow_black_34dp);
        }
    }

    protected abstract boolean isAudioClip(String type);

    protected abstract boolean isVideoClip(String type);

    public void setPlayCallback(PlayCallback callback) {
        playCallback = callback;
    }

    protected void setSubText(String text) {
        if (subText != null) {
            subText.setText(text);
        }
    }

    protected void setContentDescription(String description) {
        if (button != null && description != null) {
            button.setContentDescription(description);
        }
    }

    /**
     * The cast to Object[] spreads items as separate format arguments instead of passing the array
     * as one argument.
     */
    public void setContentDescription(int contentDescriptionResource, String... items) {
        setContentDescription(String.format(getContext().getString(contentDescriptionResource), (Object[]) items));
    }

    /**
     * While playing, the pause drawable is shown whatever resource is passed.
     */
    protected void setIcon(int resource) {
        if (playIcon != null) {
            if (isPlaying()) {
                playIcon.setImageResource(R.drawable.ic_pause_circ_dark_34dp);
            } else {
                playIcon.setImageResource(resource);
            }
        }
    }

    protected void setImageContentDescription(String description) {
        if (playIcon != null && !isAccessibilityEnabled) {
            playIcon.setContentDescription(description);
        }
    }

    /**
     * Only ever shows the warning area; null or empty warnings leave its current visibility and
     * text unchanged.
     */
    protected void setWarningText(String warnings) {
        if (warningText != null && warnings != null && ! warnings.isEmpty()) {
            waringView.setVisibility(VISIBLE);
            warningText.setText(warnings);
        }
    }

    protected boolean isContinuousPlay() {
        return continuousPlay;
    }

    protected PlayCallback getPlayCallback() {
        return playCallback;
    }

    /**
     * Overrides the continuous_play XML value and takes effect on the next click.
     */
    public void setContinuousPlay(boolean continuousPlay) {
        this.continuousPlay = continuousPlay;
    }

    /**
     * Non-static inner class, so each instance belongs to a BasePlayButton and can call its
     * getContext; optional texts default to null and visibility updates default to on.
     */
    public abstract class ButtonData {

        protected ButtonData() {
        }

        protected abstract void play(PlayCallback callback);

        protected abstract void continuousPlay(PlayCallback callback);

        protected abstract String getId();

        protected String getType() {
            return null;
        }

        protected String getWarnings() {
            return null;
        }

        protected String getSubtext() {
            return null;
        }

        protected String getPlayingSubtext() {
            return null;
        }

        protected abstract String getContentDescription();

        protected abstract boolean canPlay();

        protected boolean shouldUpdateVisibility() {
            return true;
        }
    }
}
