/*
 * Shows Category entries in a list or drop-down. Each row has the name as title, the label as a
 * subtitle painted on the category colour in a contrasting text colour, and optionally the
 * deadline count in brackets. getView and getDropDownView both call one binding method. That
 * method recycles rows through a holder in the view tag and records the bound Category in the
 * holder's public item field. Rows are read from the items field, which setItems keeps matched to
 * the ArrayAdapter's storage.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.deadline.Category;

import app.util.ColorUtils;

import mellalix.it.quavovel.R;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter extends ArrayAdapter {

    private Context context;
    private int layoutId;
    private List items;
    /**
     * Set only by the constructor; when false the extra view gets an empty string, so a recycled
     * row never shows a stale count.
     */
    private boolean showExtra;

    public class ItemHolder {
        public Category item;
        private TextView title;
        private TextView extra;
        private TextView subtitle;
    }

    public ItemAdapter(Context context, int layoutId, List items, boolean showExtra) {
        super(context, layoutId, items);
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
        this.showExtra = showExtra;
    }

    public List getItems() {
        return items;
    }

    /**
     * bindRow reads positions from this field, so the ArrayAdapter's own storage is refilled with
     * the same entries (from a copy, as the list given may be that storage itself).
     */
    public void setItems(List items) {
        // The copy must be taken before clear(), which would otherwise empty the given list when
        // it is the storage list.
        List entries = new ArrayList(items);
        this.items = items;
        this.clear();
        this.addAll(entries);
    }

    private View bindRow(int position, View row, ViewGroup parent) {
        View view = row;
        ItemHolder holder = null;
        Category category;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layoutId, parent, false);
            holder = new ItemHolder();
            holder.subtitle = (TextView) view.findViewById(R.id.category_subtitle);
            holder.extra = (TextView) view.findViewById(R.id.category_extra);
            holder.title = (TextView) view.findViewById(R.id.category_title);
            view.setTag(holder);
        } else {
            holder = (ItemHolder) view.getTag();
        }
        category = (Category) items.get(position);
        // Public, so code holding the row view can reach its Category through the tag.
        holder.item = category;
        holder.title.setText(category.name);
        holder.subtitle.setText(category.label);
        String extra = "";
        if (showExtra) {
            // For example a deadlineCount of 4 shows as "(4)".
            extra = "(" + category.deadlineCount + ")";
        }
        holder.extra.setText(extra);

        // Only the subtitle is coloured; the title and extra keep the layout's colours.
        int color = ColorUtils.parseColor(category.color);
        int contrast = ColorUtils.contrastColor(category.color);
        holder.subtitle.setBackgroundColor(color);
        holder.subtitle.setTextColor(contrast);

        return view;
    }

    public View getDropDownView(int position, View row, ViewGroup parent) {
        return bindRow(position, row, parent);
    }

    public View getView(int position, View row, ViewGroup parent) {
        return bindRow(position, row, parent);
    }

}
