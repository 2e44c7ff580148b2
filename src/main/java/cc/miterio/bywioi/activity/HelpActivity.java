/*
 * Shows a help list whose rows are fixed by position: two section headers, six feature topics, six
 * FAQ topics and a contact footer. The adapter builds the row text from string resources and sizes
 * rows from the screen height. The item listener maps a tapped position to a bundled HTML asset
 * and opens it in HelpContentActivity together with a title resource. Header and footer positions
 * do nothing on tap; the footer's three text views share OpenWebListener instead, which tells them
 * apart by string tags to dial a service number or open a web page.
 */
package cc.miterio.bywioi.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ScreenInfo;

public class HelpActivity extends BaseFragmentActivity implements View.OnClickListener {

	private ImageView titleBack;
	private TextView titleContent;
	private ImageView titleMore;
	

	private Context context;
	private Resources resources;
	private ListView listView;
	private SafetyCenterAdapter safetyCenterAdapter;
	private ScreenInfo screenInfo;
	private OpenWebListener openWebListener;
	@Override
	protected int getContentViewID() {
		return R.layout.help;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		resources = getResources();
		this.context=this;
		
		AppManager.getAppManager().addActivity(this);
		
		// screenInfo must exist before the adapter is built, since the adapter's constructor reads
		// the screen height from it.
		screenInfo = new ScreenInfo(HelpActivity.this);
		
		titleBack = (ImageView) getView(R.id.title_back);
		titleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		titleContent = (TextView) getView(R.id.title_content);
		titleContent.setText(R.string.help);
		titleMore=(ImageView) getView(R.id.title_more);
		titleMore.setVisibility(View.INVISIBLE);
		
		listView = (ListView) getView(R.id.help_listview);
		
		safetyCenterAdapter = new SafetyCenterAdapter();
		listView.setAdapter(safetyCenterAdapter);
		listView.setFooterDividersEnabled(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				
				// Positions follow obtainData: 0 and 7 are section headers and 14 is the footer,
				// whose links have their own listeners; every other position is a topic.
				switch (position) {
				//功能分类标题
				case 0:
					break;
				//常见问题标题
				case 7:
					break;
				//底部联系方式
				case 14:
					break;

				default:
					skipActivity(position);
					break;
				}
			}
		});
		
		// Footer rows pick up this listener when getView binds them, which happens in a layout
		// pass rather than inside setAdapter.
		openWebListener = new OpenWebListener();
		
	}
	
	//跳转到webviewAct
	private void skipActivity(int position){
		int title;
		String url;
		// The page language is chosen by comparing the localized R.string.en value with "en"; any
		// other value selects the non-English pages.
		String en = getString(R.string.en);
		
		Intent intent = new Intent(context, HelpContentActivity.class);
		if (position == 1){
			title = R.string.function_classify;
			if (en.equals("en")){
				url = "file:///android_asset/socket_function_en.html";
			}else{
				url = "file:///android_asset/socket_function.html";
			}
		}else if (position == 2){
			title = R.string.function_classify;
			if (en.equals("en")){
				url = "file:///android_asset/control_function_en.html";
			}else{
				url = "file:///android_asset/control_function.html";
			}
		}else if (position == 3){
			title = R.string.function_classify;
			if (en.equals("en")){
				url = "file:///android_asset/camera_function_en.html";
			}else{
				url = "file:///android_asset/camera_function.html";
			}
		}
		else if (position == 4){
			title = R.string.function_classify;
			if (en.equals("en")){
				url = "file:///android_asset/clooudFuc_en.html";
			}else{
				url = "file:///android_asset/clooudFuc_cn.html";
			}
		}
		else if (position == 5){
			title = R.string.function_classify;
			if (en.equals("en")){
				url = "file:///android_asset/ForstaFuc_en.html";
			}else{
				url = "file:///android_asset/ForstaFuc_cn.html";
			}
		}
		else if (position == 6){
			title = R.string.function_classify;
			url = "file:///android_asset/apFuc_cn.html";
		}
		else if (position == 8){
			title = R.string.faq;
			if (en.equals("en")){
				url = "file:///android_asset/socket_problems_en.html";
			}else{
				url = "file:///android_asset/socket_problems.html";
			}
		}else if (position == 9){
			title = R.string.faq;
			if (en.equals("en")){
				url = "file:///android_asset/control_problems_en.html";
			}else{
				url = "file:///android_asset/control_problems.html";
			}
		}else if (position == 10){
			title = R.string.faq;
			if (en.equals("en")){
				url = "file:///android_asset/camera_problems_en.html";
			}else{
				url = "file:///android_asset/camera_problems.html";
			}
		}
		else if (position == 11){
			title = R.string.faq;
			if (en.equals("en")){
				url = "file:///android_asset/clooudQuest_en.html";
			}else{
				url = "file:///android_asset/clooudQuest_cn.html";
			}
		}else if (position == 12){
			title = R.string.faq;
			if (en.equals("en")){
				url = "file:///android_asset/ForstaQuest_en.html";
			}else{
				url = "file:///android_asset/ForstaQuest_cn.html";
			}
		}else{
			title = R.string.faq;
			url = "file:///android_asset/apQuest_cn.html";
		}
		
		// The title travels as a string resource id, an int, which HelpContentActivity reads with
		// getIntExtra.
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * Adapter over the fixed 15-entry array from obtainData; a row's type decides its layout,
	 * height and background.
	 */
	class SafetyCenterAdapter extends BaseAdapter {
		
		private String[] content;
		private LayoutInflater inflater;
		private AbsListView.LayoutParams lp;
		private int itemH;
		private int buttomItemH;
		
		public SafetyCenterAdapter() {
			content = obtainData(resources);
			inflater = LayoutInflater.from(context);
			
			// Heights scale a 1136-pixel design to the real screen with integer division, e.g. on
			// a 1920-pixel-high screen 1920*90/1136 = 152 and 1920*130/1136 = 219 pixels.
			itemH = screenInfo.getHeight() * 90 / 1136;
			buttomItemH = screenInfo.getHeight() * 130 / 1136;
		}
		
		@Override
		public int getItemViewType(int position) {
			int type ;
			
			// Type 0 marks the two headers, 1 the footer and 2 every topic row.
			if (position == 0 || position == 7){
				type = 0;
			}else if (position == 14){
				type = 1;
			}else{
				type = 2;
			}
			
			return type;
		}
		
		@Override
		public int getCount() {
			return content.length;
		}

		@Override
		public Object getItem(int position) {
			return content[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Each call inflates a new row and never reuses convertView, so every holder is local
			// and serves only to bind this one row.
			TitleHolder titleHolder = null;
			ContentHolder contentHolder = null;
			ButtomHolder buttomHolder = null;
			
			View view = null;
			int type = getItemViewType(position);
			
			if (type == 0){
				titleHolder = new TitleHolder();
				view = inflater.inflate(R.layout.listview_text_item, null);
				// lp is a shared field, but each row gets a freshly created LayoutParams object,
				// so no two rows share one.
				lp = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, itemH);
				view.setLayoutParams(lp);
				view.setBackgroundResource(R.color.c_e8ecee);
				titleHolder.text_item_tv = (TextView) view.findViewById(R.id.text_item_tv);
			}else if (type == 1){
				buttomHolder = new ButtomHolder();
				view = inflater.inflate(R.layout.help_buttom_item, null);
				lp = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, buttomItemH);
				view.setLayoutParams(lp);
				view.setBackgroundResource(R.color.c_e8ecee);
				buttomHolder.servicetel_tv = (TextView) view.findViewById(R.id.servicetel_tv);
				buttomHolder.byunwebsite_tv = (TextView) view.findViewById(R.id.byunwebsite_tv);
				buttomHolder.microblog_tv = (TextView) view.findViewById(R.id.microblog_tv);
			}else{
				contentHolder = new ContentHolder();
				view = inflater.inflate(R.layout.a_safetycenter_item, null);
				lp = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, itemH);
				view.setLayoutParams(lp);
				view.setBackgroundResource(R.drawable.listviewitembg_selector);
				contentHolder.name_tv = (TextView) view.findViewById(R.id.name_tv);
				contentHolder.icon = (ImageView) view.findViewById(R.id.icon_iv);
			}
			
			if (type == 0){
				titleHolder.text_item_tv.setText(content[position]);
			}else if (type == 1){
				buttomHolder.servicetel_tv.setText(R.string.servicetel);
				buttomHolder.byunwebsite_tv.setText(R.string.byunwebsite);
				buttomHolder.microblog_tv.setText(R.string.microblog);
				//设置tag  start
				buttomHolder.servicetel_tv.setTag("01");
				buttomHolder.byunwebsite_tv.setTag("02");
				buttomHolder.microblog_tv.setTag("03");
				//设置tag  end
				
				buttomHolder.servicetel_tv.setOnClickListener(openWebListener);
				buttomHolder.byunwebsite_tv.setOnClickListener(openWebListener);
				buttomHolder.microblog_tv.setOnClickListener(openWebListener);
			}else{
				contentHolder.name_tv.setText(content[position]);
				contentHolder.icon.setImageResource(R.drawable.arrow_selector);
			}
			
			return view;
		}
		
		private String[] obtainData(Resources resources){
			// Array order defines the positions used elsewhere: index 0 is a header, 1-6 are
			// features, 7 is a header, 8-13 are FAQ topics, and the final empty entry only
			// reserves a slot for the footer row.
			String[] data = new String[]{
					
					resources.getString(R.string.function_classify_c),
					
					resources.getString(R.string.life_function),
					resources.getString(R.string.entertainment_function),
					resources.getString(R.string.security_function),
					resources.getString(R.string.health_function),
					resources.getString(R.string.Forsta_function),
					resources.getString(R.string.ap_function),
					
					
					resources.getString(R.string.faq_classify),
					
					resources.getString(R.string.life_faq),
					resources.getString(R.string.entertainment_faq),
					resources.getString(R.string.security_faq),
					resources.getString(R.string.health_faq),
					resources.getString(R.string.Forsta_faq),
					resources.getString(R.string.ap_faq),
					
					""};
			return data;
		}
		
		private class TitleHolder{
			private TextView text_item_tv;
		}
		
		private class ContentHolder{
			private ImageView icon;
			private TextView name_tv;
		}
		
		private class ButtomHolder{
			private TextView servicetel_tv;
			private TextView byunwebsite_tv;
			private TextView microblog_tv;
		}
		
	}
	
	private class OpenWebListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The tag is one of "01", "02" or "03" from the footer views; anything other than the
			// first two opens the microblog page.
			String type = (String) v.getTag();
			
			if (type.equals("01")){
				final String number = "400-000-0000";
				// The number is shown in a prompt first, and only that prompt's confirm button
				// places the call.
				PromptPopUtil.getInstance().showPop(context, getString(R.string.servicetel),
						number, getString(R.string.dialing), new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_CALL);
						// ACTION_CALL places the call directly instead of opening the dialer,
						// which Android allows only when the app holds the CALL_PHONE permission.
						intent.setData(Uri.parse("tel:" + number));
						startActivity(intent);
						
					}
				});
			}else if (type.equals("02")){
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri cUri = Uri.parse("http://www.vendor.example");
				intent.setData(cUri);
				startActivity(intent);
			}else{
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri cUri = Uri.parse("http://weibo.com/exampleaccount");
				intent.setData(cUri);
				startActivity(intent);
			}
		}
	}


}
