package cc.miterio.base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.base.imageloader.ImageLoaderHelper;

/**
 * Holder of one list row: the inflated item view (kept as its tag) and the child views looked up
 * by id, cached so a recycled row is bound without searching again.
 */
public class ViewHolder {

	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;
	protected int position;

	protected ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		this.position = position;
		// The parent supplies the layout params, but the row is not attached to it. The list adds
		// the row itself.
		this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is how get finds this holder again when the row is recycled.
		this.convertView.setTag(this);
	}

	/** The holder of a recycled row, or a new one with the layout inflated. */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		// A recycled view whose tag is not a holder is not reused, and a fresh row is inflated.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// The reused holder now stands for the new position.
		holder.position = position;
		return holder;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			// The id must be in the item layout. Otherwise the lookup gives null, it is repeated
			// on every call, and the setters below throw.
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		// The cast is unchecked. Asking for the wrong view type fails with a ClassCastException at
		// the caller.
		return (T) view;
	}

	public View getConvertView() {
		return convertView;
	}

	public int getPosition() {
		return position;
	}

	public ViewHolder setText(int viewId, CharSequence text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	public ViewHolder setTextColor(int viewId, int color) {
		TextView view = getView(viewId);
		view.setTextColor(color);
		return this;
	}

	public ViewHolder setImageResource(int viewId, int resId) {
		ImageView view = getView(viewId);
		view.setImageResource(resId);
		return this;
	}

	/** A local file path or a network address. */
	public ViewHolder setImageByUrl(int viewId, String url) {
		ImageView view = getView(viewId);
		// Only a leading slash marks a file path. Anything else, null included, goes to the
		// network loader.
		if (url != null && url.startsWith("/")) {
			ImageLoaderHelper.showImageFile(view, url);
		} else {
			ImageLoaderHelper.showImage(url, view);
		}
		return this;
	}

	public ViewHolder setVisible(int viewId, boolean visible) {
		// A hidden view is GONE, so it takes no space in the row.
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}
}
