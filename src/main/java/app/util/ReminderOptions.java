/*
 * Lists the repeat choices offered to the user as code and label pairs, in a fixed order from
 * one-time to every ten years; the codes are the priority values that DeadlineCalculator reads.
 */
package app.util;

import android.content.Context;

import app.deadline.LabeledCode;
import mellalix.it.quavovel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the list of recurrence options.
 */
public abstract class ReminderOptions {
    /**
     * Returns the recurrence options as code/label pairs.
     */
    public static List buildOptions(Context context) {
        // Codes follow DeadlineCalculator. -1 is one-time. Other negatives are day steps of the
        // absolute value, less 100 when it is above 100: -7 gives 7 days and -102 gives 2. Codes 1
        // to 12 are month steps, and 12 yields one occurrence a year. Codes above 12 step
        // priority/12 years, so 24 gives 2 years.
        List<LabeledCode> items = new ArrayList<>();
        items.add(new LabeledCode(-1, context.getString(R.string.one_time)));
        items.add(new LabeledCode(-101, context.getString(R.string.once_a_month)));
        items.add(new LabeledCode(-102, context.getString(R.string.every_other_day)));
        items.add(new LabeledCode(-7, context.getString(R.string.weekly)));
        items.add(new LabeledCode(-14, context.getString(R.string.every_other_week)));
        items.add(new LabeledCode(-21, context.getString(R.string.every_3_weeks)));
        items.add(new LabeledCode(-28, context.getString(R.string.every_4_weeks)));
        items.add(new LabeledCode(-56, context.getString(R.string.every_8_weeks)));
        items.add(new LabeledCode(1, context.getString(R.string.monthly)));
        items.add(new LabeledCode(2, context.getString(R.string.every_other_month)));
        items.add(new LabeledCode(3, context.getString(R.string.every_3_months)));
        items.add(new LabeledCode(4, context.getString(R.string.every_4_months)));
        items.add(new LabeledCode(6, context.getString(R.string.every_6_months)));
        items.add(new LabeledCode(12, context.getString(R.string.yearly)));
        items.add(new LabeledCode(24, context.getString(R.string.every_other_year)));
        items.add(new LabeledCode(36, context.getString(R.string.every_3_years)));
        items.add(new LabeledCode(48, context.getString(R.string.every_4_years)));
        items.add(new LabeledCode(60, context.getString(R.string.every_5_years)));
        items.add(new LabeledCode(72, context.getString(R.string.every_6_years)));
        items.add(new LabeledCode(120, context.getString(R.string.every_10_years)));
        return items;
    }
}
