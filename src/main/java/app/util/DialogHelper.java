/*
 * Builds and shows AlertDialogs for plain messages, confirmations, category picking, password
 * entry, a checkbox prompt and a two-field layout, all tied to the context passed at construction.
 * The message variants go through showDialog, and each dialog that gets shown passes through
 * showSafely, which sets title and message and calls show(), logging rather than throwing if that
 * fails. Buttons are added only when a click listener is passed, and a resource id of -1 leaves
 * that button out; one listener serves all buttons and tells them apart by its which argument. The
 * create methods return the dialog after showing it.
 */
package app.util;

import app.ui.adapters.ItemAdapter;
import app.deadline.Category;
import app.deadline.DeadlineList;
import app.deadline.ItemChoice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import mellalix.it.quavovel.R;

public class DialogHelper
{
    
	/**
	 * Used for strings, builders and toasts; show() succeeds only when this context can host a
	 * window, typically an Activity.
	 */
	private Context context;
    
    public DialogHelper(Context context)
    {
            super();
            this.context = context;
    }

    /**
     * style 0 selects the default theme, any other value is passed on as a theme resource id.
     * Title and message are set later by showSafely.
     */
    private void showDialog(String title, String message, DialogInterface.OnCancelListener onCancelListener, DialogInterface.OnClickListener clickListener, int positiveResId, int negativeResId, ItemChoice itemChoice, DialogInterface.OnMultiChoiceClickListener multiChoiceListener, int style)
    {
            AlertDialog.Builder builder = null;
            if (style == 0)
                builder = new AlertDialog.Builder(context);
            else
                builder = new AlertDialog.Builder(context, style);
            if (clickListener != null)
            {
                    if (positiveResId != -1)
                            builder.setPositiveButton(context.getString(positiveResId), clickListener);
                    if (negativeResId != -1)
                            builder.setNegativeButton(context.getString(negativeResId), clickListener);
            }
            AlertDialog dialog = builder.create();
            // The cancel listener fires on back press or outside touch, not on button clicks.
            if (onCancelListener != null)
                    dialog.setOnCancelListener(onCancelListener);            
            
            showSafely(title, message, dialog);
    }

    /**
     * show() can throw, for example WindowManager.BadTokenException when the owning window is
     * gone; the failure is only logged and the caller is not told.
     */
    private void showSafely(String title, String message, AlertDialog dialog)
    {
            dialog.setTitle(title);
            dialog.setMessage(message);			
            try
            {
                    dialog.show();
            }
            catch (Exception ex)
            {
                    Log.e("DialogUtility", "AlertDialog Title: " + title + " - msg: " + message + " - EXC: " + ex.getMessage());                    
            }
    }    
    
    /**
     * Title and message only, with no buttons, so the user closes it by cancelling.
     */
    public void showMessage(String title, String msg)
    {
    	showDialog(title, msg, null, null, -1, -1, null, null, 0);
    }    

    public void showMessageWithCancel(String title, String msg, DialogInterface.OnCancelListener onCancelListener)
    {
            showDialog(title, msg, onCancelListener, null, -1, -1, null, null, 0);
    }

    /**
     * Only a positive button is offered.
     */
    public void showMessageWithButton(String title, String msg, DialogInterface.OnCancelListener onCancelListener, DialogInterface.OnClickListener clickListener, int positiveResId)
    {
            showDialog(title, msg, onCancelListener, clickListener, positiveResId, -1, null, null, 0);
    }

    public void showMessageWithButtons(String title, String msg, DialogInterface.OnCancelListener onCancelListener, DialogInterface.OnClickListener clickListener, int positiveResId, int negativeResId)
    {
        showDialog(title, msg, onCancelListener, clickListener, positiveResId, negativeResId, null, null, 0);
    }
    
