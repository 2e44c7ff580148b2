/*
 * Lays out a row of text labels, one TextView per string, each with equal weight so they share the
 * row's width. The gravity kept in mLastGravity, centred by default, is applied to each label as
 * it is created. setLastGravity must therefore be called before addText to take effect, and labels
 * already added keep their gravity.
 */
package cc.miterio.bywioi.mainframe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShowFunctionVerticalView extends LinearLayout {
    private Context mContext;
    private int mLastGravity= Gravity.CENTER;
    public ShowFunctionVerticalView(Context context) {
        super(context);
        mContext=context;
        setOrientation(HORIZONTAL);
    }

    public ShowFunctionVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        setOrientation(HORIZONTAL);
    }

    public ShowFunctionVerticalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        setOrientation(HORIZONTAL);
    }

    public int getLastGravity() {
        return mLastGravity;
    }

    public void setLastGravity(int mLastGravity) {
        this.mLastGravity = mLastGravity;
    }

    public void addText(String[] content,int color){
        View v1=new View(mContext);
        LayoutParams params1=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,0.03f);
        v1.setLayoutParams(params1);

        // Each call appends labels after any existing children, since nothing is removed first.
        // Two spaces are appended to every string.
        for (int i = 0; i < content.length; i++) {
            TextView tv=new TextView(mContext);
            tv.setTextSize(15);
            // color is a colour resource id resolved through the resources, not an ARGB value.
            tv.setTextColor(mContext.getResources().getColor(color));
            LayoutParams params=new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,1.0f);
            params.gravity=Gravity.CENTER_VERTICAL;
            // addView gives the label default parameters, which the weighted parameters set right
            // after replace.
            addView(tv);
            tv.setGravity(mLastGravity);
            tv.setLayoutParams(params);
            tv.setText((content[i]+"  "));

        }
        View v=new View(mContext);
        LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,0.03f);
        v.setLayoutParams(params);
        invalidate();
    }
}
