package cc.miterio.bywioi.view.slidemenulistview;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The buttons of a swipe menu side by side; a touch on one tells the listener which.
 */
public class SwipeMenuView extends LinearLayout {

	public interface OnSwipeItemClickListener {
		void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
	}

	private final SwipeMenu menu;
	private OnSwipeItemClickListener listener;
	private int position;

	/** listView may be null for a row that stands on its own. */
	public SwipeMenuView(SwipeMenu menu, SwipeMenuListView listView) {
		super(menu.getContext());
		this.menu = menu;
		setOrientation(HORIZONTAL);
		List<SwipeMenuItem> items = menu.getMenuItems();
		// i is the item's place in the menu and the index that the click listener gets.
		for (int i = 0; i < items.size(); i++) {
			addItem(items.get(i), i);
		}
	}

	private void addItem(SwipeMenuItem item, final int index) {
		TextView button = new TextView(getContext());
		button.setGravity(Gravity.CENTER);
		button.setText(item.getTitle());
		button.setTextColor(item.getTitleColor());
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
		if (item.getBackground() != null) {
			// Without a background, the button keeps the TextView's own background.
			button.setBackground(item.getBackground());
		}
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click does nothing while no listener is set.
				if (listener != null) {
					listener.onItemClick(SwipeMenuView.this, menu, index);
				}
			}
		});
		// A width of 0 or less wraps the title. The height always fills the row.
		addView(button, new LayoutParams(item.getWidth() > 0 ? item.getWidth() : LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setOnSwipeItemClickListener(OnSwipeItemClickListener listener) {
		this.listener = listener;
	}

	public SwipeMenu getMenu() {
		return menu;
	}

	/** The list row this menu belongs to. */
	public int getPosition() {
		return position;
	}

	/**
	 * This is set again every time the row is reused for another position.
	 */
	public void setPosition(int position) {
		this.position = position;
	}
}
