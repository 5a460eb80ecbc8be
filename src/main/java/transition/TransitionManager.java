/*
 * Runs delayed transitions on a scene root. beginDelayedTransition marks the root as pending, ends
 * its running transitions, captures start values and waits for the next pre-draw. The listener
 * then captures end values, pauses the transitions already running there and plays the new one.
 * Running transitions live per thread in a weakly held map keyed by scene root, and each removes
 * itself when it ends. If the root is detached before drawing, the pending transition is cancelled
 * and the paused ones resume.
 */
package transition;

import androidx.core.view.ViewCompat;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.collection.ArrayMap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class TransitionManager {

    // Per-thread, weakly held map of scene roots to their running transitions.
    private static ThreadLocal <WeakReference <ArrayMap <ViewGroup, ArrayList <Transition>>>> runningTransitions = new ThreadLocal();
    /**
     * Roots that have a transition waiting for their next pre-draw; a root appears here at most
     * once.
     */
    static ArrayList <ViewGroup> sceneRoots = new ArrayList();
    private static Transition defaultTransition = new AutoTransition();

    /**
     * Returns the current thread's map, or builds and stores a new one when none was set or the
     * weak reference was cleared. Because only a weak reference is kept here, entries last only
     * while something else holds the map, such as a listener created in onPreDraw.
     */
    static ArrayMap <ViewGroup, ArrayList <Transition>> getRunningTransitions() {
        WeakReference <ArrayMap <ViewGroup, ArrayList <Transition>>> runningTransitions = TransitionManager.runningTransitions.get();
        if (runningTransitions != null) {
            ArrayMap <ViewGroup, ArrayList <Transition>> arrayMap = runningTransitions.get();
            if (arrayMap != null) {
                return arrayMap;
            }
        }
        ArrayMap<ViewGroup, ArrayList<Transition>> newMap = new ArrayMap<ViewGroup, ArrayList<Transition>>();
        TransitionManager.runningTransitions.set(new WeakReference(newMap));
        return newMap;
    }

    /**
     * Ending the current transitions first means start values reflect their final state rather
     * than some point mid-animation.
     */
    private static void startTransition(ViewGroup sceneRoot, Transition transition) {
        ArrayList <Transition> currentTransitions = getRunningTransitions().get(sceneRoot);
        if (currentTransitions != null && currentTransitions.size() > 0) {
            int size = currentTransitions.size();
            int i = 0;
            while (i < size) {
                Transition next = currentTransitions.get(i);
                i++;
                next.forceToEnd(sceneRoot);
            }
        }

        if (transition != null)
            transition.captureValues(sceneRoot, true);
        Scene.exitScene(sceneRoot);
    }

    public static void beginDelayedTransition(ViewGroup sceneRoot, Transition transition) {
        // A root already pending is ignored, so two calls before the next frame produce one
        // transition, and a root not yet laid out is skipped because it has no start state.
        if (!sceneRoots.contains(sceneRoot) && ViewCompat.isLaidOut(sceneRoot)) {
            sceneRoots.add(sceneRoot);
            if (transition == null) {
                transition = defaultTransition;
            }
            // Cloning keeps the shared default, or the caller's transition, from collecting this
            // root's values or listeners.
            transition = transition.clone();
            startTransition(sceneRoot, transition);
            Scene.setCurrentScene(sceneRoot, null);
            addTransitionListener(sceneRoot, transition);
        }
    }

    private static void addTransitionListener(ViewGroup sceneRoot, Transition transition) {
        if (transition != null && sceneRoot != null) {
            PreDrawAttachListener preDrawAttachListener = new PreDrawAttachListener(transition, sceneRoot);
            sceneRoot.addOnAttachStateChangeListener(preDrawAttachListener);
            sceneRoot.getViewTreeObserver().addOnPreDrawListener(preDrawAttachListener);
        }
    }

    private static class PreDrawAttachListener implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {

        Transition transition;
        ViewGroup sceneRoot;

        PreDrawAttachListener(Transition transition, ViewGroup sceneRoot) {
            this.transition = transition;
            this.sceneRoot = sceneRoot;
        }

        private void removeListeners() {
            this.sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
            this.sceneRoot.removeOnAttachStateChangeListener(this);
        }

        /**
         * Returning true in every path lets the frame draw either way.
         */
        public boolean onPreDraw() {
            // Skip the transition if the scene root is no longer pending (e.g. it was detached).
            removeListeners();
            // A false result means the root was no longer pending, for example after it was
            // detached, so nothing is played.
            if (!sceneRoots.remove(this.sceneRoot)) {
                return true;
            }
            final ArrayMap <ViewGroup, ArrayList <Transition>> runningTransitions = getRunningTransitions();
            ArrayList <Transition> currentTransitions = runningTransitions.get(this.sceneRoot);
            ArrayList <Transition> previousRunningTransitions = null;
            if (currentTransitions == null) {
                currentTransitions = new ArrayList<Transition>();
                runningTransitions.put(this.sceneRoot, currentTransitions);
            } else if (currentTransitions.size() > 0) {
                // The copy is taken before the new transition is added, so the pause loop below
                // touches only the older transitions and not the one about to play.
                previousRunningTransitions = new ArrayList<Transition>(currentTransitions);
            }
            currentTransitions.add(this.transition);
            this.transition.addListener(new TransitionListener() {

                // Holds the map strongly while the transition keeps this listener, and drops the
                // ended transition from its root's list so that list holds only transitions still
                // in progress.
                public void onTransitionEnd(Transition endedTransition) {
                    runningTransitions.get(PreDrawAttachListener.this.sceneRoot).remove(endedTransition);
                    endedTransition.removeListener(this);
                }
            });
            transition.captureValues(this.sceneRoot, false);
            if (previousRunningTransitions != null) {
              int size = previousRunningTransitions.size();
              int i = 0;
              while (i < size) {
                  Transition previous = previousRunningTransitions.get(i);
                  i++;
                  previous.pause(this.sceneRoot);
              }
            }
            // At this point both start and end values have been captured, which playTransition
            // relies on.
            this.transition.playTransition(this.sceneRoot);
            return true;
        }

        public void onViewAttachedToWindow(View v) {
        }

        /**
         * Removing the root from sceneRoots makes any later onPreDraw for it return early, and
         * resuming undoes the pause applied when this transition would have started.
         */
        public void onViewDetachedFromWindow(View view) {
            removeListeners();
            TransitionManager.sceneRoots.remove(this.sceneRoot);
            ArrayList <Transition> arrayList = TransitionManager.getRunningTransitions().get(this.sceneRoot);
            if (arrayList != null && arrayList.size() > 0) {
                int size = arrayList.size();
                int i = 0;
                while (i < size) {
                    Transition running = arrayList.get(i);
                    i++;
                    running.resume(this.sceneRoot);
                }
            }
            // Cancels only the pending transition; the running ones are resumed to run to their end.
            this.transition.cancel(true);
        }
    }
}
