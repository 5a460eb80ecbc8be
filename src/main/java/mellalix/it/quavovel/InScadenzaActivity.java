/*
 * Shows the user's upcoming deadlines and routes service results through onServiceResult, which
 * tells actions apart by the name each request was created with. Categories load through
 * CategoryPresenter and deadlines through RequestFactory, independently; either finishing calls
 * bindList, which draws only once deadlines exist. The list fragment is rebuilt when the grouped
 * view changes and calls back onListViewReady to attach click handlers and bind. Sort field,
 * direction and grouped view live in the default preferences, read by both the menu and the sort.
 */
package mellalix.it.quavovel;

import window.WindowUtils;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.lowagie.text.DocumentException;

import java.io.IOException;

import app.callback.ObjectCallback;
import app.db.task.CategorieTaskCallback;
import app.deadline.Deadline;
import app.deadline.DeadlineCollection;
import app.deadline.DeadlineList;
import app.deadline.Response;
import app.deadline.User;
import app.ui.adapters.EventAdapter;
import app.util.ActivityViews;
import app.util.AlarmScheduler;
import app.util.DialogHelper;
import app.util.PdfExporter;
import app.util.PermissionHelper;
import app.util.ReceiverRegistrar;
import app.util.StorageHelper;

import category.CategoryPresenter;
import listing.ExpandableListFragment;
import listing.OnListViewReadyListener;
import listing.SimpleListFragment;
import loading.LoadingActivity;
import panels.PanelInfoFragment;
import request.RequestFactory;

/**
 * Main screen with the upcoming deadlines. StartActivity and LoginActivity start it with the extra
 * "User", a Bundle holding "User" (User) and, from StartActivity only, "QuavovelEx"
 * (DeadlineCollection); without it the list is fetched. The list goes into listContainer, as a
 * plain list or grouped by category; view and sort order are kept in the preferences.
 */
