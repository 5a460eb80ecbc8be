package app.deadline;

/**
 * Adds a Category order to the id and title inherited from DeadlineBase.
 */
public class DeadlineFiltered extends DeadlineBase {
    public Category order;
}
