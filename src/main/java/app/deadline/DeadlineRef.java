/*
 * Mutable record that ties a numeric code and a label to a Category.
 */
package app.deadline;

public class DeadlineRef {
    public int code;
    public String label;
    public Category category;
}
