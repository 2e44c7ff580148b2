/*
 * Supplies the pages of a ViewPager from a list of BannerImageBean entries. Each page inflates
 * banner_image_item and shows the entry's saveLocation image through ImageLoaderHelper, or a
 * default drawable when that location is empty. Tapping a page opens EnjoyboonActivity with the
 * entry's linkUrl. The page view itself is the key that instantiateItem returns, and
 * isViewFromObject and destroyItem rely on that. getItemPosition forces every page to be rebuilt
 * whenever the data set is reported changed, and two getImageView helpers build standalone
 * ImageViews from view_banner using lazily built, cached xUtils ImageOptions.
 */
package cc.miterio.bywioi.mainframe.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.miterio.base.customviews.photoview.PhotoView;
import cc.miterio.base.imageloader.ImageLoaderHelper;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.EnjoyboonActivity;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.bo.BannerImageBean;
import cc.miterio.bywioi.util.DiskLruCache;
import cc.miterio.bywioi.util.LoveCoinUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;

import org.xutils.image.ImageOptions;

public class BannerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference rather than copied, and read directly by getCount and instantiateItem, so
     * it must be non-null; edits to the list reach the pager only after notifyDataSetChanged.
     */
    private List<BannerImageBean> dataList;
    /**
     * Built lazily by getImageOptions or getImageOptionsShop, whichever runs first, and then
     * reused by both.
     */
    private ImageOptions imageOptions;
    private Resources resources;

    private int size = 10;
    private final String fileName = "bannericon";
    private final String fileAdName = "adicon";
    private Boolean isBanner = true;
    private ExecutorService FULL_TASK_EXECUTOR;
    private DiskLruCache mDiskLruCache;
    private int position;
    PhotoView zoomImageView;

    public BannerAdapter(Context ctx, List<BannerImageBean> imgsList) {
        context = ctx;
        dataList = imgsList;
        inflater = LayoutInflater.from(context);
    }

    public BannerAdapter(Context ctx, List<BannerImageBean> imgsList, Boolean isBanner) {
        context = ctx;
        dataList = imgsList;
        inflater = LayoutInflater.from(context);
        this.isBanner = isBanner;
    }

    public List<BannerImageBean> getDataList() {
        return dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the inflated page itself as its key, so an identity comparison
        // is enough.
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent; the page is attached by container.addView at the end of this
        // method.
        View imageLayout = inflater.inflate(R.layout.banner_image_item, null);
        zoomImageView = (PhotoView) imageLayout.findViewById(R.id.banner_image);

        this.position = position;

        final String url = dataList.get(position).saveLocation;
        final String link = dataList.get(position).linkUrl;

        // A null or empty saveLocation shows banner_default directly and never reaches the image
        // loader.
        if (url == null || url.equals("")) {
            zoomImageView.setImageResource(R.drawable.banner_default);
        } else {
            ImageLoaderHelper.showImage(url, zoomImageView, getImageOptions());
        }

        zoomImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an entry that has no linkUrl does nothing.
                if (!TextUtils.isEmpty(link)) {
                    Intent intent = new Intent(context, EnjoyboonActivity.class);
                    String token = MicroSmartApplication.getInstance().getAccessToken(2);
                    // The token is read at tap time, not when the page is built, so the current
                    // value is used. The URL is the link, then whatever LoveCoinUtil.getParameter
                    // returns for it, then the token, joined with no separator added here.
                    intent.putExtra("url", link + LoveCoinUtil.getParameter(link) + token);
                    context.startActivity(intent);
                }
            }
        });

        // ViewPager expects instantiateItem to add the page to the container itself; destroyItem
        // later removes this same view.
        container.addView(imageLayout);
        return imageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes ViewPager destroy and recreate all pages on
        // notifyDataSetChanged, so images and links always match the current list.
        return POSITION_NONE;
    }

    /**
     * Falls back to banner_default when imgUrl is null or empty; the view is returned unattached,
     * and the caller must add it to a parent.
     */
    public ImageView getImageView(final Context context, String imgUrl, final int in) {
        ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_banner, null);
        if (imgUrl == null || imgUrl.equals("")) {
            imageView.setImageResource(R.drawable.banner_default);
        } else {
            ImageLoaderHelper.showImage(imgUrl, imageView, getImageOptions());
        }
        return imageView;
    }

    /**
     * Variant that uses banner_empty as the placeholder and loads through getImageOptionsShop.
     */
    public ImageView getImageView(final Context context, String imgUrl) {
        ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_banner, null);
        imageView.setImageResource(R.drawable.banner_empty);
        if (imgUrl == null || imgUrl.equals("")) {
            imageView.setImageResource(R.drawable.banner_empty);
        } else {
            ImageLoaderHelper.showImage(imgUrl, imageView, getImageOptionsShop());
        }
        return imageView;
    }

    private ImageOptions getImageOptions() {
        // On first use, builds options with banner_default for loading and failure and FIT_XY
        // scaling; every later call returns the cached field.
        if (imageOptions == null) {
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.setFailureDrawableId(R.drawable.banner_default);
            builder.setLoadingDrawableId(R.drawable.banner_default);
            builder.setImageScaleType(ImageView.ScaleType.FIT_XY);
            imageOptions = builder.build();
        }
        return imageOptions;
    }

    private ImageOptions getImageOptionsShop() {
        // Shares the imageOptions field with getImageOptions, so options are built here only if
        // neither method has run yet.
        if (imageOptions == null) {
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.setFailureDrawableId(R.drawable.banner_empty);
            builder.setLoadingDrawableId(R.drawable.banner_empty);
            builder.setImageScaleType(ImageView.ScaleType.FIT_XY);
            imageOptions = builder.build();
        }
        return imageOptions;
    }
}
