/*
 * Reads an EditText's text by id under contentView; throws if the view is missing or not an
 * EditText.
 */
package app.util;

import android.view.View;
import android.widget.EditText;

public abstract class EditTexts {

    public static String getEditTextValue(View contentView, int mEdittextId) {
        return ((EditText) contentView.findViewById(mEdittextId)).getText().toString();
    }

}
