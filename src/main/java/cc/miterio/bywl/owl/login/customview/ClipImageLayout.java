package cc.miterio.bywl.owl.login.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The login screens' name for the image clip layout of the register screens.
 */
public class ClipImageLayout extends cc.miterio.bywioi.register.util.ClipImageLayout {

    /**
     * Only the XML constructor exists, so this layout comes from layout files.
     */
    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
