package transition;

/** The default transition that beginDelayedTransition uses when none is given. */
public class AutoTransition extends Transition {

    public AutoTransition() {
    }
}
