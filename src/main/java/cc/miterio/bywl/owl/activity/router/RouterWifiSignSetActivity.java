/*
 * Shows a settings screen with three swipeable pages, one per signal mode, and three buttons above
 * them that stay in step with the pager. onCreate inflates the layout, then initView builds the
 * pages and wires the listeners, then initData sets the title. getSubView builds each page once
 * and stores it in viewList. ViewAdapter holds that same list rather than a copy, so the order
 * pages are added fixes their index: type 1 is page 0 and type 3 is page 2. A button tap moves the
 * pager with setCurrentItem, and the page-change listener restyles the buttons, so taps and swipes
 * end in the same highlight code.
 */
package cc.miterio.bywl.owl.activity.router;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.miterio.base.autolayout.utils.ScreenUtils;
import cc.miterio.byzj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 路由器－wifi设置－信号调节
 *
 */
public class RouterWifiSignSetActivity extends FragmentActivity implements View.OnClickListener{
	ViewPager vPager;
	/**
	 * Pages in display order, filled once in initView and read by ViewAdapter through the same
	 * list reference.
	 */
	List<View> viewList = new ArrayList<>();
	ViewAdapter mAdapter;
	ImageView imgType1;
	ImageView imgType2;
	ImageView imgType3;
	TextView txtType1;
	TextView txtType2;
	TextView txtType3;
	TextView title_content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_router_wifi_sign_set);
		initView();
		initData();
	}

	private void initView() {
		title_content = (TextView) findViewById(R.id.title_content);
		findViewById(R.id.title_back).setOnClickListener(this);
		imgType1 = (ImageView) findViewById(R.id.img_type_1);
		imgType2 = (ImageView) findViewById(R.id.img_type_2);
		imgType3 = (ImageView) findViewById(R.id.img_type_3);
		txtType1 = (TextView) findViewById(R.id.txt_type_1);
		txtType2 = (TextView) findViewById(R.id.txt_type_2);
		txtType3 = (TextView) findViewById(R.id.txt_type_3);
		vPager = (ViewPager) findViewById(R.id.view_pager);
		// The pager height is 1.1 times the first value returned by ScreenUtils.getScreenSize; for
		// a value of 1000 it becomes 1100 pixels, and the int cast truncates any fraction.
		int[] screen = ScreenUtils.getScreenSize(this,false);
		// The cast requires the pager's parent in the layout to be a LinearLayout; any other
		// parent type makes it throw ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vPager.getLayoutParams();
		params.height = (int) (screen[0] * 1.1f);
		vPager.setLayoutParams(params);

		// The order of these calls sets each page's position, and onPageSelected and onClick both
		// depend on that order.
		viewList.add(getSubView(1));
		viewList.add(getSubView(2));
		viewList.add(getSubView(3));
		mAdapter = new ViewAdapter(viewList);
		vPager.setAdapter(mAdapter);
		imgType1.setOnClickListener(this);
		imgType2.setOnClickListener(this);
		imgType3.setOnClickListener(this);
		vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Position equals the index in viewList. The selected button gets its own numbered
				// background and white text, and the other two get the shared plain background and
				// gray text. Positions outside 0 to 2 change nothing.
				switch (position) {
					case 0:
						imgType1.setImageResource(R.drawable.icon_wifi_sign_btn_bg_1);
						imgType2.setImageResource(R.drawable.icon_wifi_sign_btn_bg);
						imgType3.setImageResource(R.drawable.icon_wifi_sign_btn_bg);
						txtType1.setTextColor(getResources().getColor(R.color.white));
						txtType2.setTextColor(getResources().getColor(R.color.gray));
						txtType3.setTextColor(getResources().getColor(R.color.gray));
						break;
					case 1:
						imgType1.setImageResource(R.drawable.icon_wifi_sign_btn_bg);
						imgType2.setImageResource(R.drawable.icon_wifi_sign_btn_bg_2);
						imgType3.setImageResource(R.drawable.icon_wifi_sign_btn_bg);
						txtType1.setTextColor(getResources().getColor(R.color.gray));
						txtType2.setTextColor(getResources().getColor(R.color.white));
						txtType3.setTextColor(getResources().getColor(R.color.gray));
						break;
					case 2:
						imgType1.setImageResource(R.drawable.icon_wifi_sign_btn_bg);
						imgType2.setImageResource(R.drawable.icon_wifi_sign_btn_bg);
						imgType3.setImageResource(R.drawable.icon_wifi_sign_btn_bg_3);
						txtType1.setTextColor(getResources().getColor(R.color.gray));
						txtType2.setTextColor(getResources().getColor(R.color.gray));
						txtType3.setTextColor(getResources().getColor(R.color.white));
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void initData() {
		title_content.setText("信号调节");

	}

	/**
	 * 初始化子View
	 * @return
	 */
	private View getSubView(int type){
		// Inflated with no parent, so the page is not attached here; ViewAdapter adds it to the
		// pager when the pager asks for it.
		View view = getLayoutInflater().inflate(R.layout.view_router_wifi_sign,null);
		RelativeLayout rel_body = (RelativeLayout) view.findViewById(R.id.rel_body);
		TextView txtModel = (TextView) view.findViewById(R.id.txt_model);
		TextView txtModelTip = (TextView) view.findViewById(R.id.txt_model_tip);
		ImageView imgModel = (ImageView) view.findViewById(R.id.img_type);
		LinearLayout lin1 = (LinearLayout) view.findViewById(R.id.lin_1);
		LinearLayout lin3 = (LinearLayout) view.findViewById(R.id.lin_3);
		ImageView img2 = (ImageView) view.findViewById(R.id.img_arrow_2);
		// Types differ in texts, icon and background, and in which single one of lin1, img2 and
		// lin3 is visible. Any type other than 1 or 2 falls into the last branch and gets the
		// third mode.
		if(type == 1){
			txtModel.setText("孕妇模式");
			txtModelTip.setText("低功率，让准妈妈告别辐射烦恼");
			imgModel.setImageResource(R.drawable.icon_router_sign_1);
			rel_body.setBackgroundResource(R.drawable.icon_router_sign_bg_1);
			lin1.setVisibility(View.VISIBLE);
			lin3.setVisibility(View.GONE);
			img2.setVisibility(View.GONE);
		}else if(type == 2){
			txtModel.setText("均衡模式");
			txtModelTip.setText("均衡功率，上网、低辐射两者兼容");
			imgModel.setImageResource(R.drawable.icon_router_sign_2);
			rel_body.setBackgroundResource(R.drawable.icon_router_sign_bg_2);
			lin1.setVisibility(View.GONE);
			lin3.setVisibility(View.GONE);
			img2.setVisibility(View.VISIBLE);
		}else {
			txtModel.setText("穿墙模式");
			txtModelTip.setText("穿墙功率，大户型首选");
			imgModel.setImageResource(R.drawable.icon_router_sign_3);
			rel_body.setBackgroundResource(R.drawable.icon_router_sign_bg_3);
			lin1.setVisibility(View.GONE);
			lin3.setVisibility(View.VISIBLE);
			img2.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		// Only the three mode buttons and the back button register this listener; any other id
		// falls through without effect.
		switch (v.getId()){
			case R.id.img_type_1:
				vPager.setCurrentItem(0);
				break;
			case R.id.img_type_2:
				vPager.setCurrentItem(1);
				break;
			case R.id.img_type_3:
				vPager.setCurrentItem(2);
				break;
			case R.id.title_back:
				finish();
				break;
		}

	}

	/**
	 * Serves the prebuilt views instead of creating one per position, so a page keeps its state
	 * while it is scrolled out of range.
	 */
	class ViewAdapter extends PagerAdapter {

		private List<View> viewList;

		public ViewAdapter(List<View> viewList) {
			this.viewList = viewList;
		}

		@Override
		public int getCount() {
			return this.viewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Because views are reused, a page must leave its parent before it can be added again,
			// since addView throws for a view that already has a parent.
			container.removeView(this.viewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(this.viewList.get(position));
			return this.viewList.get(position);
		}
	}
}
