/*
 * Public mutable pair of a label and a count, returned as a Response.
 */
package app.deadline;

public class DeadlineCounter implements Response {
    public String label;
    public int count;
}
