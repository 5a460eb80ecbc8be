/*
 * Filter criteria that combine free text with a Category. The fields are public and unchecked.
 */
package app.deadline;

public class DeadlineFilter {
    public String text;
    public Category category;
}
