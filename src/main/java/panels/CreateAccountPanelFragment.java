/*
 * Shows a create-account panel whose two buttons report to the hosting context, which onAttach
 * requires to implement CreateAccountPanelListener. newInstance stores the initial visibility in
 * the arguments, onCreate reads it, and onViewCreated hides the inflated view when it is false.
 * The button click handlers are set in onCreateView and set again in onViewCreated on the same
 * buttons, where each setOnClickListener call replaces the previous handler. hide sets the view to
 * GONE and needs the view to exist.
 */
package panels;

import mellalix.it.quavovel.R;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

public class CreateAccountPanelFragment extends Fragment {
    public interface CreateAccountPanelListener {
        void onCreateAccountRequested(CreateAccountPanelFragment fragment);
        void onCloseRequested(CreateAccountPanelFragment fragment);
    }

    private CreateAccountPanelListener listener;
    /**
     * Defaults to true, matching the fallback in onCreate when no argument is present.
     */
    private boolean initiallyVisible = true;
    private View view;

    private void onCreateAccountClicked() {
        listener.onCreateAccountRequested(this);
    }

    private void onCloseClicked() {
        listener.onCloseRequested(this);
    }

    private void bindCreateAccountButton() {
        Button btn = view.findViewById(R.id.createAccountButton);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCreateAccountClicked();
            }
        });
    }

    private void bindCloseButton() {
        Button btn = view.findViewById(R.id.closeButton);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onCloseClicked();
            }
        });
    }

    public static CreateAccountPanelFragment newInstance(boolean initiallyVisible) {
        CreateAccountPanelFragment fragment = new CreateAccountPanelFragment();
        Bundle args  = new Bundle();
        // This key must match the one read in onCreate, where it defaults to true.
        args.putBoolean("initially_visible", initiallyVisible);
        fragment.setArguments(args);
        return fragment;
    }

    public void hide() {
        // requireView throws IllegalStateException when called before onCreateView or after the
        // view has been destroyed.
        this.requireView().setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!initiallyVisible) view.setVisibility(View.GONE);

        bindCreateAccountButton();
        bindCloseButton();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (CreateAccountPanelListener) context;
        } catch (ClassCastException e) {
            // Rethrows with a message naming the context, so attaching to a host without the
            // interface fails at attach time instead of at the first click.
            throw new ClassCastException(context.toString() + " must implement CreateAccountPanelListener");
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
        view =  inflater.inflate(R.layout.createaccountpanel, container, false);
        bindCreateAccountButton();
        bindCloseButton();
        return view;
    }
}
