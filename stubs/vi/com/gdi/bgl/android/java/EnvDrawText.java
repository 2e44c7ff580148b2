/*
 * Stand-in for the native text-drawing helper's shared frame bitmap: bmp holds the last frame
 * drawn, null until one is.
 */
package vi.com.gdi.bgl.android.java;

import android.graphics.Bitmap;

public class EnvDrawText {

	/** The last frame drawn; null until the first. */
	public static Bitmap bmp;

	private EnvDrawText() {
	}
}
