/*
 * Pairs a numeric code with a label, both set by the constructor and publicly mutable.
 */
package app.deadline;

public class LabeledCode {

    public LabeledCode(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int code;
    public String label;
}
