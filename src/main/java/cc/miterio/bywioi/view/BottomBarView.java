/*
 * Builds one bottom-bar item from an inflated layout holding an icon, a title and a news marker,
 * and keeps references to the three child views. The icon and title come from XML attributes at
 * construction or from the setters later, and setSelected passes the selected state down to the
 * icon and title.
 */
package cc.miterio.bywioi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;

/**
 * 自定义底部控件
 *
 */
public class BottomBarView extends LinearLayout {
	private Drawable icon;
	private ImageView imgIcon;
	private TextView txtTitle;
	private View v_news;
	public BottomBarView(Context context) {
		super(context);
		init(null, 0);
	}

	public BottomBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public BottomBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	/**
	 * Every constructor ends here; the layout must be inflated first so the findViewById calls
	 * find its children.
	 */
	private void init(AttributeSet attrs, int defStyle) {
		LayoutInflater.from(getContext()).inflate(R.layout.view_home_bottombar,
				this);
		imgIcon = (ImageView) findViewById(R.id.img_icon);
		txtTitle = (TextView) findViewById(R.id.txt_num);
		v_news = findViewById(R.id.v_news);
		// Load attributes
		final TypedArray typedArray = getContext().obtainStyledAttributes(attrs,R.styleable.BottomBarView, defStyle, 0);

		// Attribute slots 0 and 1 are read by position, so the order in the BottomBarView
		// styleable matters, and a title given without an icon is not applied.
		if (typedArray.hasValue(0)) {
			icon = typedArray.getDrawable(0);
			icon.setCallback(this);
			String title = typedArray.getString(1);

			txtTitle.setText(title);
		}
		typedArray.recycle();
		if (icon != null)
			imgIcon.setImageDrawable(icon);
	}
	
	public void hasNews(boolean has){
		v_news.setVisibility(has?View.VISIBLE:View.GONE);
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
		imgIcon.setImageDrawable(icon);
	}
	
	public void setIcon(int iconRes){
		setIcon(getResources().getDrawable(iconRes));
	}
	public void setTxtTitle(String title) {
		txtTitle.setText(title);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		imgIcon.setSelected(selected);
		txtTitle.setSelected(selected);
	}

	
}
