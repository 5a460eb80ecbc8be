/*
 * Shows the user's categories in a list, lets one be selected for editing or deletion, and opens
 * CategoriaActivity to edit or create one. onStart resolves the user from shared preferences and
 * asks CategoryPresenter for the categories; the callback copies the result and populateList fills
 * the ListView. selectedPosition and selectedCategorie hold the current selection, with -1 and
 * null meaning none, and changes to them are followed by onPrepareOptionsMenu so the delete and
 * edit items show only while a row is selected. Deleting goes through a confirmation dialog, the
 * busy flag and a forced reload.
 */
package mellalix.it.quavovel;

import window.WindowUtils;

import app.db.task.CategorieTaskCallback;
import app.callback.ObjectCallback;
import app.callback.ToggleCallback;
import app.deadline.Category;
import app.deadline.DeadlineList;
import app.deadline.Response;
import app.deadline.User;
import app.ui.adapters.ItemAdapter;
import app.util.ActivityViews;
import app.util.DialogHelper;
import app.util.NetworkUtils;

import category.CategoryPresenter;
import loading.LoadingActivity;


import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

public class AllCategorieActivity extends LoadingActivity implements CategorieTaskCallback {
    private User user;
    private DeadlineList categorieList;
    private DeadlineList categorieListCopy;
    private ListView listView;
    private Menu menu;
    /**
     * Index of the tapped row, or -1 when nothing is selected; setMenuItemVisibility keys off -1.
     */
    private int selectedPosition;
    private Category selectedCategorie;
    /**
     * True from the start of a delete until its callback runs; confirmDelete does nothing while it
     * is set, so a second delete cannot be requested meanwhile.
     */
    private boolean busy;
    private Context context;
    private int progressId = R.id.loadingProgress;

    /**
     * Dismissing the confirmation dialog without pressing a button is reported the same way as
     * pressing cancel.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            showInfoMessage();
        }
    };

    private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    // Deletes only while a row is still selected; a position of -1 means the
                    // selection was cleared.
                    if (selectedPosition >= 0) {
                        deleteSelectedCategorie();
                    }
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    showInfoMessage();
                    break;
            }
        }
    };

    private void confirmDelete() {
        if (selectedCategorie != null && !busy) {
            String message = "";
            String title = getString(R.string.deleteCategoryTitle);

            // Picks the wording from the category's deadline count: 0 and 1 have their own
            // strings, and any other count, such as 4, is formatted into deleteCategoryMany.
            if (selectedCategorie.deadlineCount == 0) {
                message = getString(R.string.deleteCategoryEmpty);
            } else if (selectedCategorie.deadlineCount == 1) {
                message = getString(R.string.deleteCategoryOne);
            } else {
                message = String.format(getString(R.string.deleteCategoryMany), selectedCategorie.deadlineCount);
            }

            DialogHelper helper = new DialogHelper(this);

            helper.showMessageWithButtons(title, message, cancelListener, dialogClickListener,
                    R.string.buttonConfirm,
                    R.string.buttonCancel);
        }
    }

    /**
     * Expects selectedCategorie to be non-null, which confirmDelete checks before showing the
     * dialog.
     */
    private void deleteSelectedCategorie(){
        setLoadingVisible(progressId, true);
        busy = true;

        ToggleCallback callback = new ToggleCallback() {
            @Override
            public void onToggle(boolean response) {
                // On success the selection is cleared before the forced reload so the menu hides
                // delete and edit, and the progress indicator stays up until the reload's callback
                // hides it; a false response is treated as an error through onText.
                if (response) {
                    selectedCategorie = null;
                    selectedPosition = -1;
                    onPrepareOptionsMenu(menu);

                    DialogHelper helper = new DialogHelper(context);
                    helper.showToast(getString(R.string.categoryDeleted));

                    loadCategories(true);

                    busy = false;
                }
                else onText("not deleted");
            }

            @Override
            public void onText(String response) {
                // Any failure clears the selection, hides the progress indicator and releases
                // busy, leaving the list as it was.
                selectedCategorie = null;
                selectedPosition = -1;
                onPrepareOptionsMenu(menu);
                setLoadingVisible(progressId, false);
                busy = false;

                Log.e("AllCategorieActivity", "RequestDeleteCategoria error: " + response);
            }
        };

        CategoryPresenter presenter = new CategoryPresenter(this, user);
        presenter.deleteCategoryById(selectedCategorie.id, callback);
    }

