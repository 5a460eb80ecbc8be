package transition;

import android.view.View;
import android.view.ViewGroup;

import androidx.transition.TransitionValues;

import java.util.ArrayList;

/**
 * A transition on a scene root: captureValues records the start and end values of the root's
 * views, playTransition runs it and reports its end to the listeners.
 */
public abstract class Transition implements Cloneable {

    private ArrayList<TransitionListener> listeners = new ArrayList<TransitionListener>();
    private TransitionValuesMaps startValues = new TransitionValuesMaps();
    private TransitionValuesMaps endValues = new TransitionValuesMaps();
    private boolean paused = false;

    /** start = true records the start values, false the end values. */
    void captureValues(ViewGroup sceneRoot, boolean start) {
        TransitionValuesMaps values = start ? startValues : endValues;
        values.viewValues.clear();
        values.idValues.clear();
        values.itemIdValues.clear();
        values.nameValues.clear();
        captureHierarchy(sceneRoot, values);
    }

    private void captureHierarchy(View view, TransitionValuesMaps values) {
        values.viewValues.put(view, new TransitionValues(view));
        if (view.getId() != View.NO_ID) {
            values.idValues.put(view.getId(), view);
        }
        String name = view.getTransitionName();
        if (name != null) {
            values.nameValues.put(name, view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                captureHierarchy(group.getChildAt(i), values);
            }
        }
    }

    /** Nothing is animated here, so playing the transition ends it at once. */
    void playTransition(ViewGroup sceneRoot) {
        paused = false;
        end();
    }

    void forceToEnd(ViewGroup sceneRoot) {
        end();
    }

    void pause(ViewGroup sceneRoot) {
        paused = true;
    }

    void resume(ViewGroup sceneRoot) {
        paused = false;
    }

    void cancel(boolean notifyEnd) {
        paused = false;
        startValues = new TransitionValuesMaps();
        endValues = new TransitionValuesMaps();
        if (notifyEnd) {
            end();
        }
    }

    private void end() {
        // A copy, since a listener may remove itself while it is told.
        ArrayList<TransitionListener> current = new ArrayList<TransitionListener>(listeners);
        for (TransitionListener listener : current) {
            listener.onTransitionEnd(this);
        }
    }

    public Transition addListener(TransitionListener listener) {
        listeners.add(listener);
        return this;
    }

    public Transition removeListener(TransitionListener listener) {
        listeners.remove(listener);
        return this;
    }

    @Override
    public Transition clone() {
        try {
            Transition clone = (Transition) super.clone();
            clone.listeners = new ArrayList<TransitionListener>();
            clone.startValues = new TransitionValuesMaps();
            clone.endValues = new TransitionValuesMaps();
            clone.paused = false;
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
