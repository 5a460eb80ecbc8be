package app.deadline;

/**
 * Choice passed to DialogHelper's dialogs; every caller passes null.
 */
public class ItemChoice {
}
