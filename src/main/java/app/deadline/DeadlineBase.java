/*
 * Plain record of an id and a title, returned as a DbResult.
 */
package app.deadline;

public class DeadlineBase implements DbResult {
    public int id;
    public String title;
}
