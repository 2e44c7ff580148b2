/*
 * Supplies a ViewPager with one page per AdInfo entry: each page is a banner layout whose
 * PhotoView shows the entry's image, or a default drawable, and opens the entry's link in
 * EnjoyboonActivity when tapped. ViewPager calls instantiateItem to build and attach a page and
 * destroyItem to detach it. setData swaps the list, and getItemPosition forces every page to be
 * rebuilt afterwards.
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
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.EnjoyboonActivity;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.mainframe.model.AdInfo;
import cc.miterio.bywioi.util.DiskLruCache;
import cc.miterio.bywioi.util.ImageUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class BannerImgAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<AdInfo> dataList;
    private Resources resources;

    private int size = 10;
    private final String fileName = "bannericon";
    private final String fileAdName = "adicon";
    private Boolean isBanner = true;
    private ExecutorService FULL_TASK_EXECUTOR;
    private DiskLruCache mDiskLruCache;
    private int position;
    PhotoView zoomImageView;

    public BannerImgAdapter(Context ctx, List<AdInfo> imgsList) {
        context = ctx;
        dataList = imgsList;
        inflater = LayoutInflater.from(context);
    }

    public BannerImgAdapter(Context ctx, List<AdInfo> imgsList, Boolean isBanner) {
        context = ctx;
        dataList = imgsList;
        inflater = LayoutInflater.from(context);
        this.isBanner = isBanner;
    }

    public List<AdInfo> getDataList() {
        return dataList;
    }

    /**
     * Replaces the list reference; the notify call, together with POSITION_NONE below, makes
     * ViewPager rebuild every page from the new list.
     */
    public void setData(List<AdInfo> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // dataList must be non-null; its size is the page count.
        return dataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Pages are keyed by their own root view, because instantiateItem returns the same view it
        // adds to the container.
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View imageLayout = inflater.inflate(R.layout.banner_image_item, null);
        zoomImageView = (PhotoView) imageLayout.findViewById(R.id.banner_image);

        // Overwritten by each instantiateItem call, so it holds the most recently built page,
        // which can be a neighbour ViewPager builds ahead rather than the visible one.
        this.position = position;

        // Captured as finals so the click listener keeps this page's values.
        final String url = dataList.get(position).getFileLocation();
        final String link = dataList.get(position).getLinkUrl();

        // A null or empty location shows the default drawable without calling the loader.
        if (url == null || url.equals("")) {
            zoomImageView.setImageResource(R.drawable.banner_default);
        } else {
            ImageUtil.getInstance().displayImage(context, zoomImageView, url, R.drawable.banner_default);
        }

        zoomImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(link)) {
                    // Own links get appId, accessToken and appKey appended as a query, so "page"
                    // becomes "page?appId=…&accessToken=…&appKey=…"; other links pass unchanged.
                    String uri = Constant.isOwnLink(link) ? link + "?appId=" + Constant.APPID + "&accessToken=" + MicroSmartApplication.getInstance().getAccessToken(2) + "&appKey=" + Constant.APPKEY : link;
                    Intent intent = new Intent(context, EnjoyboonActivity.class);
                    intent.putExtra("url", uri);
                    context.startActivity(intent);
                }
            }
        });

        container.addView(imageLayout);
        return imageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned as this page's key.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every existing page as stale, so after notifyDataSetChanged all pages are
        // destroyed and re-instantiated.
        return POSITION_NONE;
    }

    /**
     * Builds a standalone ImageView from view_banner with imgUrl loaded; it is not added to any
     * container.
     */
    public ImageView getImageView(final Context context, String imgUrl, final int in) {
        ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_banner, null);
        ImageUtil.getInstance().displayImage(context, imageView, imgUrl, R.drawable.banner_default);
        return imageView;
    }


}