    /**
     * Shows R.layout.dialogcategories with a category list; up to three buttons share
     * clickListener.
     */
    public AlertDialog createCategoryDialog(String title, DialogInterface.OnCancelListener onCancelListener, DialogInterface.OnClickListener clickListener, int positiveResId, int negativeResId, int neutralResId, DeadlineList categorieEx, LayoutInflater layoutInflater, AdapterView.OnItemClickListener itemClickListener) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
    	if (clickListener != null) 
    	{
    		if (positiveResId != -1){
    			builder.setPositiveButton(context.getString(positiveResId), clickListener);
    		}
    		if (negativeResId != -1){
    			builder.setNegativeButton(context.getString(negativeResId), clickListener);
    		}
    		if (neutralResId != -1) {
    			builder.setNeutralButton(context.getString(neutralResId), clickListener);
    		}    		
    	}
    	View dialogView = layoutInflater.inflate(R.layout.dialogcategories, null);
    	if (dialogView != null) {
            ListView listView = dialogView.findViewById(R.id.categoryList);
            if (categorieEx != null) {            
            	if ( listView != null ) {
            		ItemAdapter adapter = (ItemAdapter)listView.getAdapter();
                    if (adapter == null) {
                        // On first fill a default category with id 0 is inserted at position 0, so
                        // it is always the first entry; the add goes to the list returned by
                        // copy(), not to categorieEx.items.
                        DeadlineList categories = categorieEx.copy();
                        Category defaultCategory = new Category();
                        defaultCategory.id = 0;
                        defaultCategory.name = context.getString(R.string.defaultCategoryPrimary);
                        defaultCategory.label = context.getString(R.string.defaultCategorySecondary);
                        defaultCategory.color = context.getString(R.string.defaultCategoryTertiary);
                        categories.items.add(0, defaultCategory);
                        listView.setAdapter(new ItemAdapter(context, R.layout.categoryitem, categories.items, false));
                    } else {
                        // Compares by reference: the adapter is refilled only when it holds a
                        // different list object, and this branch inserts no default category.
                        if (categorieEx.items != adapter.getItems()) {
                            DeadlineList categories = categorieEx.copy();
                            adapter.clear();
                            adapter.setItems(categories.items);
                        }
                        adapter.notifyDataSetChanged();            		
                    }
            		// Item clicks go to itemClickListener, separately from the button listener.
            		if (itemClickListener != null)
                        listView.setOnItemClickListener(itemClickListener);
                    // The view is attached only on this path; in the logged failure cases the
                    // dialog is still created and shown, without a list.
                    builder.setView(dialogView);
            	} else {
                    Log.e("DialogUtility", "AlertDialogCategorie: listView is null");
            	}
            } else {
                Log.e("DialogUtility", "AlertDialogCategorie: categorieEx is null");
            }    		
    	} else {
            Log.e("DialogUtility", "AlertDialogCategorie: dialogView is null");
    	}
    	
        AlertDialog dialog = builder.create();

        if (onCancelListener != null)
                dialog.setOnCancelListener(onCancelListener);          
        
        // No message is passed, so the list is the only content below the title.
        showSafely(title, null, dialog);
        
