package app.deadline;

/**
 * Adds a Category to the id and title inherited from DeadlineBase.
 */
public class DeadlineFiltered extends DeadlineBase {
    public Category category;
}
