/*
 * Renders each Deadline in a flat list as one row. The row shows its name, an optional note, a
 * days-left icon, a status sentence, a date label with an optional time, and a category badge.
 * getView inflates or recycles a row and caches its child views in a holder stored in the view
 * tag. It then maps daysLeft to one of four status strings, text colours and icon modes. The badge
 * is filled from the list that setSource stores; until setSource receives a non-null list, every
 * badge stays invisible.
 */
package app.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import mellalix.it.quavovel.R;

import app.util.Strings;
import app.util.ColorUtils;
import app.util.DateHelper;

import mellalix.it.quavovel.CustomViews.GiorniRestanti_ImageView;

import app.deadline.Category;
import app.deadline.Deadline;
import app.deadline.DeadlineList;

import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * A flat list of Deadline rows. The status logic matches the grouped child rows, plus a category
 * badge looked up by categoryId.
 */
public class DeadlineAdapter extends ArrayAdapter {

    private Context context;
    private int layoutId;
    private List items;
    /**
     * List returned by copy() in setSource; when null, applyHighlight hides every badge.
     */
    private DeadlineList highlight;

    static class DeadlineHolder {
        TextView title;
        GiorniRestanti_ImageView icon;
        TextView status;
        TextView dateText;
        TextView note;
        private TextView highlightView;
    }

    public DeadlineAdapter(Context context, int layoutId, List items) {
        super(context, layoutId, items);
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
    }

    /**
     * The badge shows only when a list is set, id is positive and findById returns a category.
     * Otherwise it is made INVISIBLE rather than GONE, so it keeps its space in the row layout.
     */
    private void applyHighlight(DeadlineHolder holder, int id) {
        if (highlight != null && id > 0) {
            Category category = highlight.findById(id);
            if (category != null) {
                holder.highlightView.setText(category.label);
                holder.highlightView.setTextColor(ColorUtils.contrastColor(category.color));
                holder.highlightView.setBackgroundColor(ColorUtils.parseColor(category.color));
                holder.highlightView.setVisibility(View.VISIBLE);
            } else {
                holder.highlightView.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.highlightView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only rows bound after this call use the new list; nothing here asks the list to redraw, so
     * rows already on screen keep their badge until they are bound again.
     */
    public void setSource(DeadlineList categoryList) {
        if (categoryList != null) {
            this.highlight = categoryList.copy();
        } else {
            this.highlight = null;
        }
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        View view = row;
        DeadlineHolder holder = null;
        Deadline e;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new DeadlineHolder();
            view = inflater.inflate(this.layoutId, parent, false);
            holder.title = (TextView) view.findViewById(R.id.deadline_title);
            holder.icon = (GiorniRestanti_ImageView) view.findViewById(R.id.deadline_urgency);
            holder.status = (TextView) view.findViewById(R.id.deadline_text);
            holder.dateText = (TextView) view.findViewById(R.id.deadline_date_text);
            holder.note = (TextView) view.findViewById(R.id.deadline_note);
            holder.highlightView = (TextView) view.findViewById(R.id.deadline_category);
            view.setTag(holder);
        } else {
            holder = (DeadlineHolder) view.getTag();
        }
        // Rows are read from the items field, which is the list handed to the ArrayAdapter
        // constructor.
        e = (Deadline) items.get(position);
        holder.title.setText(e.name);
        // The literal text "null" marks a missing note, and the note is then GONE so it takes no
        // space; description must itself be non-null for compareTo to run.
        if (e.description.compareTo("null") != 0) {
            holder.note.setText(e.description);
            holder.note.setVisibility(View.VISIBLE);
        } else {
            holder.note.setVisibility(View.GONE);
        }
        int daysLeft = e.daysLeft;
        String txt_scadenza = DateHelper.dateLabel(context, daysLeft);
        // The time is added after a space only when non-empty, for example a date label followed
        // by " 09:30".
        if (!Strings.isEmptyString(e.time)) {
            txt_scadenza += " " + e.time;
        }

        int statusRes = 0, color = 0;

        // Worked cases: -3 gives the overdue string, expired colour and light icon; 0 gives today
        // with the same colour and icon; 1 gives tomorrow with the active colour and dark icon; 5
        // falls through to the in-days string.
        if (daysLeft < 0) {
            statusRes = R.string.status_overdue;
            color = R.color.text_expired;
            holder.icon.setLightMode();
        } else if (daysLeft == 0) {
            statusRes = R.string.status_today;
            color = R.color.text_expired;
            holder.icon.setLightMode();
        } else if (daysLeft == 1) {
            statusRes = R.string.status_tomorrow;
            color = R.color.text_active;
            holder.icon.setDarkMode();
        } else {
            statusRes = R.string.status_in_days;
            color = R.color.text_active;
            holder.icon.setDarkMode();
        }

        // The icon gets the signed value, before the sign is dropped below.
        holder.icon.setDaysText(daysLeft);

        Resources createdInContext = parent.getResources();
        String stringa_stato = createdInContext.getString(statusRes);
        // An overdue count prints as a positive number, so -3 is formatted into the overdue string
        // as 3.
        if (daysLeft < 0) daysLeft = -daysLeft;

        // The today string (0) is used as is. For 1 the tomorrow string is still passed through
        // format, and extra arguments are ignored when it has no placeholder.
        if (daysLeft != 0) stringa_stato = String.format(stringa_stato, daysLeft);

        holder.status.setText(stringa_stato);

        holder.status.setTextColor(ContextCompat.getColor(context, color));
        holder.dateText.setText(txt_scadenza);
        applyHighlight(holder, e.categoryId);
        return view;
    }

}
