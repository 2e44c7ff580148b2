/*
 * Replaces its content with a single ShowFunctionVerticalView row that shows the given strings in
 * the green_text colour, each label right-aligned and vertically centred.
 */
package cc.miterio.bywioi.mainframe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cc.miterio.bywioi.R;

public class ShowFunctionView extends LinearLayout {
	private Context mContext;

	public ShowFunctionView(Context context) {
		super(context);
		mContext = context;
		setOrientation(VERTICAL);
	}

	public ShowFunctionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setOrientation(VERTICAL);
	}

	public ShowFunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(VERTICAL);
		this.mContext = context;
	}

	public void addLayout(String[] content) {
		addText(content);
		invalidate();
	}

	private void addText(String[] str) {
		// Earlier content is cleared, so each addLayout call shows only the latest strings.
		removeAllViews();
		View v = new View(mContext);
		LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 0.1f);
		v.setLayoutParams(params1);
		ShowFunctionVerticalView sfvv=new ShowFunctionVerticalView(mContext);
		// This is set before addText so the new labels are created with this gravity.
		sfvv.setLastGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		LayoutParams params2=new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1.0f);
		addView(sfvv);
		sfvv.setLayoutParams(params2);
		sfvv.addText(str,R.color.green_text);
		sfvv.setGravity(Gravity.RIGHT);
		LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 0.1f);
		// These parameters replace params2. With height 0 and the only weight in this vertical
		// layout, the row takes all the remaining height whatever the weight value.
		sfvv.setLayoutParams(params);
	}

}
