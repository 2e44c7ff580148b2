/*
 * Hosts the album fragment for one device and adds a bottom bar of share and delete actions that
 * slides in and out in response to MainTabEvent. initView takes the device UID from the launching
 * intent, passes it to the fragment as an argument and adds the fragment to the container. The
 * bar's buttons only delegate to that fragment instance. Lifecycle callbacks are passed on to
 * GesturePasswordUtils once it exists.
 */
package cc.miterio.bywl.owl.activity.wioi;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cc.miterio.base.activity.BaseActivity;
import cc.miterio.bywl.owl.event.MainTabEvent;
import cc.miterio.bywl.owl.fragment.MainAlbumFragment;
import cc.miterio.bywl.owl.utils.GesturePasswordUtils;
import cc.miterio.byzj.R;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_wioi_album)
public class WioiAlbumActivity extends BaseActivity {
    private MainAlbumFragment albumFragment = new MainAlbumFragment();
    private String uid; /** 	设备的UID */
    private GesturePasswordUtils gesturePasswordUtils;

    @Override
    public void initView() {
        gesturePasswordUtils = new GesturePasswordUtils(mContext);// 初始化手势密码工具类
        // The same key is used to read the UID from the intent and to hand it to the fragment; a
        // missing extra yields null, which is passed on as it is.
        uid = this.getIntent().getStringExtra("intent_uid");
        Bundle bundle = new Bundle();
        bundle.putString("intent_uid", uid);
        albumFragment.setArguments(bundle);
        // The fragment added here is the field instance, so share and delete in onClick reach this
        // same fragment.
        getSupportFragmentManager().beginTransaction().add(R.id.album_container, albumFragment).commit();
        showAction = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_to_top);
        hideAction = AnimationUtils.loadAnimation(this, R.anim.slide_top_to_bottom);
    }

    @Override
    protected void initData() {

    }


    private Animation showAction, hideAction;
    @ViewInject(R.id.bottom_edit_layout)
    private View bottomEditLayout;

    /**
     * 选中编辑
     *
     * @param event
     */
    @Subscribe
    public void onEvent(MainTabEvent event) {
        // Acts only when the bar's current state differs from the requested one, so repeated
        // events with the same flag are ignored. If the bar is INVISIBLE, neither branch runs.
        if (event.show && bottomEditLayout.getVisibility() == View.GONE) {
            bottomEditLayout.setVisibility(View.VISIBLE);
            bottomEditLayout.startAnimation(showAction);
        } else if (!event.show && bottomEditLayout.getVisibility() == View.VISIBLE) {
            bottomEditLayout.setVisibility(View.GONE);
            bottomEditLayout.startAnimation(hideAction);
        }
    }

    /**
     * Both buttons hand off to the fragment, which holds the album items the actions apply to.
     */
    @Event(value = {R.id.share, R.id.delete})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.share:
                albumFragment.share();
                break;
            case R.id.delete:
                albumFragment.delete();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The null check skips forwarding while initView has not yet created the helper.
        if (gesturePasswordUtils != null) {
            gesturePasswordUtils.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gesturePasswordUtils != null) {
            gesturePasswordUtils.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (gesturePasswordUtils != null) {
            gesturePasswordUtils.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gesturePasswordUtils != null) {
            gesturePasswordUtils.onDestroy();
        }
    }
}
