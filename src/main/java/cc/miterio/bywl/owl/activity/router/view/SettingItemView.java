/*
 * Builds a reusable settings row holding a name, a value text, a divider line and an arrow, filled
 * from XML attributes and changed later through setValue and setName. Every constructor goes
 * through init, and clicks are routed through the ripple parent's completion listener instead of
 * the standard click listener.
 */
package cc.miterio.bywl.owl.activity.router.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.byzj.R;
import cc.miterio.lib.ui.widget.NeuRippleView;

/**
 * 设置条目
 *
 */
public class SettingItemView extends NeuRippleView {

	private TextView txtSeting,txtValue;
	private View vLine;
	private ImageView imgArrow;
	private Drawable icon;

	public SettingItemView(Context context) {
		super(context);
		init(null, 0);
	}

	public SettingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public SettingItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {
		// Passing this as root attaches the inflated children to this view, so the findViewById
		// calls that follow search them.
		LayoutInflater.from(getContext()).inflate(R.layout.view_setting_item,this);
		txtSeting = (TextView) findViewById(R.id.txt_name);

		txtValue = (TextView) findViewById(R.id.txt_value);

		vLine = findViewById(R.id.v_line);

		imgArrow = (ImageView) findViewById(R.id.img_arrow);
		// Load attributes
		TypedArray a = getContext().obtainStyledAttributes(
				attrs, cc.miterio.bywioi.R.styleable.SettingItemView, defStyle, 0);
		// Values are read by position in the SettingItemView styleable: 0 icon, 1 title, 2 value,
		// 3 line flag, 4 arrow flag. Line and arrow stay visible when their flag is absent.
		if (a.hasValue(0)) {
			icon = a.getDrawable(0);
			// Registering this view as the callback lets the drawable request redraws of it.
			icon.setCallback(this);
		}
		String title = a.getString(1);
		String value = a.getString(2);
		boolean isLineVisible = a.getBoolean(3,true);
		boolean isArrowVisible = a.getBoolean(4,true);
		// The TypedArray goes back to its pool here, so every value must be read before this line.
		a.recycle();

		txtSeting.setText(title);
		vLine.setVisibility(isLineVisible?View.VISIBLE:View.GONE);
		imgArrow.setVisibility(isArrowVisible?View.VISIBLE:View.GONE);
		setValue(value);
	}

	/**
	 * 设置value值
	 * @param value
     */
	public void setValue(String value){
		txtValue.setText(value);
	}

	public void setName(String name){
		txtSeting.setText(name);
	}

	@Override
	public void setOnClickListener(final View.OnClickListener l) {
		// super is not called, so the usual View click listener stays unset. The given listener is
		// wrapped and stored in the inherited onCompletionListener field, NeuRippleView decides
		// when it runs, and this row is passed as the clicked view.
		onCompletionListener = new OnRippleCompleteListener() {
			@Override
			public void onComplete(NeuRippleView rippleView) {
				l.onClick(SettingItemView.this);
			}
		};
	}



}
