package app.deadline;

/**
 * Marker for the results that the local database tasks hand to their listeners.
 */
public interface DbResult {
}
