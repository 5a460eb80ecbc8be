/*
 * List screen inside the extra picker offering preset reminder options, each a label paired with a
 * numeric code from ReminderOptions. The row whose code equals the picker's shared periodicity is
 * preselected, and tapping a row records its label and code. OK sends that pair back through the
 * picker's active instance, while Cancel sends a CANCEL result. The list is built in onStart,
 * after onCreateView has found the views.
 */
package app.ui.dialog;

import mellalix.it.quavovel.R;

import app.ui.adapters.ChoiceAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.deadline.LabeledCode;
import app.ui.extra.ExtraPickerDialogFragment;
import app.util.DialogHelper;
import app.util.ReminderOptions;

import java.util.List;

public class PresetListFragment extends Fragment {
  private View rootView;
  private Context context;

  private ListView listView;
  /**
   * Label and code of the current choice; selectedId stays 0 until a row is preselected or tapped.
   */
  private String selectedTitle;
  private int selectedId;
  private int selectedIndex;

  public PresetListFragment() {
  }

  /**
   * Linear search that returns the first row whose code equals id, or -1 when none matches or the
   * list is empty.
   */
  private int indexOfId(List items, int id) {
    for (int i = 0; i < items.size(); i++) {
      LabeledCode currItem = (LabeledCode) items.get(i);
      if (currItem.code == id)
        return i;
    }
    return -1;
  }

  private void setupList() {
    ChoiceAdapter adapter = (ChoiceAdapter) listView.getAdapter();
    // An existing adapter means the list was built during an earlier onStart, so rebuilding is
    // skipped and the current choice is kept.
    if (adapter != null)
      return;

    List items = ReminderOptions.buildOptions(this.context);
    selectedIndex = this.indexOfId(items, ExtraPickerDialogFragment.periodicity);
    adapter = new ChoiceAdapter(this.context, R.layout.preset_list_item, items, ExtraPickerDialogFragment.periodicity);
    listView.setAdapter(adapter);
    // When the shared periodicity matches no preset, nothing is preselected and the choice stays
    // empty.
    if (selectedIndex != -1) {
      listView.setSelection(selectedIndex);
      selectedId = ExtraPickerDialogFragment.periodicity;
      selectedTitle = ((LabeledCode) items.get(selectedIndex)).label;
    }

    listView.setFocusableInTouchMode(true);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's tag holds the ChoiceAdapter holder, whose item carries that row's label and
        // code.
        ChoiceAdapter.ChoiceHolder holder = (ChoiceAdapter.ChoiceHolder) view.getTag();
        selectedTitle = holder.item.label;
        selectedId = holder.item.code;
      }
    });
  }

  @Override
  public void onStart() {
    super.onStart();
    setupList();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    context = inflater.getContext();
    rootView = inflater.inflate(R.layout.fragment_preset_list, parent, false);
    listView = (ListView) rootView.findViewById(R.id.preset_list);

    TextView cancelBtn = (TextView) rootView.findViewById(R.id.preset_cancel);
    if (cancelBtn != null) {
      cancelBtn.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          ExtraPickerDialogFragment.activeInstance.onResult("CANCEL", null, 0, null);
        }
      });
    }

    TextView okBtn = (TextView) rootView.findViewById(R.id.preset_ok);
    if (okBtn != null) {
      okBtn.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          // With no choice, a message is shown and nothing is reported, so a preset with code 0
          // can never be submitted.
          if (selectedTitle == null || selectedId == 0) {
            DialogHelper dlg = new DialogHelper(context);
            dlg.showMessage(
              getString(R.string.no_selection_title),
              getString(R.string.no_selection_message)
            );
          }
          else
          {
            ExtraPickerDialogFragment.activeInstance.onResult("OK", selectedTitle, selectedId, null);
          }
        }
      });
    }

    // The container is expected to be a ViewPager
    ViewPager viewPager = (ViewPager) parent;
    return rootView;
  }
}
