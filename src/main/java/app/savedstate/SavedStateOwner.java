package app.savedstate;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.a_2;

/**
 * A lifecycle owner that also hands out its a_2 registry.
 */
public interface SavedStateOwner extends LifecycleOwner {
    a_2 getSavedStateRegistry();
}
