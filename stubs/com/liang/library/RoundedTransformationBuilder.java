/*
 * Stand-in for the rounded-image builder used with Picasso: build() gives a Transformation that
 * redraws each loaded bitmap with rounded corners (or as an oval) and a border of the given colour
 * and width, sizes given in dp.
 */
package com.liang.library;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class RoundedTransformationBuilder {

	private float cornerRadius;
	private float borderWidth;
	private int borderColor = Color.BLACK;
	private boolean oval;

	public RoundedTransformationBuilder cornerRadiusDp(float radius) {
		cornerRadius = radius * Resources.getSystem().getDisplayMetrics().density;
		return this;
	}

	public RoundedTransformationBuilder borderColor(int color) {
		borderColor = color;
		return this;
	}

	public RoundedTransformationBuilder borderWidthDp(float width) {
		borderWidth = width * Resources.getSystem().getDisplayMetrics().density;
		return this;
	}

	public RoundedTransformationBuilder oval(boolean oval) {
		this.oval = oval;
		return this;
	}

	public Transformation build() {
		final float radius = cornerRadius;
		final float border = borderWidth;
		final int color = borderColor;
		final boolean isOval = oval;
		return new Transformation() {
			@Override
			public Bitmap transform(Bitmap source) {
				Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(output);
				RectF bounds = new RectF(0, 0, source.getWidth(), source.getHeight());
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
				if (isOval) {
					canvas.drawOval(bounds, paint);
				} else {
					canvas.drawRoundRect(bounds, radius, radius, paint);
				}
				if (border > 0 && Color.alpha(color) != 0) {
					Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
					borderPaint.setStyle(Paint.Style.STROKE);
					borderPaint.setStrokeWidth(border);
					borderPaint.setColor(color);
					bounds.inset(border / 2f, border / 2f);
					if (isOval) {
						canvas.drawOval(bounds, borderPaint);
					} else {
						canvas.drawRoundRect(bounds, radius, radius, borderPaint);
					}
				}
				if (output != source) {
					source.recycle();
				}
				return output;
			}

			@Override
			public String key() {
				return "rounded(r=" + radius + ", b=" + border + ", c=" + color + ", oval=" + isOval + ")";
			}
		};
	}
}
