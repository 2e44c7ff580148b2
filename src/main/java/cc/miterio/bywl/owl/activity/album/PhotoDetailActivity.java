/*
 * Shows a swipeable full-screen pager of photos and lets the user share or delete the one shown.
 * The photo list and the starting index come from the launching intent, and each photo is turned
 * into an ImageBean at the same index in a second list. The pager adapter reports share and delete
 * taps back through the OptionListener callbacks. A delete removes the file, the database record
 * and the entry in both lists, then either closes the screen or rebuilds the pager. The
 * gesture-password helper receives each lifecycle callback.
 */
package cc.miterio.bywl.owl.activity.album;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;

import cc.miterio.base.activity.BaseActivity;
import cc.miterio.base.entity.ImageBean;
import cc.miterio.base.event.EventHelper;
import cc.miterio.base.utils.ToastUtil;
import cc.miterio.base.utils.Utils;
import cc.miterio.bywl.owl.adapter.ImageViewAdapter;
import cc.miterio.bywl.owl.bean.Photo;
import cc.miterio.bywl.owl.database.PhotoDBManager;
import cc.miterio.bywl.owl.event.PhotoEvent;
import cc.miterio.bywl.owl.utils.DialogUtils;
import cc.miterio.bywl.owl.utils.GesturePasswordUtils;
import cc.miterio.byzj.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_photo_detail)
public class PhotoDetailActivity extends BaseActivity implements ImageViewAdapter.OptionListener {
    /**
     * Must stay index-aligned with photos, because callbacks pass one position that is used to
     * look up both lists.
     */
    private List<ImageBean> imageBeans = new ArrayList<ImageBean>(); //查看图片的集合对象
    private int currentIndex = 0;
    private ViewPager viewPager;
    private ImageViewAdapter imgAdapter;
    private int photoCount = 0;
    private ArrayList<Photo> photos;
    private GesturePasswordUtils gesturePasswordUtils;

    @Override
    public void initView() {
        gesturePasswordUtils = new GesturePasswordUtils(mContext);
        showBack();
        showTitle(getString(R.string.str_photos));
        // Swipe-back is turned off, which leaves horizontal swipes to the pager.
        setSwipeBack(false);
        photos = (ArrayList<Photo>) getIntent().getSerializableExtra("EXTRA_DATA");
        currentIndex = getIntent().getIntExtra("selectIndex", 0);
        // Each bean gets the photo's file path and an empty second value; the loop keeps the list
        // order, so index i in both lists names the same photo.
        for (Photo photo : photos) {
            ImageBean localImageBean = new ImageBean(photo.getPath(), "");
            imageBeans.add(localImageBean);
        }
        initViews();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (gesturePasswordUtils!=null){
            gesturePasswordUtils.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gesturePasswordUtils!=null){
            gesturePasswordUtils.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (gesturePasswordUtils!=null){
            gesturePasswordUtils.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gesturePasswordUtils!=null){
            gesturePasswordUtils.onDestroy();
        }
    }

    /**
     * Called again after every delete, so it recounts the photos and builds a new adapter instead
     * of changing the old one.
     */
    protected void initViews() {
        photoCount = imageBeans.size();
        viewPager = (ViewPager) findViewById(R.id.pager);
        // Converts 15 dp to pixels for the gap between pages; at density 2.0 this gives 30 px.
        int pageMargin = (int) (15 * getResources().getDisplayMetrics().density);
        viewPager.setPageMargin(pageMargin);
        imgAdapter = new ImageViewAdapter(this, photoCount, imageBeans);
        viewPager.setAdapter(imgAdapter);
        viewPager.setCurrentItem(currentIndex);
        imgAdapter.setOptionListener(this);
    }

    /**
     * 分享
     */
    @Override
    public void onShareClick(int position) {
        // Taps that follow too closely after a previous tap are ignored, so the chooser does not
        // open twice.
        if (!Utils.isFastDoubleClick()) {
            Photo photo = photos.get(position);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            //分享图片
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(photo.getPath())));
            shareIntent.setType("image/jpeg");
            startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.send_to)));
        }
    }

    /**
     * 删除
     */
    @Override
    public void onDeleteClick(final int position) {
        DialogUtils.showConfirm(mContext, getString(R.string.str_sure_to_delete_photo), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The file, the database row and both list entries are removed in the same click,
                // so the pager and the stored data agree afterwards.
                File file = new File(photos.get(position).getPath());
                file.delete();
                PhotoDBManager.deletePhoto(photos.get(position));
                imageBeans.remove(position);
                photos.remove(position);
                // With no photos left there is nothing to page through, so the screen closes.
                if (imageBeans.size() == 0) {
                    finish();
                } else {
                    // The index steps back one: with five photos and currentIndex 2, deleting
                    // position 2 leaves currentIndex 1, the photo that was just before it.
                    // Deleting position 0 keeps index 0, now the next photo.
                    if (position > 0) {
                        currentIndex--;
                    } else {
                        currentIndex = 0;
                    }
                    initViews();
                }
                // The refresh event lets other screens that list photos reload after the deletion.
                EventHelper.post(new PhotoEvent(PhotoEvent.Type.TYPE_REFRESH));
                cc.miterio.base.utils.ToastUtil.showToast(mContext, getString(R.string.str_delete_success));
            }

        });
    }

    @Override
    public void onRotate(int position) {
    }
}
