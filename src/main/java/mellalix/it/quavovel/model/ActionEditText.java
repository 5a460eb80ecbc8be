/*
 * EditText that keeps the keyboard's editor action button available, by clearing the
 * no-enter-action flag from the options the base class fills in.
 */
package mellalix.it.quavovel.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

public class ActionEditText extends AppCompatEditText
{
    public ActionEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs)
    {
        // The base call fills outAttrs first, so the flag is cleared only after it.
        InputConnection conn = super.onCreateInputConnection(outAttrs);
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION; // now the action button is available.
        return conn;
    }
}
