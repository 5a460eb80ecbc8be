/*
 * Stores a SavedStateOwner on a View as a tag keyed by TagIds.viewTagId.
 */
package app.savedstate;

import android.view.View;

public abstract class ViewExtensions {
    public static final void setViewOwner(View view, SavedStateOwner savedStateOwner) {
        view.setTag(TagIds.viewTagId, savedStateOwner);
    }
}
