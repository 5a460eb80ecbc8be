package app.savedstate;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryOwner;

/**
 * A lifecycle owner that also hands out its SavedStateRegistry.
 */
public interface SavedStateOwner extends LifecycleOwner, SavedStateRegistryOwner {
    SavedStateRegistry getSavedStateRegistry();
}
