/*
 * Renders each Deadline as a recurring-event row. The row shows the name, an active or inactive
 * icon, and a line joining start date, recurrence and optional end date. Below that come a
 * next-date line with an optional time and a category badge. isUrgent picks both the icon and the
 * colour of the two text lines. getView reads rows from the items field, which setItems keeps in
 * step with the ArrayAdapter's storage. The badge comes from the list stored by setSource, with
 * the same show/hide rules as the flat deadline list.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.Strings;
import app.util.ColorUtils;
import app.util.DateHelper;
import app.util.CalendarHelper;
import app.util.DeadlineCalculator;

import app.deadline.Category;
import app.deadline.Deadline;
import app.deadline.DeadlineList;

import mellalix.it.quavovel.R;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventAdapter extends ArrayAdapter {

    /**
     * Resource ids picked per row by isUrgent; being private, only this class could change them,
     * and it never does.
     */
    private static int activeColor = R.color.text_active;
    private static int inactiveColor = R.color.text_inactive;
    private static int activeIcon = R.drawable.icon_active;
    private static int inactiveIcon = R.drawable.icon_inactive;

    private Context context;
    private int layoutId;
    private List items;
    /**
     * List returned by copy() in setSource; null hides every badge.
     */
    private DeadlineList highlight;

    static class EventHolder {
        private TextView title;
        private ImageView icon;
        private TextView deadlineText;
        private TextView dateText;
        private TextView subtitle;
    }

    public EventAdapter(Context context, int layoutId, List items) {
        super(context, layoutId, items);
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
    }

    public List getItems() {
        return items;
    }

    /**
     * True only when notifyEnabled is set and one of three holds. Either there is no subject, or priority
     * is not -1 and lastDueDate is empty, or priority is not -1 and the end is not yet reached. With
     * notifyEnabled false it is always false.
     */
    public boolean isUrgent(Deadline deadline) {
        return deadline.notifyEnabled && (
                Strings.isEmptyString(deadline.subject)
                        || (deadline.priority != -1
                        && Strings.isEmptyString(deadline.lastDueDate))
                        || (deadline.priority != -1
                        && !DeadlineCalculator.isEndReached(deadline))
        );
    }

    public void setSource(DeadlineList categoryList) {
        if (categoryList != null) {
            this.highlight = categoryList.copy();
        } else {
            this.highlight = null;
        }
    }

    /**
     * The ArrayAdapter's own storage takes a copy of the rows in place of the old ones, so its
     * count matches the list that getView reads, even when the same list comes again.
     */
    public void setItems(List items) {
        // The copy is taken before clear(), because items may be the very list the ArrayAdapter
        // uses as storage; clearing it first would leave nothing to add back.
        List rows = new ArrayList(items);
        clear();
        this.items = items;
        this.addAll(rows);
    }

    /**
     * Same rule as the flat deadline list: show only for a set list, a positive id and a found
     * category, else INVISIBLE so the row layout keeps its space.
     */
    private void applyHighlight(EventHolder holder, int id) {
        if (highlight != null && id > 0) {
            Category category = highlight.findById(id);
            if (category != null) {
                holder.subtitle.setText(category.label);
                holder.subtitle.setTextColor(ColorUtils.contrastColor(category.color));
                holder.subtitle.setBackgroundColor(ColorUtils.parseColor(category.color));
                holder.subtitle.setVisibility(View.VISIBLE);
            } else {
                holder.subtitle.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.subtitle.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        View view = row;
        EventHolder holder = null;
        Deadline e;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layoutId, parent, false);
            holder = new EventHolder();
            holder.title = (TextView) view.findViewById(R.id.deadline_title);
            holder.icon = (ImageView) view.findViewById(R.id.deadline_urgency);
            holder.deadlineText = (TextView) view.findViewById(R.id.deadline_text);
            holder.dateText = (TextView) view.findViewById(R.id.deadline_next_date);
            holder.subtitle = (TextView) view.findViewById(R.id.deadline_category);
            view.setTag(holder);
        } else {
            holder = (EventHolder) view.getTag();
        }
        // Positions index the items field, so its size must match the count the ArrayAdapter
        // reports, which setItems keeps true.
        e = (Deadline) items.get(position);
        holder.title.setText(e.name);
        // isUrgent is evaluated once for the colour and once for the icon; both share one result,
        // since nothing changes in between.
        int textColor = (isUrgent(e)) ? activeColor : inactiveColor;
        int icon = (isUrgent(e)) ? activeIcon : inactiveIcon;
        holder.icon.setImageResource(icon);

        // e.firstDueDate is formatted as the start date and e.subject as the end date.
        String deadlineText = context.getString(R.string.label_date) + ": " + DateHelper.toLocalizedDate(context, e.firstDueDate);
        String periodicityText = context.getString(R.string.label_periodicity)
                + ": " + DateHelper.describeRecurrence(context, e.priority, e.extra);
        // The one computed next date feeds both the weekday name and the formatted date, so the
        // two always describe the same day.
        Date nextDeadline = DeadlineCalculator.nextDueDate(e, null);
        String dayName = CalendarHelper.getWeekdayName(context, nextDeadline, true);
        String dateText = context.getString(R.string.label_next_date)
                + ": " + dayName + " " + DateHelper.formatLocalizedDate(context, nextDeadline);
        String endDateText = null;
        // Without a subject, endDateText stays null and the summary line ends after the
        // periodicity part.
        if (!Strings.isEmptyString(e.subject)) {
            endDateText = context.getString(R.string.label_end_date) + ": " + DateHelper.toLocalizedDate(context, e.subject);
        }

        // The time is appended only when a next date is actually shown
        boolean showTime = true;

        // && binds tighter than ||, so the next date is replaced when the deadline is one-time and
        // has an end date, or when isEndReached is true for any kind.
        if (DeadlineCalculator.isOneTime(e.priority) && !Strings.isEmptyString(e.subject)
                || DeadlineCalculator.isEndReached(e)) {
            dateText = context.getString(R.string.label_next_date)
                    + ": " + context.getString(R.string.no_next_date);
            showTime = false;
        }

        // Example result: "<date label>: start - <periodicity label>: recurrence", followed by " -
        // <end label>: end" when an end date exists.
        String deadlineComplete = deadlineText + " - " + periodicityText;
        if (endDateText != null) {
            deadlineComplete += " - " + endDateText;
        }

        // A time is added only to a real next date, never after the no-next-date text.
        if (!Strings.isEmptyString(e.time) && showTime) {
            dateText += " " + e.time;
        }

        holder.deadlineText.setText(deadlineComplete);
        // Both lines share one colour, so a row reads as entirely active or entirely inactive.
        holder.deadlineText.setTextColor(ContextCompat.getColor(context, textColor));
        holder.dateText.setText(dateText);
        holder.dateText.setTextColor(ContextCompat.getColor(context, textColor));
        applyHighlight(holder, e.categoryId);
        return view;
    }

}
