package app.deadline;

/**
 * Marker for the results that the service calls hand back; callers cast it to the concrete type.
 */
public interface Response {
}
