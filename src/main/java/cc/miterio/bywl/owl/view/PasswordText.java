/*
 * An EditText whose input type switches between the masked and the visible password variation of
 * plain text. It starts masked.
 */
package cc.miterio.bywl.owl.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A password field whose text can be shown or hidden; the cursor stays at the end.
 */
public class PasswordText extends EditText {

    private boolean pswVisible;

    public PasswordText(Context context) {
        this(context, null);
    }

    public PasswordText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This sets the masked input type during construction, which replaces any inputType given
        // in the layout attributes.
        setPswVisible(false);
    }

    public boolean isPswVisible() {
        return pswVisible;
    }

    public void setPswVisible(boolean visible) {
        pswVisible = visible;
        setInputType(InputType.TYPE_CLASS_TEXT | (visible ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        // Changing the input type can move the cursor, so it is put back after the last character.
        setSelection(length());
    }
}