        return dialog;
    }	
    
    /**
     * Shows R.layout.dialogpassword as content; the returned dialog gives access to the fields in
     * that view, for example from a button handler.
     */
    public AlertDialog createPasswordDialog(String title, String msg, DialogInterface.OnCancelListener onCancelListener, DialogInterface.OnClickListener clickListener, int positiveResId, int negativeResId, int neutralResId, LayoutInflater layoutInflater)
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
    	if (clickListener != null) {
    		if (positiveResId != -1)
    			builder.setPositiveButton(this.context.getString(positiveResId), clickListener);
    		if (negativeResId != -1)
    			builder.setNegativeButton(this.context.getString(negativeResId), clickListener);
    		if (neutralResId != -1)
    			builder.setNeutralButton(this.context.getString(neutralResId), clickListener);
    	}
    	View dialogView = layoutInflater.inflate(R.layout.dialogpassword, null);
    	if (dialogView != null) {
    		builder.setView(dialogView);
    	} else {
                Log.e("DialogUtility", "AlertDialogPassword: dialogView is null");
    	}        
        AlertDialog dialog = builder.create();
        if (onCancelListener != null){
                dialog.setOnCancelListener(onCancelListener);
        }
        showSafely(title, msg, dialog);
        
        return dialog;
    }    
    
    /**
     * The dialog is not returned, so the checkbox state reaches the caller only through
     * onCheckedChangeListener.
     */
    public void showCheckBoxDialog(String title, String msg, DialogInterface.OnCancelListener onCancelListener, DialogInterface.OnClickListener clickListener, int positiveResId, int negativeResId, String checkBoxText, LayoutInflater layoutInflater, CompoundButton.OnCheckedChangeListener onCheckedChangeListener)
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
    	if (clickListener != null) {
    		if (positiveResId != -1)
    			builder.setPositiveButton(this.context.getString(positiveResId), clickListener);
    		if (negativeResId != -1)
    			builder.setNegativeButton(this.context.getString(negativeResId), clickListener);
    	}
    	View dialogView = layoutInflater.inflate(R.layout.dialogcheckbox, null);
    	if (dialogView != null) {
            // The layout must contain R.id.checkBox, because the lookup result is used without
            // a null check.
            CheckBox checkBox = dialogView.findViewById(R.id.checkBox);
            checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
            checkBox.setText(checkBoxText);
            builder.setView(dialogView);    		
    	} else {
                Log.e("DialogUtility", "AlertDialogWithCheckBox: dialogView is null");
    	}        
        AlertDialog dialog = builder.create();
        if (onCancelListener != null) {
            dialog.setOnCancelListener(onCancelListener);
        }
        showSafely(title, msg, dialog);    	
    }
    
    /**
     * Uses the generic error title and message resources.
     */
    public void showDefaultError() {
        showMessage(context.getString(R.string.errorTitle), context.getString(R.string.errorMessage));
    }

    /**
     * A null listener falls back to showDefaultError, which shows the same texts without a cancel
     * callback.
     */
    public void showErrorWithCancel(DialogInterface.OnCancelListener onCancelListener)
    {
            if (onCancelListener == null)
                    showDefaultError();
            else
                    showMessageWithCancel(context.getString(R.string.errorTitle), context.getString(R.string.errorMessage), onCancelListener);
    }
    
    /**
     * Title and message go into the layout's titleText and messageText views, not into the
     * dialog's own title and message, which showSafely sets to null. A missing text view is
     * skipped, and if inflation yields null nothing is shown.
     */
    public void showTwoFieldDialog(String title, String message, DialogInterface.OnCancelListener onCancelListener, DialogInterface.OnClickListener clickListener, int positiveResId, LayoutInflater layoutInflater) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
    	if ((clickListener != null) && (positiveResId != -1)) {
    		builder.setPositiveButton(this.context.getString(positiveResId), clickListener);
    	}
    	View dialogView = layoutInflater.inflate(R.layout.dialogtwofields, null);
    	if(dialogView != null) {
    		TextView txtField1 = dialogView.findViewById(R.id.titleText);
    		if (txtField1 != null) {
    			txtField1.setText(title);
    		}
    		TextView txtField2 = dialogView.findViewById(R.id.messageText);
    		if (txtField2 != null) {
    			txtField2.setText(message);
    		}    		
            builder.setView(dialogView);
            // Creation and showing happen inside the null check, unlike the other builders here.
            AlertDialog dialog = builder.create();
            if (onCancelListener != null) {
                dialog.setOnCancelListener(onCancelListener);
            }
            showSafely(null, null, dialog);    		
    	}    	
    }

    public void showDefaultNotice() {
        showMessage(context.getString(R.string.noticeTitle), context.getString(R.string.noticeMessage));
    }

    /**
     * Uses a different title resource from showDefaultNotice but the same message.
     */
    public void showNoticeWithCancel(DialogInterface.OnCancelListener onCancelListener) {
        showMessageWithCancel(context.getString(R.string.noticeCancelTitle), context.getString(R.string.noticeMessage), onCancelListener);
    }

    /**
     * Long-duration toast on the stored context.
     */
    public void showToast(String message)
    {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }    
	
}
