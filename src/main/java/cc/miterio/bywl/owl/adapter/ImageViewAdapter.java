/*
 * Feeds a ViewPager with zoomable image pages: each page inflates an item layout, loads the image
 * for its position through Universal Image Loader, and sends rotate, delete and share clicks to an
 * OptionListener with that page's position. setUrlImage switches four views per page (photo,
 * progress bar, error panel, default image) through startLoad and endLoad from the loader
 * callbacks. A failed or cancelled load shows the error panel, and tapping it reruns the same load
 * on the same views through NetErrorClick. The page count comes from photoCount rather than the
 * list, and pages are rebuilt on notifyDataSetChanged.
 */
package cc.miterio.bywl.owl.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cc.miterio.base.customviews.photoview.PhotoView;
import cc.miterio.base.entity.ImageBean;
import cc.miterio.base.imageloader.ImageLoaderHelper;
import cc.miterio.base.utils.Utils;
import cc.miterio.byzj.R;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ImageViewAdapter extends PagerAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Page count reported to the pager; it is set independently of dataList, so it can exceed the
	 * list size, and the extra pages get no image.
	 */
	private int photoCount;
	private View.OnClickListener imageOnClickListener;
	/**
	 * Receives rotate, delete and share clicks with the page position; each callback is skipped
	 * while this is null.
	 */
	private OptionListener optionListener;

	public List<ImageBean> getDataList() {
		return dataList;
	}



	private List<ImageBean> dataList;


	public ImageViewAdapter(Context context, int photoCount,List<ImageBean> dataList) {
		this.context = context;
		// The caller's list is kept by reference, so changes made to it later are seen when pages
		// are rebuilt.
		this.dataList = dataList;
		inflater = LayoutInflater.from(context);
		this.photoCount = photoCount;
	}

	@Override
	public int getCount() {
		return photoCount;
	}

	public View.OnClickListener getImageOnClickListener() {
		return imageOnClickListener;
	}

	public void setImageOnClickListener(
			View.OnClickListener imageOnClickListener) {
		this.imageOnClickListener = imageOnClickListener;
	}

	public void setOptionListener(OptionListener optionListener) {
		this.optionListener = optionListener;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key object, so an identity
		// comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Inflated without a parent; the view is attached by container.addView at the end of this
		// method and detached again in destroyItem.
		View view = inflater.inflate(R.layout.image_viewer_item, null);
		// The same click listener goes on both the page and the PhotoView, so a tap on either one
		// reaches it.
		if (imageOnClickListener != null) {
			view.setOnClickListener(imageOnClickListener);
		}
		final ProgressBar progressBar = (ProgressBar) view
				.findViewById(R.id.progressBar);
		final PhotoView zoomImageView = (PhotoView) view
				.findViewById(R.id.zoom_image);
		zoomImageView.enable();
		if (imageOnClickListener != null) {
			zoomImageView.setOnClickListener(imageOnClickListener);
		}

		view.findViewById(R.id.rotate).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
			               // Rotation and its callback only run when Utils.isFastDoubleClick
			               // returns false, which filters out rapid repeated taps.
			               if(!Utils.isFastDoubleClick()){
			            	   zoomImageView.rotate();
								if (optionListener != null) {
									optionListener.onRotate(position);
								}
			               }

					}
				});
		view.findViewById(R.id.delete).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (optionListener != null) {
							optionListener.onDeleteClick(position);
						}
					}
				});

		view.findViewById(R.id.share).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (optionListener != null) {
							optionListener.onShareClick(position);
						}
					}
				});

		final LinearLayout netError = (LinearLayout) view.findViewById(R.id.net_error);
		final View defultImageView = view.findViewById(R.id.defualt_or_lock_imge);
		ImageBean bean=null;
		// Covers photoCount exceeding dataList: such pages keep a null bean, start no load and get
		// no retry handler on the error panel.
		if(position<dataList.size()){
			bean=dataList.get(position);
		}

		zoomImageView.setTag(position);
		if (bean != null) {
			setUrlImage(bean.imgUrl,zoomImageView,position,netError,progressBar,defultImageView);
			/**
			 * 加载图片失败的时候的点击事件
			 */
			netError.setOnClickListener(new NetErrorClick(bean.imgUrl,zoomImageView,position,netError,progressBar,defultImageView));
		}
		container.addView(view);
		return view;
	}

	/*
		加载失败的点击事件
	 */
	private class NetErrorClick implements View.OnClickListener{
		private String mUrl;
		private PhotoView ImageView;
		private LinearLayout mNetError;
		private int mPosition;
		private ProgressBar mProgressBar;
		private View mDefultImageView;
		public NetErrorClick(String url, PhotoView zoomImageView, int position, LinearLayout netError, ProgressBar progressBar, View defultImageView) {
			mUrl = url;
			this.ImageView = zoomImageView;
			this.mPosition = position;
			this.mNetError = netError;
			this.mProgressBar = progressBar;
			this.mDefultImageView = defultImageView;
		}
		@Override
		public void onClick(View v) {
			// Repeats the load with the url and the exact views of the page this handler was built
			// for, so a retry only affects that page.
			setUrlImage(mUrl, ImageView, mPosition, mNetError, mProgressBar, mDefultImageView);
		}
	}

	/**
	 * 开始加载的时候
	 */
	private void startLoad(PhotoView zoomImageView, LinearLayout netError, ProgressBar progressBar, View defultImageView){
		// While loading, only the progress bar stays visible; the photo, the error panel and the
		// default image are all hidden.
		zoomImageView.setVisibility(View.GONE);
		netError.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		defultImageView.setVisibility(View.GONE);
	}

	/**
	 * 加载结束的时候
	 */
	private void endLoad(PhotoView zoomImageView, LinearLayout netError, ProgressBar progressBar, View defultImageView){
		// endLoad leaves netError as it is; the failure and cancel callbacks set its visibility
		// themselves after calling this.
		zoomImageView.setVisibility(View.VISIBLE);
		defultImageView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}

	private void setUrlImage(String url, final PhotoView zoomImageView, final int position, final LinearLayout netError, final ProgressBar progressBar, final View defultImageView){
		if(url.startsWith("file")||url.startsWith("http")||url.startsWith("https")){

		}else{
			url="file://"+url;
		}
		// Loads through the shared loader with the default memory-cache options; the listener
		// switches this page's views as the load moves through its states.
		ImageLoaderHelper.getImageLoader().displayImage(url, zoomImageView, ImageLoaderHelper.getDefaultMemoryCacheOption(), new ImageLoadingListener(){

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				startLoad(zoomImageView, netError, progressBar, defultImageView);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {
				endLoad(zoomImageView, netError, progressBar, defultImageView);
				// The photo is hidden again after endLoad made it visible, which leaves only the
				// error panel showing, and that panel retries on tap.
				zoomImageView.setVisibility(View.GONE);
				netError.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
										  Bitmap loadedImage) {
				endLoad(zoomImageView, netError, progressBar, defultImageView);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				endLoad(zoomImageView, netError, progressBar, defultImageView);
				// On cancel the photo stays visible and the error panel is shown as well.
				netError.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every page as gone, so notifyDataSetChanged destroys
		// and re-instantiates all pages and picks up list changes.
		return POSITION_NONE;//刷新
	}


	/**
	 * Each callback receives the position that was bound when the page was instantiated.
	 */
	public interface  OptionListener{
		void  onDeleteClick(int postion);//删除
		void  onShareClick(int postion);//分享
		void  onRotate(int postion);//旋转
	}
}
