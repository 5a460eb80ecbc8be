/*
 * Shows an info panel with a checkbox and a submit button. Submitting reports the checkbox state
 * to the hosting context, which must implement PanelInfoListener, and then hides the panel. The
 * initial visibility comes from newInstance's arguments: onCreate reads it and onViewCreated
 * applies it, and onViewCreated also wires the button. panelSubmitted is static, so once any
 * instance submits, the flag stays true for every instance.
 */
package panels;

import mellalix.it.quavovel.R;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

public class PanelInfoFragment extends Fragment {
    public interface PanelInfoListener {
        void onSubmitted(boolean checked);
    }

    /**
     * Set in onAttach; onSubmitClicked calls it without a null check, so it depends on onAttach
     * having run.
     */
    private PanelInfoListener listener;
    private boolean initiallyVisible = true;
    private View view;
    private static boolean panelSubmitted = false;

    private void onSubmitClicked() {
        CheckBox cb = view.findViewById(R.id.infoCheckBox);

        // A missing checkbox counts as unchecked instead of causing an exception.
        boolean checked = cb != null && cb.isChecked();

        listener.onSubmitted(checked);
        // Only the view's visibility changes to GONE, so the fragment itself stays attached.
        hide();
        panelSubmitted = true;
    }

    private void bindSubmitButton() {
        Button btn = view.findViewById(R.id.submitButton);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClicked();
            }
        });
    }

    public static PanelInfoFragment newInstance(boolean initiallyVisible) {
        PanelInfoFragment fragment = new PanelInfoFragment();
        Bundle args  = new Bundle();
        // This key must match the one read in onCreate, where it defaults to true.
        args.putBoolean("initially_visible", initiallyVisible);
        fragment.setArguments(args);
        return fragment;
    }

    public void hide() {
        this.requireView().setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!initiallyVisible) view.setVisibility(View.GONE);

        // Wired here, after onCreateView has stored the view field that bindSubmitButton reads.
        bindSubmitButton();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (PanelInfoListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement IPanelInfoFragment");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null)
            initiallyVisible = this.getArguments().getBoolean("initially_visible", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view =  inflater.inflate(R.layout.panelinfo, container, false);
        return view;
    }
}
