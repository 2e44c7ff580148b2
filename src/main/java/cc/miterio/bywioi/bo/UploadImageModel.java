/*
 * Pairs an image File and its int position with an Android Bitmap.
 */
package cc.miterio.bywioi.bo;

import android.graphics.Bitmap;

import java.io.File;
import java.io.Serializable;

public class UploadImageModel implements Serializable {
	public File file;//图片文件
	public int position;//图片位置
	public Bitmap bitmap;
}
