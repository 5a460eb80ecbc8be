/*
 * Backs an expandable list where each group is a Category and its children are Deadline entries,
 * found in a HashMap under the group's name. The constructor builds a default category through
 * CategoryPresenter and adds it to an empty group list. getGroup also uses that default category
 * for any null entry. Group rows show the name with the child count on the category colours. Child
 * rows use the same days-left status mapping as the flat deadline list, plus a badge for their
 * group's category. Row ids come from Category.id and Deadline.id and are declared stable.
 */
package app.ui.adapters;

import mellalix.it.quavovel.R;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import app.util.Strings;
import app.util.ColorUtils;
import app.util.DateHelper;

import mellalix.it.quavovel.CustomViews.GiorniRestanti_ImageView;

import app.deadline.Category;
import app.deadline.Deadline;

import category.CategoryPresenter;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.List;

/**
 * Groups are Category objects. children maps each category name to a List of Deadline children.
 */
public class GroupedAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List groups;
    /**
     * Keyed by Category.name, with each value a List of Deadline; getChild, getChildId and
     * getChildrenCount all cast the looked-up value to List.
     */
    private HashMap children;
    private int groupLayoutId;
    private int childLayoutId;
    private Category defaultGroup;

    public GroupedAdapter(Context context, int groupLayoutId, int childLayoutId, List groups, HashMap children) {
        super();
        this.context = context;
        this.groups = groups;
        this.children = children;
        this.groupLayoutId = groupLayoutId;
        this.childLayoutId = childLayoutId;
        CategoryPresenter model = new CategoryPresenter(context, null);
        this.defaultGroup = model.createNewCategory();
        // An empty list still shows one group: the default category
        if (groups.size() == 0) {
            // The caller's list is changed in place, so it must support add(); children then needs
            // a list under the default group's name.
            groups.add(defaultGroup);
        }
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Going through getGroup means a null entry uses the default group's name as the key.
        Category g = (Category) getGroup(groupPosition);
        // Every group name must map to a List in children, the default group's included. Groups
        // that share a name share one child list.
        return ((List) children.get(g.name)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        Category g = (Category) getGroup(groupPosition);
        // The id must stay with the same deadline across data changes, as hasStableIds returns
        // true.
        return ((Deadline) ((List) children.get(g.name)).get(childPosition)).id;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View row, ViewGroup parent) {

        View view = row;
        ChildHolder holder = null;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ChildHolder();
            view = inflater.inflate(this.childLayoutId, parent, false);
            holder.title = (TextView) view.findViewById(R.id.deadline_title);
            holder.icon = (GiorniRestanti_ImageView) view.findViewById(R.id.deadline_urgency);
            holder.status = (TextView) view.findViewById(R.id.deadline_text);
            holder.dateText = (TextView) view.findViewById(R.id.deadline_date_text);
            holder.note = (TextView) view.findViewById(R.id.deadline_note);
            holder.category = (TextView) view.findViewById(R.id.deadline_category);
            view.setTag(holder);
        } else {
            holder = (ChildHolder) view.getTag();
        }

        // getChild resolves null groups, so a null entry still yields children of the default
        // group.
        Deadline e = (Deadline) this.getChild(groupPosition, childPosition);
        holder.title.setText(e.name);
        // The literal text "null" marks a missing note; description must be non-null for
        // compareTo.
        if (e.description.compareTo("null") != 0) {
            holder.note.setText(e.description);
            holder.note.setVisibility(View.VISIBLE);
        } else {
            holder.note.setVisibility(View.GONE);
        }
        int daysLeft = e.daysLeft;
        String txt_scadenza = DateHelper.dateLabel(context, daysLeft);
        if (!Strings.isEmptyString(e.time)) {
            txt_scadenza += " " + e.time;
        }

        int statusRes = 0, color = 0;

        // Worked cases: -2 gives overdue with the expired colour and light icon, 0 gives today, 1
        // gives tomorrow, and 4 gives the in-days string with the active colour and dark icon.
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

        holder.icon.setDaysText(daysLeft);

        Resources createdInContext = parent.getResources();
        String stringa_stato = createdInContext.getString(statusRes);
        // The sign is dropped so -2 is formatted into the overdue string as 2; 0 skips formatting.
        if (daysLeft < 0) daysLeft = -daysLeft;

        if (daysLeft != 0) stringa_stato = String.format(stringa_stato, daysLeft);

        holder.status.setText(stringa_stato);
        holder.status.setTextColor(ContextCompat.getColor(context, color));
        holder.dateText.setText(txt_scadenza);

        // Reads groups directly rather than through getGroup, so a null entry hides the badge here
        // while its header uses the default category.
        Category category = (Category) groups.get(groupPosition);
        if (category != null) {
            holder.category.setText(category.label);
            int c = ColorUtils.contrastColor(category.color);
            holder.category.setTextColor(c);
            holder.category.setBackgroundColor(ColorUtils.parseColor(category.color));
            holder.category.setVisibility(View.VISIBLE);
        } else {
            holder.category.setVisibility(View.INVISIBLE);
        }


        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Category g = (Category) getGroup(groupPosition);
        // This count drives the header text built in getGroupView.
        return ((List) children.get(g.name)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        Category category;
        category = (Category) groups.get(groupPosition);
        // Null entries resolve to defaultGroup, so callers always get a non-null Category.
        if (category == null) category = defaultGroup;
        return category;
    }

    @Override
    public int getGroupCount() {
        // Null entries are counted too, and each one shows as the default group.
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return ((Category) getGroup(groupPosition)).id;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View row, ViewGroup parent) {
        View view = row;
        GroupHolder holder = null;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new GroupHolder();
            view = inflater.inflate(this.groupLayoutId, parent, false);
            holder.title = (TextView) view.findViewById(R.id.deadline_category);
            view.setTag(holder);
        } else {
            holder = (GroupHolder) view.getTag();
        }
        Category group = (Category) getGroup(groupPosition);
        int childrenCount = getChildrenCount(groupPosition);
        // An empty group shows no title text but still gets its colours; for example 3 children
        // under "Work" give "Work (3)".
        if (childrenCount == 0) {
            holder.title.setText("");
        } else {
            holder.title.setText(group.name + " (" + childrenCount + ")");
        }

        int color = ColorUtils.parseColor(group.color);
        int contrast = ColorUtils.contrastColor(group.color);
        holder.title.setBackgroundColor(color);
        holder.title.setTextColor(contrast);


        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Declaring stable ids requires group ids and child ids to stay unique and tied to the
        // same item when the data changes.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Cached in the view tag; a recycled group view must come from groupLayoutId.
     */
    static class GroupHolder {
        TextView title;
    }

    /**
     * Cached in the view tag; a recycled child view must come from childLayoutId.
     */
    static class ChildHolder {
        TextView title;
        GiorniRestanti_ImageView icon;
        TextView status;
        TextView dateText;
        TextView note;
        TextView category;
    }

}
