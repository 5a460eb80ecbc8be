/*
 * Shows LabeledCode entries as rows of a spinner-style list. The closed view and the drop-down
 * rows both go through one binding method. That method reuses row views through a holder kept in
 * the view tag and sets each row's text to the entry's label. It also gives the selected
 * background to any entry whose code equals selectedId, which only the constructor sets.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import mellalix.it.quavovel.R;

import app.deadline.LabeledCode;

import java.util.List;

public class ChoiceAdapter extends ArrayAdapter {

    List items;
    private Context context;
    private int layoutId;
    private int selectedId;

    public class ChoiceHolder {
        public LabeledCode item;
        private TextView label;
    }

    public ChoiceAdapter(Context context, int layoutId, List items, int selectedId) {
        super(context, layoutId, items);
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
        this.selectedId = selectedId;
    }

    /**
     * A recycled row must have been built by this method, because its tag is cast back to
     * ChoiceHolder.
     */
    private View bindRow(int position, View row, ViewGroup parent) {
        View view = row;
        ChoiceHolder holder = null;
        LabeledCode code;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layoutId, parent, false);
            holder = new ChoiceHolder();
            holder.label = (TextView) view.findViewById(R.id.choice_label);
            view.setTag(holder);
        } else {
            holder = (ChoiceHolder) view.getTag();
        }
        code = (LabeledCode) items.get(position);
        // Public, so code that holds the row view can reach the bound entry through its tag.
        holder.item = code;
        holder.label.setText(code.label);
        // Each branch sets a background explicitly, so a recycled row that showed the selected
        // entry is reset to the default colour when it is bound to another entry.
        if (selectedId == code.code) {
            view.setBackgroundResource(R.color.selected_background);
        } else {
            view.setBackgroundResource(R.color.default_background);
        }
        return view;
    }

    public View getDropDownView(int position, View row, ViewGroup parent) {
        return bindRow(position, row, parent);
    }

    public View getView(int position, View row, ViewGroup parent) {
        return bindRow(position, row, parent);
    }

}
