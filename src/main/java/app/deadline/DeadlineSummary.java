/*
 * Response record of four strings: subject, body, author and creation date.
 */
package app.deadline;

public class DeadlineSummary implements Response {
    public String subject;
    public String body;
    public String author;
    public String createdDate;
}
