/*
 * Shows a full-width dialog whose ViewPager pages come from PagerAdapter. onCreateDialog copies
 * the dialog's arguments into public static fields. The static activeInstance and sharedDialog
 * keep one dialog open at a time: an instance created while another is active marks itself
 * alreadyOpen and, once resumed, dismisses both dialogs. onResult passes OK or CANCEL on to the
 * DialogListener, and onDismiss frees the static slot.
 */
package app.ui.extra;

import mellalix.it.quavovel.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import app.ui.adapters.PagerAdapter;
import app.ui.dialog.DialogListener;
import app.util.DateHelper;

import mellalix.it.quavovel.model.ExtraModel.Extra;

public class ExtraPickerDialogFragment extends DialogFragment {
    /**
     * Static, so all instances share these values, and each onCreateDialog overwrites those of any
     * dialog already showing.
     */
    public static int periodicity;
    public static Extra extra;
    public static String scadenzaDate;
    public static ExtraPickerDialogFragment activeInstance = null;
    private static Dialog sharedDialog = null;

    View view;
    DialogListener listener;
    private Dialog dialog;
    /**
     * True only for an instance created while another one held activeInstance.
     */
    private boolean alreadyOpen;

    private void notifyDismissed() {
        // With no listener set, both notify methods do nothing.
        if (this.listener != null) this.listener.onDismiss(dialog);
    }

    private void notifyConfirmed(String pageTag, int periodicity, Extra extra) {
        if (this.listener != null) this.listener.onResult(dialog, pageTag, periodicity, extra);
    }

    @Override
    public void onResume() {
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, giving full width, with the height taken from
        // the dimension resource. dialog is set in onCreateDialog, which runs before onResume.
        int dialogHeightPx = getResources().getDimensionPixelSize(R.dimen.dialog_height);
        dialog.getWindow().setLayout(-1, dialogHeightPx);

        super.onResume();

        // The duplicate instance closes the first dialog as well as its own and clears the slot.
        if (alreadyOpen) {
            sharedDialog.dismiss();
            dialog.dismiss();
            activeInstance = null;
            alreadyOpen = false;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Bundle args = getArguments();
        // getArguments() must be non-null here, or this line throws NullPointerException.
        periodicity = args.getInt("periodicity");
        extra = args.getParcelable("extra");
        scadenzaDate = args.getString("data_scadenza");

        // The first instance claims the slot and records its dialog as sharedDialog.
        if (activeInstance == null) {
            activeInstance = this;
            sharedDialog = dialog;
            alreadyOpen = false;
        } else {
            alreadyOpen = true;
        }
        return dialog;
    }

    /**
     * Neither branch dismisses the dialog. Any other action leaves activeInstance set, and a null
     * action throws NullPointerException from the string switch.
     */
    public void onResult(String action, String pageTag, int periodicity, Extra extra) {
        switch(action) {
            case "OK":{
                notifyConfirmed(pageTag, periodicity, extra);
                activeInstance = null;
                break;
            }
            case "CANCEL": {
                notifyDismissed();
                activeInstance = null;
                break;
            }
        }
    }

    /** Any close, also a back press or a tap outside without OK or CANCEL, frees the slot for the next open and lets go of the shared dialog. */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (activeInstance == this) activeInstance = null;
        if (sharedDialog == dialog) sharedDialog = null;
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is also inflated separately; the returned view is the one whose ViewPager
        // receives the adapter.
        dialog.setContentView(R.layout.extra_picker_dialog);
        view = inflater.inflate(R.layout.extra_picker_dialog, null);

        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager(), getContext());
        ViewPager viewPager = view.findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);
        // Page 1 opens when an extra was passed or when the interval label for periodicity is an
        // empty string; otherwise page 0 opens.
        if (extra != null || DateHelper.intervalLabel(getContext(), periodicity).equals("")) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }

        return view;
    }
}
