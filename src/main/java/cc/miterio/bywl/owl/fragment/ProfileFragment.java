/*
 * Shows the signed-in user's avatar, nickname and app version with the current cache size, and
 * offers account management and cache clearing. initData fills the user fields from
 * MicroSmartApplication's current user. onResume and the clear-cache action recompute the size
 * label, and a ChangeNickNameEvent rewrites the name label directly.
 */
package cc.miterio.bywl.owl.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.base.constant.Constant;
import cc.miterio.base.fragment.BaseFragment;
import cc.miterio.base.imageloader.ImageLoaderHelper;
import cc.miterio.base.utils.SysUtils;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywl.owl.database.DeviceDBManager;
import cc.miterio.bywl.owl.event.ChangeNickNameEvent;
import cc.miterio.bywl.owl.login.activity.AccountManageActivity;
import cc.miterio.bywl.owl.utils.FileUtils;
import cc.miterio.byzj.R;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_profile)
public class ProfileFragment extends BaseFragment {
    @ViewInject(R.id.avator)
    private ImageView avator;
    @ViewInject(R.id.cacheSizeTv)
    private TextView cacheSizeTv;
    @ViewInject(R.id.username)
    private TextView userNameTv;
    @ViewInject(R.id.tv_version_code)
    private TextView versionCodeTv;
    @Override
    public void initView(View view) {
        showTitle(getString(R.string.str_navigation_item3));
    }

    @Override
    public void initData() {
        // If any step here throws, such as when there is no current user, the rest of the block is
        // skipped. The name keeps its previous text and the version line below still runs.
        try {
            String url = MicroSmartApplication.getInstance().getCurrentUser().getUavator();
            ImageLoaderHelper.showImage(url, avator, getImageOption());
            String userName = MicroSmartApplication.getInstance().getCurrentUser().getuOtherName();
            if(userName!=null){
                userNameTv.setText(userName);
            }

        } catch (Exception e) {

        }
        versionCodeTv.setText(SysUtils.getVersionName(mContext));
    }

    /**
     * Static, so other screens can load avatars with the same circular, centre-inside style. Both
     * the loading and the failure placeholder use one portrait drawable.
     */
    public static ImageOptions getImageOption() {

        ImageOptions.Builder builder = new ImageOptions.Builder();
        if ("zhijia".equals("amy")) {
            builder.setFailureDrawableId(R.drawable.user_default_protraits_amy);
            builder.setLoadingDrawableId(R.drawable.user_default_protraits_amy);
        } else if ("zhijia".equals("zhianjia")) {
            builder.setFailureDrawableId(R.drawable.user_default);
            builder.setLoadingDrawableId(R.drawable.user_default);
        } else {
            builder.setFailureDrawableId(R.drawable.userdefaultprotraits);
            builder.setLoadingDrawableId(R.drawable.userdefaultprotraits);
        }
        builder.setImageScaleType(ImageView.ScaleType.CENTER_INSIDE);
        builder.setCircular(true);
        return builder.build();
    }

    @Event({R.id.layout_account, R.id.layout_setting, R.id.layout_help, R.id.layout_clear_cache})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_account:
                Intent intent = new Intent();
                intent.setClass(mContext, AccountManageActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_help:
                break;
            case R.id.layout_clear_cache:
                progressUtils.showLoading(getString(R.string.str_waiting));
                // The snapshot paths recorded in the database are passed along with the cache
                // folder, the same list getCacheSize receives. The crash folder is cleared with
                // null in that position.
                FileUtils.deleteFolderFile(Constant.CACHE_PATH, false, DeviceDBManager.findAllSnapshotPath());
                FileUtils.deleteFolderFile(Constant.CRASH_PATH, false, null);
                long delayMillis = 1000;
                // The delay only holds back the success message by 1000 ms.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressUtils.showSuccess(getString(R.string.str_succeed_in_clear_cache));
                    }
                }, delayMillis);
                // The size is recomputed immediately rather than inside the delayed task.
                showCacheSize();
                break;
        }
    }

    private void showCacheSize() {
        long fileSize = FileUtils.getCacheSize(DeviceDBManager.findAllSnapshotPath());
        DecimalFormat df = new DecimalFormat("0.00");
        String value;
        // Integer division picks the unit. For example, 512000 bytes gives 0 MB, so it shows
        // 512000/1024 = "500kb". 1572864 bytes gives 1, so the float division shows "1.50MB".
        if (fileSize / 1024 / 1024 == 0) {
            value = fileSize / 1024 + "kb";
        } else {
            value = df.format(fileSize / 1024 / 1024f) + "MB";
        }
        cacheSizeTv.setText(value);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on each resume, so the label follows cache growth while other screens were
        // open.
        showCacheSize();
    }

    @Subscribe
    public void onEvent(ChangeNickNameEvent event){
        // The event's name is shown as is, without rereading the current user.
        userNameTv.setText(event.name);
    }
}
