/*
 * A text view that sets itself clickable only while an accessibility service with touch
 * exploration is running and it holds at least one character of text. The check runs once at
 * construction and again after every text change.
 */
package uk.co.quarator.music.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

public class AccessibleTextView extends TextView {

    public AccessibleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialise();
    }

    public AccessibleTextView(Context context) {
        super(context);
        initialise();
    }

    public AccessibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    private void initialise() {
        updateClickable();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        updateClickable();
    }

    private void updateClickable() {
        boolean shouldBeClickable = false;

        AccessibilityManager accessibilityManager = (AccessibilityManager)
                getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);

        // All four conditions must hold; null or empty text leaves it unclickable even with touch
        // exploration on.
        if (accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled()
                && getText() != null && getText().length() > 0) {
            shouldBeClickable = true;
        }
        // Clickability is set on every call, not just raised, so clearing the text or turning the
        // services off makes the view unclickable again at the next check.
        setClickable(shouldBeClickable);
    }

}
