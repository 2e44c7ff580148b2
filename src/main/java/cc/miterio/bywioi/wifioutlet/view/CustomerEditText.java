/*
 * An EditText that draws a fixed prompt label at its left edge, inside the box, before the normal
 * text. Prompt size, text and colour come from the CustomerEditText styleable attributes. The left
 * padding is widened so typed text starts after the label. Only the two-argument (XML) constructor
 * reads the attributes and creates the paint.
 */
package cc.miterio.bywioi.wifioutlet.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import cc.miterio.bywioi.R;

public class CustomerEditText extends EditText {
	private Paint paint;
	private float promptTextSize;
	private String promptText;
	private int promptTextColor;
	private TypedArray typedArray;

	public String getPromptText() {
		return promptText;
	}

	/**
	 * Setters only store the value. The paint and the padding keep the values set during
	 * construction.
	 */
	public void setPromptText(String promptText) {
		this.promptText = promptText;
	}

	public float getPromptTextSize() {
		return promptTextSize;
	}

	public void setPromptTextSize(float promptTextSize) {
		this.promptTextSize = promptTextSize;
	}

	public int getPromptTextColor() {
		return promptTextColor;
	}

	public void setPromptTextColor(int promptTextColor) {
		this.promptTextColor = promptTextColor;
	}

	public CustomerEditText(Context context) {
		super(context);
	}

	/**
	 * This constructor and the one-argument one leave paint null, so onDraw draws no prompt.
	 */
	public CustomerEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomerEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 取自定义属性
		paint = new Paint();
		// Attributes are read by index (0 size, 1 text, 2 colour), so the order in the styleable
		// must match.
		typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomerEditText);
		// getDimension returns pixels, and the default is 12 px.
		promptTextSize = typedArray.getDimension(0, 12);
		promptText = typedArray.getString(1);
		if (promptText == null) {
			promptText = "";
		}
		promptTextColor = typedArray.getColor(2, Color.GRAY);
		// 设置画笔属性
		paint.setTextSize(promptTextSize);
		paint.setColor(promptTextColor);
		// 释放资源
		typedArray.recycle();
		// 初始化输入框
		initEdit();
	}

	private void initEdit() {
		// The cast applies to promptTextSize only. For example, size 12.6 and a 4-character prompt
		// give 12 * 4 + 15 = 63 px of padding.
		int leftPadding = (int) promptTextSize * promptText.length() + 15;
		setPadding(leftPadding, 0, 0, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 绘制文本
		if (paint != null && promptText != null) {
			// Uses baseline y = (height + textSize) / 2, which centres the text roughly. With
			// height 48 and size 12 the baseline is at 30.
			canvas.drawText(promptText, 10, (getHeight() + promptTextSize) / 2, paint);
		}
		super.onDraw(canvas);
	}

}
