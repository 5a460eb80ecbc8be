package app.deadline;

import mellalix.it.quavovel.model.ExtraModel.Extra;

/**
 * Public mutable holder with no validation; dueDate and lastDueDate stay as raw strings.
 */
public class DeadlineDetail {
    public int code;
    public String name;
    public String dueDate;
    public int period;
    public int noticeDays;
    public boolean notifyEnabled;
    public int userId;
    public String token;
    public String device;
    public String notes;
    public boolean archived;
    public String lastDueDate;
    public String time;
    public int categoryId;
    public Extra extra;
}