    /**
     * Reads the ItemHolder the adapter stores as the row's tag; a null view or a row without a
     * holder yields null.
     */
    private Category categorieFromView(View view) {
        Category categorie = null;

        if (view != null) {
            ItemAdapter.ItemHolder holder = (ItemAdapter.ItemHolder) view.getTag();
            if (holder != null) {
                categorie = holder.item;
            }
        }

        return categorie;
    }

    /**
     * Does nothing when loadUser found no user; force is passed through to CategoryPresenter, and
     * onStart passes false while refresh and delete pass true.
     */
    private void loadCategories(boolean force) {
        if (user != null) {
            setLoadingVisible(progressId, true);

            ObjectCallback callback = new ObjectCallback() {
                @Override
                public void onObject(DeadlineList response) {
                    setLoadingVisible(progressId, false);
                    // The response is copied, and that copy copied again into categorieListCopy,
                    // before populateList sorts and binds it.
                    categorieList = response.copy();
                    categorieListCopy = categorieList.copy();
                    populateList();
                }

                @Override
                public void onText(String response) {
                    setLoadingVisible(progressId, false);
                    Log.e("AllCategorieActivity", "RequestGetAllCategorie error: " + response);
                    new DialogHelper(AllCategorieActivity.this).showDefaultError();
                }
            };

            CategoryPresenter presenter = new CategoryPresenter(this, user);
            presenter.loadAllCategories(force, callback);
        }
    }

    /**
     * Both values travel inside one Bundle stored under the extra key User; a null categorie, as
     * sent by the new-category menu item, goes into the bundle as is.
     */
    private void openCategoriaActivity(Category categorie) {
        Intent openActivity = new Intent(this, CategoriaActivity.class);

        Bundle dataBundle = new Bundle();

        dataBundle.putParcelable("User", user);
        dataBundle.putParcelable("Categoria", categorie);

        openActivity.putExtra("User", dataBundle);

        startActivity(openActivity);
    }

    /**
     * Looks up the login keys first and the notification keys second, the reverse of the alarm
     * receivers; user becomes null when both ids are 0, and keeps its previous value if no
     * preferences are returned.
     */
    private void loadUser(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (preferences != null) {
            user = new User();
            user.id = preferences.getInt("UserId", 0);
            user.token = preferences.getString("Token", "");

            // Fall back to the notification credentials when no login user is stored
            if (user.id == 0) {
                user.id = preferences.getInt("UserIdForNotifications", 0);
                user.token = preferences.getString("TokenForNotifications", "");
            }

            if (user.id == 0) {
                user = null;
            }
        }
    }

    private void setMenuItemVisibility(Menu menu, int idItem){
        MenuItem itemMenu = menu.findItem(idItem);
        if (itemMenu != null) {
            itemMenu.setVisible(selectedPosition != -1);
        } else {
            Log.e("AllCategorieActivity", "itemMenu not found");
        }
    }

