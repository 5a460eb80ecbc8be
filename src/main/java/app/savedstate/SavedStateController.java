/*
 * Wraps a SavedStateRegistry for one SavedStateOwner and drives it through attach, restore and
 * save. attach must run while the owner's lifecycle is still INITIALIZED. It adds a Recreator
 * observer and attaches the registry to the lifecycle. restoreState attaches on first use and
 * restores only before the lifecycle reaches STARTED, and otherwise throws. saveState writes
 * straight from the registry into the bundle.
 */
package app.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry;

public final class SavedStateController {
    private final SavedStateOwner owner;
    private final SavedStateRegistry registry;
    /**
     * Set by attach, and read by restoreState so that it does not attach a second time.
     */
    private boolean attached;

    public static final Factory FACTORY = new Factory();

    public final static class Factory {
        public final SavedStateController create(SavedStateOwner savedStateOwner) {
            return new SavedStateController(savedStateOwner);
        }

        private Factory() {
        }
    }

    public static final SavedStateController create(SavedStateOwner savedStateOwner) {
        return FACTORY.create(savedStateOwner);
    }

    private SavedStateController(SavedStateOwner savedStateOwner) {
        this.owner = savedStateOwner;
        this.registry = new SavedStateRegistry();
    }

    public final SavedStateRegistry getSavedStateRegistry() {
        return this.registry;
    }

    public final void attach() {
        Lifecycle lifecycle = this.owner.getLifecycle();
        if (lifecycle.getCurrentState() != Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
        }
        lifecycle.addObserver(new Recreator(owner));
        registry.performAttach$savedstate_release(lifecycle);
        attached = true;
    }
    public final void restoreState(Bundle bundle) {
        if (!attached) {
            attach();
        }
        Lifecycle lifecycle = owner.getLifecycle();
        // Example: in CREATED the state is not at least STARTED, so the bundle is restored. In
        // STARTED or RESUMED the call throws IllegalStateException.
        if (!lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            registry.performRestore$savedstate_release(bundle);
            return;
        }
        throw new IllegalStateException(("performRestore cannot be called when owner is " + lifecycle.getCurrentState()).toString());
    }

    public final void saveState(Bundle bundle) {
        registry.performSave(bundle);
    }
}
