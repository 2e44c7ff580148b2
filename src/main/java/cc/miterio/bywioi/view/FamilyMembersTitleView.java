/*
 * A LinearLayout with no behaviour of its own; its three constructors pass straight to the parent,
 * so it can be used in XML layouts like any LinearLayout.
 */
package cc.miterio.bywioi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 家庭成员的标题头
 */
public class FamilyMembersTitleView extends LinearLayout {

    public FamilyMembersTitleView(Context context) {
        super(context);
    }

    public FamilyMembersTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FamilyMembersTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
