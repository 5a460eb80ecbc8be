/*
 * Callback that Transition's end step invokes on each registered listener.
 */
package transition;

public interface TransitionListener {

    void onTransitionEnd(Transition transition);
}
