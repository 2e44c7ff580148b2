/*
 * Stand-in for the share service's share screen: it takes what is to be shared (title, text, link,
 * image) and, on show, tells the user that sharing is not available in this build; nothing is
 * sent anywhere.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class OnekeyShare {

	private String platform;
	private String title;
	private String text;
	private String url;

	public void setSilent(boolean silent) {
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setTheme(OnekeyShareTheme theme) {
	}

	public void setDialogMode() {
	}

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImageUrl(String imageUrl) {
	}

	public void show(Context context) {
		Log.i("OnekeyShare", "not shared (" + platform + "): " + title + " " + text + " " + url);
		Toast.makeText(context, "Sharing is not available", Toast.LENGTH_SHORT).show();
	}
}