    private void populateList() {
        TextView textView =  findViewById(R.id.categoryCountText);
        // The count label is looked up first, but nothing changes when no list has loaded yet.
        if (categorieList == null) {
            return;
        }

        int count = categorieList.items.size();
        if (count == 0) {
            textView.setText(getString(R.string.categoryCountNone));
        } else if (count == 1) {
            textView.setText(getString(R.string.categoryCountOne));
        } else {
            textView.setText(String.format(getString(R.string.categoryCountMany), categorieList.items.size()));
        }

        listView =  findViewById(R.id.categoryList);

        // Sorted in place before binding so the adapter shows ascending order.
        categorieList.sort(DeadlineList.SortOrder.Asc);

        ItemAdapter adapter = (ItemAdapter)listView.getAdapter();

        if (adapter == null) {
            adapter = new ItemAdapter(this, R.layout.categoryitem, categorieList.items, true);
            listView.setAdapter(adapter);
        } else {
            // When the adapter holds a different list object, it is cleared and rebound to a fresh
            // copy of the loaded items; if it already holds this list, only a redraw is requested.
            if (categorieList.items != adapter.getItems()) {
                DeadlineList newList = categorieList.copy();
                adapter.clear();
                categorieList = newList;
                adapter.setItems(categorieList.items);
            }

            adapter.notifyDataSetChanged();
        }

        // A long press opens the editor for that row at once and returns false, so the press is
        // not marked as consumed.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
                selectedCategorie = categorieFromView(view);
                if (selectedCategorie != null) {
                    openCategoriaActivity(selectedCategorie);
                }
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                int preItem = selectedPosition;

                // Tapping the selected row again deselects it: tapping row 2 twice goes 2 then -1,
                // while tapping row 3 afterwards selects 3.
                if (preItem == pos) {
                    selectedPosition = -1;
                    selectedCategorie = null;
                    listView.clearChoices();
                    listView.requestLayout();
                } else {
                    selectedPosition = pos;
                    selectedCategorie = categorieFromView(view);
                }

                onPrepareOptionsMenu(menu);
            }
        });
    }

    private void showInfoMessage() {
        String message = getString(R.string.operationCancelled);
        DialogHelper helper = new DialogHelper(this);
        helper.showToast(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowUtils.setupWindow(getWindow());

        setContentView(R.layout.activity_all_categorie);
        ActivityViews.setupToolbar(this, R.id.toolbar, true);

        selectedPosition = -1;
        selectedCategorie = null;
        busy = false;
        // Kept for the toast shown after a successful delete.
        context = getBaseContext();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.allcategorie, menu);
        // Stored so selection changes can call onPrepareOptionsMenu directly; until this runs,
        // menu is null and that call returns early.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        // Refresh forces a reload and clears the selection; edit needs both a selected position
        // and a resolved category.
        if (id == R.id.menuRefresh) {
            loadCategories(true);
            selectedPosition = -1;
            selectedCategorie = null;
            onPrepareOptionsMenu(menu);
        } else if (id == R.id.menuNew) {
            openCategoriaActivity(null);
        } else if (id == R.id.menuDelete) {
            if (selectedPosition >= 0 && selectedCategorie != null) {
                confirmDelete();
            }
        } else if (id == R.id.menuEdit && selectedPosition >= 0) {
            if (selectedCategorie != null) {
                openCategoriaActivity(selectedCategorie);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu == null) {
            return true;
        }

        setMenuItemVisibility(menu, R.id.menuDelete);
        setMenuItemVisibility(menu, R.id.menuEdit);

        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, including a return from CategoriaActivity, so the user is re-read,
        // the list is reloaded without forcing, and any selection is dropped.
        loadUser();
        loadCategories(false);

        selectedPosition = -1;
        selectedCategorie = null;
        onPrepareOptionsMenu(menu);
        busy = false;
        context = getBaseContext();
    }

    @Override
    public void onServiceResult(String request, Response result) {
        selectedPosition = -1;
        selectedCategorie = null;
        onPrepareOptionsMenu(menu);
        setLoadingVisible(progressId, false);

        // The result is cast to DeadlineList; a null result shows a notice when offline and a
        // generic error otherwise.
        categorieList = (DeadlineList) result;

        if (categorieList != null) {
            categorieListCopy = categorieList.copy();

            populateList();
        } else {
            Log.e("AllCategorieActivity", "OnCompletationAsyncTask error: categorieExAll is null");

            if (!NetworkUtils.isNetworkConnected(this)) {
                DialogHelper helper = new DialogHelper(this);
                helper.showDefaultNotice();
            } else {
                DialogHelper helper = new DialogHelper(this);
                helper.showDefaultError();
            }
        }
    }
}
