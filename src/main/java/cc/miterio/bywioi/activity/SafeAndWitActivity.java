/*
 * Two-tab screen for the safe and wit pages. The tab labels and the underline bars under them are
 * recolored to follow the ViewPager, whether the user swipes or taps a label. initView builds the
 * two pages, wires the pager and starts the same rotate animation on both icons. initData starts
 * two countdowns: a Handler loop that lowers the progress field once a second, and the
 * roundProgressBar's own countdown over maxProgress seconds. The wit progress bar is only given a
 * max, a starting progress and a circle color.
 */
package cc.miterio.bywioi.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywl.owl.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 安全守护 和睦守护
 */
@ContentView(R.layout.activity_safe_and_wit)
public class SafeAndWitActivity extends BaseActivity {

    @ViewInject(R.id.add_device_config_progress)
    private RoundProgressBar roundProgressBar;
    @ViewInject(R.id.tv_up)
    private TextView tvUp;
    @ViewInject(R.id.tv_over)
    private TextView tvOver;
    @ViewInject(R.id.ll_top)
    private LinearLayout llTop;
    @ViewInject(R.id.rl_title)
    private RelativeLayout rlTitle;
    @ViewInject(R.id.img_select_left)
    private ImageView imgSelectLeft;
    @ViewInject(R.id.img_select_right)
    private ImageView imgSelectRight;
    @ViewInject(R.id.tv_safe)
    private TextView tvSafe;
    @ViewInject(R.id.tv_wit)
    private TextView tvWit;
    @ViewInject(R.id.vp_content)
    private ViewPager vpContent;
    @ViewInject(R.id.wit_config_progress)
    private RoundProgressBar roundProgressBarWit;
    @ViewInject(R.id.view_left)
    private View viewLeft;
    @ViewInject(R.id.view_right)
    private View viewRight;
    /**
     * Both start at 19. initData resets progress to maxProgress before the countdown begins.
     */
    private int progress = 19;
    private int maxProgress = 19;
    private Animation operatingAnim;
    private View view1;
    private View view2;
    private List<View> viewList = new ArrayList<View>();
    private static final int UPDATE_PROGRESS = 0;
    /**
     * Created as a field, so it is tied to the looper of the thread that builds the activity,
     * which is the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_PROGRESS:
                    try {
                        // The message re-posts itself every 1000 ms while progress is above zero.
                        // Starting at 19, the first message lowers it to 18. The tick that reaches
                        // 0 posts one last message, which finds 0 and stops. That makes 19
                        // decrements over about 19 seconds. This loop changes only the field.
                        if (progress > 0) {
                            progress--;
                            handler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 1000);
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                    }
                    break;
            }
        }

    };

    @Override
    protected Object setLeftId() {
        return R.drawable.title_btn_back;
    }

    @Override
    protected Object setRightId() {
        return "";
    }

    @Override
    protected String setTitle() {
        return getString(R.string.love_68);
    }

    @Override
    public void initView() {

        roundProgressBar.setMax(maxProgress);
        roundProgressBar.setProgress(progress);

        roundProgressBarWit.setMax(maxProgress);
        roundProgressBarWit.setProgress(progress);
        tvOver.setText(getString(R.string.love_40) + "20" + getString(R.string.love_41));


        // Each page is inflated once and kept in viewList. The adapter hands out these same
        // instances every time.
        view1 = getLayoutInflater().inflate(R.layout.safe_point_left, null);
        view2 = getLayoutInflater().inflate(R.layout.safe_point_right, null);
        // Clearing first keeps the list at exactly two pages if initView runs again.
        viewList.clear();
        viewList.add(view1);
        viewList.add(view2);

        vpContent.setAdapter(pagerAdapter);
        // For a swipe, the first argument is the page at the left edge of the screen. Page 0
        // lights the safe tab and any other page lights the wit tab, so the highlight follows
        // whichever page sits at the left edge.
        vpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                if (i == 0) {
                    tvSafe.setTextColor(getResources().getColor(R.color.green_text));
                    tvWit.setTextColor(getResources().getColor(R.color.r_text_color));
                    viewLeft.setBackgroundColor(getResources().getColor(R.color.green_text));
                    viewRight.setBackgroundColor(getResources().getColor(R.color.e2e2e2));
                } else {
                    tvSafe.setTextColor(getResources().getColor(R.color.r_text_color));
                    tvWit.setTextColor(getResources().getColor(R.color.green_text));
                    viewLeft.setBackgroundColor(getResources().getColor(R.color.e2e2e2));
                    viewRight.setBackgroundColor(getResources().getColor(R.color.green_text));
                }
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // One Animation instance is started on both images, so they rotate in step. The linear
        // interpolator keeps the speed constant.
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.mainframe_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);

        imgSelectLeft.startAnimation(operatingAnim);
        imgSelectRight.startAnimation(operatingAnim);
    }


    @Override
    protected void initData() {
        progress = maxProgress;
        handler.sendEmptyMessage(UPDATE_PROGRESS);
        // The countdown time is given in milliseconds: 19 × 1000 = 19000, which matches the 19
        // one-second Handler ticks.
        roundProgressBar.setCountdownTime(maxProgress * 1000);
        roundProgressBar
                .startCountDownTime(new RoundProgressBar.OnCountdownFinishListener() {

                    @Override
                    public void countdownFinished() {

                    }
                });
        roundProgressBarWit.setCricleColor(getResources().getColor(R.color.white));
    }

    @Event({R.id.tv_safe, R.id.tv_wit})
    private void onClick(View v) {
        // A tap sets the page and recolors right away. The scroll that setCurrentItem triggers
        // then recolors through onPageScrolled as well.
        switch (v.getId()) {
            case R.id.tv_safe:
                vpContent.setCurrentItem(0);
                tvSafe.setTextColor(getResources().getColor(R.color.green_text));
                tvWit.setTextColor(getResources().getColor(R.color.r_text_color));
                viewLeft.setBackgroundColor(getResources().getColor(R.color.green_text));
                viewRight.setBackgroundColor(getResources().getColor(R.color.e2e2e2));
                break;
            case R.id.tv_wit:
                vpContent.setCurrentItem(1);
                tvSafe.setTextColor(getResources().getColor(R.color.r_text_color));
                tvWit.setTextColor(getResources().getColor(R.color.green_text));
                viewLeft.setBackgroundColor(getResources().getColor(R.color.e2e2e2));
                viewRight.setBackgroundColor(getResources().getColor(R.color.green_text));
                break;
        }
    }

    /**
     * Backed by the fixed two-view list. instantiateItem returns the view itself, so
     * isViewFromObject can compare identity. destroyItem removes that same instance so it can be
     * added again later.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }
    };
}
