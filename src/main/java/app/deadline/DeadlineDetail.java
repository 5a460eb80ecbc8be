package app.deadline;

import mellalix.it.quavovel.model.ExtraModel.Extra;

/**
 * Public mutable holder with no validation; dueDate and issuedDate stay as raw strings.
 */
public class DeadlineDetail {
    public int code;
    public String name;
    public String notes;
    public int reminderDays;
    public int repeatCount;
    public boolean completed;
    public int sortOrder;
    public String dueDate;
    public String issuedDate;
    public String reference;
    public boolean archived;
    public String categoryName;
    public String owner;
    public int extraId;
    public Extra extra;
}
