/*
 * A base for scene pages that share a title bar. initView looks up the back, more, title and
 * commit views, lets each subclass configure the two side buttons through setLeftId and
 * setRightId, and sets the title from setTitle. onClick routes clicks on these views, compared by
 * identity, to onLeftTitleClick, onRightTitleClick and onChooseClick, which subclasses override;
 * the left hook finishes the page by default. The activity registers with AppManager in initView
 * and is removed from it in onDestroy.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;

public abstract class BaseSceneActivity extends BaseFragmentActivity {

	protected View title_more;
	private View title_back;
	private TextView title_content;
	private TextView commit;
	/**
	 * May return the TextView that initView swapped in rather than the layout's own title_more.
	 */
	protected View getRightView(){
		return title_more;
	}

	@Override
	public View onCreateView(View parent, String name, Context context,
			AttributeSet attrs) {
		return super.onCreateView(parent, name, context, attrs);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		title_back = findViewById(R.id.title_back);
		title_more = findViewById(R.id.title_more);
		title_content = (TextView) findViewById(R.id.title_content);
		commit = (TextView) findViewById(R.id.commit);
		// For setLeftId, a String replaces the back view with a white, centered, 18sp text label.
		// Integer 1 keeps the layout view, 0 hides it, and any other integer is set as an image
		// resource, which requires an ImageView. Any other type throws ClassCastException.
		if (setLeftId() instanceof String) {
			TextView mView = new TextView(this);
			mView.setText((String) setLeftId());
			mView.setGravity(Gravity.CENTER);
			mView.setTextColor(Color.WHITE);
			mView.setTextSize(18);
			title_back = changeView(title_back, mView, 1);
		} else {
			if ((Integer) setLeftId() == 1) {
				// 1: 保持默认视图
			} else if ((Integer) setLeftId() == 0) {
				title_back.setVisibility(View.GONE);
			} else {
				((ImageView) title_back).setImageResource((Integer) setLeftId());
			}
		}

		// The right side follows the same rules, applied to title_more.
		if (setRightId() instanceof String) {
			TextView mView = new TextView(this);
			mView.setText((String) setRightId());
			mView.setGravity(Gravity.CENTER);
			mView.setTextColor(Color.WHITE);
			mView.setTextSize(18);
			int size = (int) title_content.getTextSize();
			title_more = changeView(title_more, mView, 1);
		} else {
			if ((Integer) setRightId() == 1) {
				// 1: 保持默认视图
			} else if ((Integer) setRightId() == 0) {
				title_more.setVisibility(View.GONE);
			} else {
				((ImageView) title_more)
						.setImageResource((Integer) setRightId());
			}
		}
		// Listeners are attached after any swap so that they reach the views now shown.
		title_more.setOnClickListener(this);
		title_back.setOnClickListener(this);
		commit.setOnClickListener(this);
		title_content.setText(setTitle());
	}


	protected abstract Object setLeftId();

	protected abstract Object setRightId();

	protected abstract String setTitle();

	protected void onLeftTitleClick(View view) {
		finish();
		
	}

	/**
	 * 右边按钮 点击
	 * 
	 * 需要请在子类实现
	 */
	protected void onRightTitleClick(View view) {
		
	}
	/**
	 * 选择事件
	 * 
	 * 需要请在子类实现
	 */
	protected void onChooseClick(View view) {
		
	}
	public void setRightViewVisity(){
		title_more.setVisibility(View.INVISIBLE);
	}
	/**
	 * Replaces the right button with the commit label: type 1 shows check_all, and any other value
	 * shows cannelAllChoose.
	 */
	public void setText(int type){
		title_more.setVisibility(View.GONE);
		commit.setVisibility(View.VISIBLE);
		if (type==1) {
			commit.setText(R.string.check_all);
		}else{
			commit.setText(R.string.cannelAllChoose);
		}
	}
	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == title_back) {
			onLeftTitleClick(v);
		}
		if (v == title_more) {
			onRightTitleClick(v);
		}
		if (v == commit) {
			onChooseClick(v);
		}
	}

	/**
	 * rView takes view's layout params and is inserted at child index id in the same parent; both
	 * sides of initView pass 1.
	 */
	private View changeView(View view, View rView, int id) {
		ViewGroup.LayoutParams mLayoutParams = view.getLayoutParams();
		rView.setLayoutParams(mLayoutParams);
		ViewGroup parent = (ViewGroup) view.getParent();
		parent.removeView(view);
		parent.addView(rView, id);
		return rView;
	}

	/**
	 * Converts sp to px with rounding; for example, 13 sp at a scaledDensity of 3.0 gives 39.5,
	 * which truncates to 39.
	 */
	private int sp2px(int sp) {
		final float scale = this.getResources().getDisplayMetrics().scaledDensity;
		return (int) (sp * scale + 0.5);
	}

}