public class InScadenzaActivity extends LoadingActivity
        implements CategorieTaskCallback, OnListViewReadyListener, PanelInfoFragment.PanelInfoListener {

    // Menu items in the order of DeadlineCollection's sort field codes 1 to 4.
    private static final int[] sortItems = {R.id.menuSortId, R.id.menuSortName, R.id.menuSortNext, R.id.menuSortNotice};

    /**
     * Set only from the start intent; without the "User" bundle quavovel also stays null, so the
     * loadQuavovel call in onCreate throws NullPointerException.
     */
    private User user;
    /**
     * Null until the intent, the receiver or a DoGetInScadenza result fills it; bindList draws
     * nothing while it is null.
     */
    private DeadlineCollection quavovel;
    /**
     * Can still be null when bindList runs, since the two loads finish in either order; it is
     * passed to the fragment as it stands.
     */
    private DeadlineList categories;
    /**
     * Either an ExpandableListFragment or a SimpleListFragment; bindList picks its cast by this
     * type.
     */
    private Fragment listFragment;
    private SharedPreferences prefs;
    /**
     * Set by loadAllScadenze and read when that result arrives: true exports a PDF, false shows
     * the dialog.
     */
    private boolean exportPending;

    // The alarm service's result: a ServiceResult of -1 carries the upcoming list.
    private final BroadcastReceiver quavovelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getBundleExtra("User");
            // Other ServiceResult values or a missing bundle leave the list untouched; a bundle
            // without "QuavovelEx" sets quavovel to null, and bindList then skips drawing.
            if (intent.getIntExtra("ServiceResult", 0) == -1 && bundle != null) {
                quavovel = bundle.getParcelable("QuavovelEx");
                bindList();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setupWindow(getWindow());
        setContentView(R.layout.activityinscadenza);
        ActivityViews.setupToolbar(this, R.id.toolbar, false);
        // The deadlines screen is open, so StartActivity's retry check must stop.
        StartActivity.started = true;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        Bundle args = getIntent().getExtras();
        // The extra is a Bundle stored as a Parcelable, so getParcelable returns it; an intent
        // without extras gives null.
        Bundle bundle = args != null ? args.getParcelable("User") : null;

        if (bundle != null) {
            user = bundle.getParcelable("User");
            quavovel = bundle.getParcelable("QuavovelEx");
        }

        showListFragment();
        // A recreated activity gets its panel back from the fragment manager.
        // A fresh start also arms the next day's alarm, which AlarmQuavovelReceiver checks.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.panelContainer,
                    PanelInfoFragment.newInstance(!prefs.getBoolean("InfoPanelHidden", false))).commit();
            new AlarmScheduler(this).initNewDayAlarm();
        }
        new PermissionHelper(this).requestNotificationPermission();
        loadCategories();
        if (quavovel == null)
            loadQuavovel();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from a deadline or another screen: deadlines and categories may have changed.
        loadCategories();
        loadQuavovel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed; broadcasts sent while paused are missed, and onRestart
        // fetches the list instead.
        ReceiverRegistrar.registerReceiver(this, quavovelReceiver, "mellalix.it.quavovel.Services");
    }

    @Override
    protected void onPause() {
        ReceiverRegistrar.unregisterReceiver(this, quavovelReceiver);
        super.onPause();
    }

    private void loadQuavovel() {
        // The spinner stays until onServiceResult, which hides it before looking at the result.
        setLoadingVisible(R.id.loadingProgress, true);
        // The action name is the key onServiceResult compares against to tell this result apart.
        RequestFactory.create(this, "DoGetInScadenza").execute(this, user.id, user.token);
    }

    /** All deadlines, then shown in a dialog or exported to PDF. */
    private void loadAllScadenze(boolean export) {
        exportPending = export;
        setLoadingVisible(R.id.loadingProgress, true);
        RequestFactory.create(this, "DoGetAllScadenza").execute(this, user.id, user.token);
    }

    private void loadCategories() {
        // On error only a log line is written and categories keeps its previous value, possibly
        // null.
        new CategoryPresenter(this, user).loadAllCategories(true, new ObjectCallback() {
            @Override
            public void onObject(DeadlineList list) {
                categories = list;
                bindList();
            }

            @Override
            public void onText(String error) {
                Log.e("InScadenzaActivity", "Categories: " + error);
            }
        });
    }

    @Override
    public void onServiceResult(String action, Response response) {
        setLoadingVisible(R.id.loadingProgress, false);
        // The SetAvvisato response itself is not inspected; the upcoming list is just fetched
        // again.
        if (action.equals("SetAvvisato")) {
            loadQuavovel();
            return;
        }
        // Every other action must return a DeadlineCollection or null; another type throws
        // ClassCastException here.
        DeadlineCollection result = (DeadlineCollection) response;
        // A null result from either fetch shows the default error and leaves exportPending as it
        // was.
        if (result == null) {
            new DialogHelper(this).showDefaultError();
        } else if (action.equals("DoGetInScadenza")) {
            quavovel = result;
            bindList();
        } else if (exportPending) {
            exportPdf(sorted(result));
        } else {
            showAllScadenze(sorted(result));
        }
    }

    /**
     * Sorts in place and returns the same object. Unset preferences give field code 3 and
     * direction code 1; a stored SortField 2 with SortDirection 2 sorts by the field behind
     * menuSortName with menuSortDesc checked.
     */
    private DeadlineCollection sorted(DeadlineCollection collection) {
        collection.sort(DeadlineCollection.sortFieldFromCode(prefs.getInt("SortField", 3)),
                DeadlineCollection.sortDirectionFromCode(prefs.getInt("SortDirection", 1)));
        return collection;
    }

    /** The fragment calls onListViewReady once its view exists, and the data is bound there. */
    private void showListFragment() {
        // Each call builds a fresh fragment, so toggling the grouped view replaces the old one and
        // rebinds through onListViewReady.
        if (prefs.getBoolean("GroupedView", false)) {
            ExpandableListFragment fragment = new ExpandableListFragment();
            fragment.setListener(this);
            listFragment = fragment;
        } else {
            SimpleListFragment fragment = new SimpleListFragment();
            fragment.setListener(this);
            listFragment = fragment;
        }
        getFragmentManager().beginTransaction().replace(R.id.listContainer, listFragment).commit();
    }

    @Override
    public void onListViewReady(ListView listView) {
        // Child clicks in the grouped view go through the expandable adapter's group and child
        // indices.
        if (listView instanceof ExpandableListView) {
            ((ExpandableListView) listView).setOnChildClickListener((parent, v, group, child, id) -> {
                // The cast assumes each child is a Deadline.
                openScadenza((Deadline) parent.getExpandableListAdapter().getChild(group, child));
                return true;
            });
        } else {
            listView.setOnItemClickListener((parent, v, position, id) ->
                    openScadenza((Deadline) parent.getItemAtPosition(position)));
        }
        // A long press marks the deadline as notified; it then leaves the upcoming list.
        listView.setOnItemLongClickListener((parent, v, position, id) -> {
            Object item = parent.getItemAtPosition(position);
            // Rows that are not a Deadline return false and leave the long press unconsumed.
            if (!(item instanceof Deadline))
                return false;
            setLoadingVisible(R.id.loadingProgress, true);
            // The deadline id goes fourth, after user id and token, the order SetAvvisatoRequest
            // reads.
            RequestFactory.create(this, "SetAvvisato").execute(this, user.id, user.token, ((Deadline) item).id);
            return true;
        });
        // Binds data that arrived before the view existed.
        bindList();
    }

    private void bindList() {
        // A finishing activity's fragment has no list view left.
        if (quavovel == null || isFinishing() || isDestroyed())
            return;
        // Sorting on every bind makes a changed sort preference take effect without a new fetch.
        sorted(quavovel);
        // The cast follows whichever fragment showListFragment built last.
        if (listFragment instanceof ExpandableListFragment)
            ((ExpandableListFragment) listFragment).bindData(quavovel, categories);
        else
            ((SimpleListFragment) listFragment).bindData(quavovel, categories);
    }

    /** A null deadline opens the form for a new one. */
    private void openScadenza(Deadline scadenza) {
        Intent intent = new Intent(this, ScadenzaActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("User", user);
        bundle.putParcelable("Scadenza", scadenza);
        // The Bundle is nested under the "User" extra, the same shape onCreate reads.
        intent.putExtra("User", bundle);
        startActivity(intent);
    }

    private void showAllScadenze(DeadlineCollection all) {
        // The click index addresses all.items directly, so adapter rows must keep the order of
        // that list.
        EventAdapter adapter = new EventAdapter(this, R.layout.eventitem, all.items);
        adapter.setSource(categories);
        new AlertDialog.Builder(this)
                .setTitle(R.string.inscadenza_all_title)
                .setAdapter(adapter, (dialog, which) -> openScadenza(all.items.get(which)))
                .setNegativeButton(R.string.buttonClose, null)
                .show();
    }

    private void exportPdf(DeadlineCollection all) {
        // The file name is fixed, so every export targets the same path.
        String path = StorageHelper.getDownloadFilePath("Quavovel.pdf");
        PdfExporter exporter = new PdfExporter(this, path, all, categories);
        try {
            // Export must finish before openPdf; a DocumentException or IOException from either
            // shows the error dialog with the exception message.
            exporter.export();
            exporter.openPdf(this, path);
        } catch (DocumentException | IOException e) {
            new DialogHelper(this).showMessage(getString(R.string.inscadenza_export_error), e.getMessage());
        }
    }

    @Override
    public void onSubmitted(boolean checked) {
        // The panel's box reads "do not show again".
        prefs.edit().putBoolean("InfoPanelHidden", checked).apply();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.inscadenza, menu);
        // Check marks mirror the preferences with the same defaults sorted() uses, so menu and
        // list agree.
        menu.findItem(R.id.menuGrouped).setChecked(prefs.getBoolean("GroupedView", false));
        // SortField codes start at 1, hence the minus one; the default 3 checks menuSortNext. A
        // stored value outside 1 to 4 throws ArrayIndexOutOfBoundsException.
        menu.findItem(sortItems[prefs.getInt("SortField", 3) - 1]).setChecked(true);
        menu.findItem(R.id.menuSortDesc).setChecked(prefs.getInt("SortDirection", 1) == 2);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Item i stores code i + 1, e.g. menuSortName at index 1 stores SortField 2.
        for (int i = 0; i < sortItems.length; i++) {
            if (id == sortItems[i]) {
                prefs.edit().putInt("SortField", i + 1).apply();
                sortChanged();
                return true;
            }
        }
        if (id == R.id.menuSortDesc) {
            // Toggles between 2 and 1; any other stored value becomes 2.
            prefs.edit().putInt("SortDirection", prefs.getInt("SortDirection", 1) == 2 ? 1 : 2).apply();
            sortChanged();
        } else if (id == R.id.menuGrouped) {
            // Rebuilding the fragment is what switches between flat and grouped; invalidating the
            // menu updates its check mark.
            prefs.edit().putBoolean("GroupedView", !prefs.getBoolean("GroupedView", false)).apply();
            invalidateOptionsMenu();
            showListFragment();
        } else if (id == R.id.menuNew) {
            openScadenza(null);
        } else if (id == R.id.menuRefresh) {
            // Refresh reloads only the upcoming deadlines, not the categories.
            loadQuavovel();
        } else if (id == R.id.menuAllScadenze) {
            loadAllScadenze(false);
        } else if (id == R.id.menuExportPdf) {
            loadAllScadenze(true);
        } else if (id == R.id.menuCategorie) {
            startActivity(new Intent(this, AllCategorieActivity.class));
        } else if (id == R.id.menuSettings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.menuUserData) {
            startActivity(new Intent(this, UserDataActivity.class));
        } else if (id == R.id.menuPrivacy) {
            startActivity(new Intent(this, PrivacyActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void sortChanged() {
        // Invalidating makes onCreateOptionsMenu run again and re-read the check marks; bindList
        // then re-sorts the current data.
        invalidateOptionsMenu();
        bindList();
    }
}
