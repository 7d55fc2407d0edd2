/*
 * Contract for handing out the CustomToolbar that an implementer exposes.
 */
package uk.co.quarator.music.ui;

import uk.co.quarator.music.ui.components.CustomToolbar;

public interface ToolbarAccessor {
    CustomToolbar getToolbar();
}
