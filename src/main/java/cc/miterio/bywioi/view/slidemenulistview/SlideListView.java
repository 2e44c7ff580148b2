/*
 * ListView whose rows slide left to uncover a delete button. On a press, the row under the finger
 * is found and its content view is widened to the screen width. Leftward horizontal moves then
 * shift that view by a negative left margin, capped at the button width. On release the row is
 * either pinned fully open or reset. The touched row, its content LayoutParams and isDeleteShown
 * are shared by these handlers, and a press while a row is open only closes it.
 */
package cc.miterio.bywioi.view.slidemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 支持左滑删除功能 需要去掉系统本身的背景色
 * <ListView android:id="@+id/lv_left_menu"
                android:layout_width="match_parent"
                android:listSelector="@color/transparent"
                android:layout_height="match_parent" />
 */
public class SlideListView extends ListView
{
	private int mScreenWidth;
	/*
	 * mDeleteBtnWidth:删除按钮的宽度
	 */
	private int mDeleteBtnWidth;
	/**
	 * Coordinates of the last press, used by move events to measure drag direction and distance.
	 */
	private int mDownX;
	private int mDownY;
	/**
	 * Params of the touched row's content view; they are changed in place and reapplied on move,
	 * on release and in turnToNormal.
	 */
	private LinearLayout.LayoutParams mLayoutParams;
	// 当前点击的item
	private ViewGroup mPointChild;
	
	public boolean isDeleteShown;

	public SlideListView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public SlideListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// Screen width in pixels, later given to a row's content view as its width.
		mScreenWidth = dm.widthPixels;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		boolean isConsumed;
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			isConsumed = performActionDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			isConsumed = performActionMove(ev);
			break;
		// UP has no break: after settling the row it falls through, so the list also handles the
		// release.
		case MotionEvent.ACTION_UP:
			performActionUp();
		default:
			isConsumed = super.onTouchEvent(ev);
			break;
		}
		return isConsumed;
	}

	private boolean performActionDown(MotionEvent ev)
	{
		boolean isConsumed;
		mDownX = (int) ev.getX();
		mDownY = (int) ev.getY();
		ViewGroup lastChild = mPointChild;
		// Converts the adapter position under the finger into a child index; a touch off the rows
		// gives null.
		mPointChild = (ViewGroup) getChildAt(pointToPosition(mDownX, mDownY) - getFirstVisiblePosition());
		if (mPointChild == null)
		{
			// A touch off the rows keeps the open row, for the next touch to close.
			if (isDeleteShown)
				mPointChild = lastChild;
			isConsumed = false;
		} else
		{
			// 取消掉向左滑的IOS菜单显示
			if (isDeleteShown)
			{
				// An open row closes on any row press, and returning false means the rest of this
				// gesture is not delivered here.
				mPointChild = lastChild;
				turnToNormal();
				isConsumed = false;
			} else
			{
				// Child 3's visibility picks which container holds the sliding pair: its child 0
				// is the content and its child 1 the delete button.
				if(mPointChild.getChildAt(3).getVisibility() == View.GONE){
					//  显示删除按钮的时候设置setLeftMargin
					mDeleteBtnWidth = ((ViewGroup)mPointChild.getChildAt(1)).getChildAt(1).getLayoutParams().width;
					mLayoutParams = (LinearLayout.LayoutParams) ((ViewGroup)mPointChild.getChildAt(1)).getChildAt(0).getLayoutParams();
					mLayoutParams.width=mScreenWidth;
					((ViewGroup)mPointChild.getChildAt(1)).getChildAt(0).setLayoutParams(mLayoutParams);
				}else {
					// 显示删除按钮的时候设置setLeftMargin
					mDeleteBtnWidth = ((ViewGroup)mPointChild.getChildAt(3)).getChildAt(1).getLayoutParams().width;
					mLayoutParams = (LinearLayout.LayoutParams) ((ViewGroup)mPointChild.getChildAt(3)).getChildAt(0).getLayoutParams();
					mLayoutParams.width=mScreenWidth;
					((ViewGroup)mPointChild.getChildAt(3)).getChildAt(0).setLayoutParams(mLayoutParams);
				}

				isConsumed = super.onTouchEvent(ev);
			}
		}
		return isConsumed;
	}

	private boolean performActionMove(MotionEvent ev)
	{
		boolean isConsumed;
		final int nowX = (int) ev.getX();
		final int nowY = (int) ev.getY();
		// Only moves more horizontal than vertical count as a slide; other moves scroll the list
		// as usual.
		if (Math.abs(nowX - mDownX) > Math.abs(nowY - mDownY))
		{
			if (nowX < mDownX)
			{
				// A cancel copy goes through onTouchEvent to the list, so it drops its own press
				// or scroll handling of this gesture.
				MotionEvent ev2 = MotionEvent.obtain(ev);
				ev2.setAction(MotionEvent.ACTION_CANCEL
						| (ev.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
				onTouchEvent(ev2);
				// Example: a press at x=400 and a move to 330 give a 70 px slide; with a 120 px
				// button, a move to 200 is capped at 120.
				final int scrollX = nowX - mDownX;
				int newScrollX = -scrollX;
				if (newScrollX >= mDeleteBtnWidth)
				{
					newScrollX = mDeleteBtnWidth;
				}
				if (mPointChild == null)
					return true;
				 mLayoutParams.leftMargin = -newScrollX;
				 if(mPointChild.getChildAt(3).getVisibility() == View.GONE){
				 ((ViewGroup)mPointChild.getChildAt(1)).getChildAt(0).setLayoutParams(mLayoutParams);
				 }else {
				 ((ViewGroup)mPointChild.getChildAt(3)).getChildAt(0).setLayoutParams(mLayoutParams);
				 }
			}
			// Horizontal moves are consumed even when rightward, and those leave the row as it is.
			isConsumed = true;
		} else
		{
			isConsumed = super.onTouchEvent(ev);
		}
		return isConsumed;
	}

	private void performActionUp()
	{
		if (mPointChild == null)
			return;
		// Moves cap the margin at the button width, so only a full slide stays open; a margin of
		// -70 with a 120 px button resets to 0.
		if (-mLayoutParams.leftMargin >= mDeleteBtnWidth)
		{
			mLayoutParams.leftMargin = -mDeleteBtnWidth;
			isDeleteShown = true;
		} else
		{
			turnToNormal();
		}
		if(mPointChild.getChildAt(3).getVisibility() == View.GONE){
			((ViewGroup)mPointChild.getChildAt(1)).getChildAt(0).setLayoutParams(mLayoutParams);
		}else {
			((ViewGroup)mPointChild.getChildAt(3)).getChildAt(0).setLayoutParams(mLayoutParams);
		}

	}

	/**
	 * 初始化滑动
	 */
	public void turnToNormal()
	{
		// Still null before any row has been pressed, so an early call does nothing.
		if (mLayoutParams != null)
		{
			mLayoutParams.leftMargin = 0;
			if(mPointChild.getChildAt(3).getVisibility() == View.GONE){
				((ViewGroup)mPointChild.getChildAt(1)).getChildAt(0).setLayoutParams(mLayoutParams);
			}else {
				((ViewGroup)mPointChild.getChildAt(3)).getChildAt(0).setLayoutParams(mLayoutParams);
			}

			isDeleteShown = false;
		}
	}
	
	/**
	 * 判断是否可以点击
	 * @return true 删除按钮未显示，可以点击；false 删除按钮已显示
	 */
	public boolean canClick(){
		return !isDeleteShown;
	}
}
