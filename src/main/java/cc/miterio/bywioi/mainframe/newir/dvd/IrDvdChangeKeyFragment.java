/*
 * Shows the DVD remote page used to replace keys. A key whose stored row still holds the expected
 * key name shows its default icon; a replaced key shows a generic icon, or a text label, with the
 * stored name. Tapping a key opens IrKeysFragment to pick a new key. onCreate takes the host
 * activity as context, then onCreateView reads ids from the application's shared info, queries the
 * key rows through IrInfoDao and calls initLayout. initLayout and onClick index the same list by
 * fixed slot numbers, so the query result must keep its order.
 */
package cc.miterio.bywioi.mainframe.newir.dvd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.custom.CustomImageTextView;
import cc.miterio.bywioi.mainframe.newir.dao.IrInfoDao;
import cc.miterio.bywioi.mainframe.newir.model.IrCode;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.view.BitmpTouchChecker;
import cc.miterio.bywioi.wifioutlet.view.CustomImagView;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习替换后的dvd主页面
 * 
 * @ClassName: IrDvdChangeKeyFragment
 */
public class IrDvdChangeKeyFragment extends Fragment implements View.OnClickListener {
	// 头部
	private ImageView title_back;
	private TextView title_content;
	private ImageView title_more;
	//电源
	private CustomImageTextView dvdaa;
	//出仓
	private CustomImageTextView dvdbb;
	//菜单
	private CustomImageTextView dvdcc;
	//静音
	private CustomImageTextView dvddd;
	//上下左右
	private CustomImagView dvd_up;
	private CustomImagView dvd_left;
	private CustomImagView dvd_right;
	private CustomImagView dvd_down;
	//播放
	private ImageView dvdplay;
	//暂停
	private ImageView dvdpush;
	//停止
	private ImageView dvdstop;
	// 后退
	private ImageView dvdback;
	//前进
	private ImageView dvdcross;
	//上一首
	private ImageView dvdlast;
	//下一首
	private ImageView dvdnext;
		
		/**
		 * Text twins of the seven transport image views; initLayout makes exactly one of each
		 * image/text pair visible.
		 */
		private TextView dvdplay_txt;
		private TextView dvdpush_txt;
		private TextView dvdstop_txt;
		private TextView dvdback_txt;
		private TextView dvdcross_txt;
		private TextView dvdlast_txt;
		private TextView dvdnext_txt;
	
	/**
	 * Host activity, taken in onCreate and used later for the DAO and for toasts, so onCreate must
	 * run before onCreateView.
	 */
	private Context context;
	private View view;
	/**
	 * Only the four arrow bitmaps are decoded, in initLayout; each is handed to the touch checker
	 * of its arrow view.
	 */
	private Bitmap bitmap_dvd_up,bitmap_dvd_left,bitmap_dvd_right,bitmap_dvd_down,irdvd_left_b,irdvd_right_b,ir_left_b,ir_middle_b,ir_right_b;
	private int phonewith,phoneheight,remoteid;
	
	
	/**
	 * irId is used both for the query and as the "irId" argument passed to IrKeysFragment;
	 * deviceId only feeds the query.
	 */
	private String irId, deviceId;// 设备id
	private IrInfoDao infoDao;// 数据库操作类
	private MicroSmartApplication application;
	/**
	 * Starts empty and is replaced by the query result in onCreateView; slot positions in this
	 * list drive both initLayout and onClick.
	 */
	private List<IrCode> list = new ArrayList<IrCode>();
	
	private MicroSmartApplication wa;


	/**
	 * Runs before onCreateView, so context is set by the time the DAO and toasts need it.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		wa = MicroSmartApplication.getInstance();
		
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Inflated with a null root, so the fragment container attaches the returned view itself.
		view = inflater.inflate(R.layout.ir_dvdchangekey, null);
		application = MicroSmartApplication.getInstance();
		// application.info is dereferenced here, so it must be set before this page's view is
		// created.
		irId = application.info.irDevID;
		deviceId=application.info.macAddr;
		infoDao =new IrInfoDao(context);
		// The third argument is passed as 0 together with the current user id; the returned order
		// defines the slots read below.
		list=infoDao.queryLocalFlag(deviceId,irId,0, application.getU_id());
		// Runs on every view creation, including the return from IrKeysFragment, so labels reflect
		// keys replaced there.
		initLayout();
		return view;
	}

	/**
	 * Builds the page from the queried key list. When the list is too short, it leaves the page
	 * instead of building it.
	 */
	private void initLayout() {
		// A result with fewer than 16 rows (index 15 is read below) leaves nothing to replace. The
		// page shows a toast and pops itself, and none of the views below are looked up or wired.
		if (list.size() < 16) {
			ToastUtil.showToast(context, R.string.notihuan);
			getFragmentManager().popBackStack();
		}else {
				
			// 标题
			title_more = (ImageView) view.findViewById(R.id.title_more);// 更多
			// INVISIBLE hides the icon but keeps its space in the title bar, unlike GONE.
			title_more.setVisibility(View.INVISIBLE);
			title_back = (ImageView) view.findViewById(R.id.title_back);// 返回
			title_back.setOnClickListener(this);
			title_content = (TextView) view.findViewById(R.id.title_content);
			title_content.setText(R.string.tihuan);

			// Power always shows its fixed icon and label and never reads a row from the list.
			dvdaa = (CustomImageTextView) view.findViewById(R.id.dvdaa);
			dvdaa.setImgResource(R.drawable.tvpower);
			dvdaa.setText(getString(R.string.Power));
			dvdaa.setOnClickListener(this);
			dvdbb = (CustomImageTextView) view.findViewById(R.id.dvdbb);
			dvdbb.setOnClickListener(this);
			// Rows are read by fixed position. Slot 1 is eject, 2 menu, 3 mute, and 9 to 15 are
			// play, pause, stop, rewind, fast forward, previous and next. The list therefore
			// holds at least 16 rows, as checked above, and the order returned by the query must
			// stay the same.
			if (list.get(1).getfKey().equals("eject")) {
				dvdbb.setImgResource(R.drawable.ir_out);
				dvdbb.setText(getString(R.string.chucang));
			}else {
				// A replaced slot gets the generic change icon and the stored row's name as its
				// label.
				dvdbb.setImgResource(R.drawable.change_image);
				dvdbb.setText(list.get(1).getfName());
			}
			dvdcc = (CustomImageTextView) view.findViewById(R.id.dvdcc);
			dvdcc.setOnClickListener(this);
			if (list.get(2).getfKey().equals("menu")) {
				dvdcc.setImgResource(R.drawable.tvmenu);
				dvdcc.setText(getString(R.string.caidang));
			}else {
				dvdcc.setImgResource(R.drawable.change_image);
				dvdcc.setText(list.get(2).getfName());
			}
			dvddd = (CustomImageTextView) view.findViewById(R.id.dvddd);
			dvddd.setOnClickListener(this);
			if (list.get(3).getfKey().equals("mute")) {
				dvddd.setImgResource(R.drawable.ir_quiet);
				dvddd.setText(getString(R.string.jingyin));
			}else {
				dvddd.setImgResource(R.drawable.change_image);
				dvddd.setText(list.get(3).getfName());
			}

			
			// Each arrow gets a touch checker built from its own decoded bitmap before its click
			// listener is set.
			dvd_up = (CustomImagView) view.findViewById(R.id.dvd_up);
			bitmap_dvd_up = BitmapFactory.decodeResource(getResources(),   R.drawable.irtvupa_a);
			dvd_up.setTouchChecker(new BitmpTouchChecker(bitmap_dvd_up));	
			dvd_up.setOnClickListener(this);
			
			dvd_left = (CustomImagView) view.findViewById(R.id.dvd_left);
			bitmap_dvd_left = BitmapFactory.decodeResource(getResources(),   R.drawable.irtvlefta_a);
			dvd_left.setTouchChecker(new BitmpTouchChecker(bitmap_dvd_left));	
			dvd_left.setOnClickListener(this);
			
			dvd_right = (CustomImagView) view.findViewById(R.id.dvd_right);
			bitmap_dvd_right = BitmapFactory.decodeResource(getResources(),   R.drawable.irtvrighta_a);
			dvd_right.setTouchChecker(new BitmpTouchChecker(bitmap_dvd_right));	
			dvd_right.setOnClickListener(this);
			
			dvd_down = (CustomImagView) view.findViewById(R.id.dvd_down);
			bitmap_dvd_down = BitmapFactory.decodeResource(getResources(),   R.drawable.irtvdowna_a);
			dvd_down.setTouchChecker(new BitmpTouchChecker(bitmap_dvd_down));	
			dvd_down.setOnClickListener(this);
			
			
			// Image views and their text twins are all found and wired before visibility is
			// chosen, so whichever one ends up visible can receive clicks.
			dvdplay = (ImageView) view.findViewById(R.id.dvdplay);
			dvdplay.setOnClickListener(this);
			dvdpush = (ImageView) view.findViewById(R.id.dvdpush);
			dvdpush.setOnClickListener(this);
			dvdstop = (ImageView) view.findViewById(R.id.dvdstop);
			dvdstop.setOnClickListener(this);
			dvdback = (ImageView) view.findViewById(R.id.dvdback);
			dvdback.setOnClickListener(this);
			dvdcross = (ImageView) view.findViewById(R.id.dvdcross);
			dvdcross.setOnClickListener(this);
			dvdlast = (ImageView) view.findViewById(R.id.dvdlast);
			dvdlast.setOnClickListener(this);
			dvdnext = (ImageView) view.findViewById(R.id.dvdnext);
			dvdnext.setOnClickListener(this);
			
			dvdplay_txt = (TextView) view.findViewById(R.id.dvdplay_txt);
			dvdplay_txt.setOnClickListener(this);
			dvdpush_txt = (TextView) view.findViewById(R.id.dvdpush_txt);
			dvdpush_txt.setOnClickListener(this);
			dvdstop_txt = (TextView) view.findViewById(R.id.dvdstop_txt);
			dvdstop_txt.setOnClickListener(this);
			dvdback_txt = (TextView) view.findViewById(R.id.dvdback_txt);
			dvdback_txt.setOnClickListener(this);
			dvdcross_txt = (TextView) view.findViewById(R.id.dvdcross_txt);
			dvdcross_txt.setOnClickListener(this);
			dvdlast_txt = (TextView) view.findViewById(R.id.dvdlast_txt);
			dvdlast_txt.setOnClickListener(this);
			dvdnext_txt = (TextView) view.findViewById(R.id.dvdnext_txt);
			dvdnext_txt.setOnClickListener(this);
			
			// Matching key: the image shows and the text is GONE. Any other key: the text shows
			// with the row's name and the image is GONE. For example, if slot 9 holds "play", the
			// play icon appears; otherwise slot 9's stored name is shown as text.
			if (list.get(9).getfKey().equals("play")) {
				dvdplay.setVisibility(View.VISIBLE);
				dvdplay_txt.setVisibility(View.GONE);
				dvdplay.setImageResource(R.drawable.ir_dvdplay);
			}else {
				dvdplay_txt.setVisibility(View.VISIBLE);
				dvdplay.setVisibility(View.GONE);
				dvdplay_txt.setText(list.get(9).getfName());
			}
			if (list.get(10).getfKey().equals("pause")) {
				dvdpush.setVisibility(View.VISIBLE);
				dvdpush_txt.setVisibility(View.GONE);
				dvdpush.setImageResource(R.drawable.ir_dvdpush);
			}else {
				dvdpush_txt.setVisibility(View.VISIBLE);
				dvdpush.setVisibility(View.GONE);
				dvdpush_txt.setText(list.get(10).getfName());
			}
			if (list.get(11).getfKey().equals("stop")) {
				dvdstop.setVisibility(View.VISIBLE);
				dvdstop_txt.setVisibility(View.GONE);
				dvdstop.setImageResource(R.drawable.ir_dvdstop);
			}else {
				dvdstop_txt.setVisibility(View.VISIBLE);
				dvdstop.setVisibility(View.GONE);
				dvdstop_txt.setText(list.get(11).getfName());
			}
			if (list.get(12).getfKey().equals("rewind")) {
				dvdback.setVisibility(View.VISIBLE);
				dvdback_txt.setVisibility(View.GONE);
				dvdback.setImageResource(R.drawable.dvd_back);
			}else {
				dvdback_txt.setVisibility(View.VISIBLE);
				dvdback.setVisibility(View.GONE);
				dvdback_txt.setText(list.get(12).getfName());
			}
			if (list.get(13).getfKey().equals("fast_forward")) {
				dvdcross.setVisibility(View.VISIBLE);
				dvdcross_txt.setVisibility(View.GONE);
				dvdcross.setImageResource(R.drawable.dvd_cross);
			}else {
				dvdcross_txt.setVisibility(View.VISIBLE);
				dvdcross.setVisibility(View.GONE);
				dvdcross_txt.setText(list.get(13).getfName());
			}
			if (list.get(14).getfKey().equals("previous")) {
				dvdlast.setVisibility(View.VISIBLE);
				dvdlast_txt.setVisibility(View.GONE);
				dvdlast.setImageResource(R.drawable.dvd_last);
			}else {
				dvdlast_txt.setVisibility(View.VISIBLE);
				dvdlast.setVisibility(View.GONE);
				dvdlast_txt.setText(list.get(14).getfName());
			}
			if (list.get(15).getfKey().equals("next")) {
				dvdnext.setVisibility(View.VISIBLE);
				dvdnext_txt.setVisibility(View.GONE);
				dvdnext.setImageResource(R.drawable.dvd_next);
			}else {
				dvdnext_txt.setVisibility(View.VISIBLE);
				dvdnext.setVisibility(View.GONE);
				dvdnext_txt.setText(list.get(15).getfName());
			}
			
			
		}
		
		
		
	}
	
	/**
	 * Each handled case sends the tapped key's list slot to IrKeysFragment. The bundle carries
	 * irId, the page type "dvd", the row's fID and LocalFlag, and changeNumber set to the slot
	 * index. The new fragment replaces R.id.dvd_content and is added to the back stack.
	 */
	@Override
	public void onClick(View v) {
		// Declared once before the switch so every case can reuse them.
		Bundle bundle=null;
		IrKeysFragment fragment=null;
		switch (v.getId()) {
		case R.id.title_back:
			// Leaves this page by popping it off the back stack.
			getFragmentManager().popBackStack();
			break;	
		case R.id.dvdbb:
			fragment = new IrKeysFragment();
			bundle = new Bundle();
			bundle.putString("irId", irId);
			bundle.putString("fragment", "dvd");
			bundle.putInt("fID", list.get(1).getfID());
			bundle.putInt("LocalFlag", list.get(1).getLocalFlag());
			// changeNumber equals the list slot read above, so a change to the slot layout in
			// initLayout must be matched here.
			bundle.putInt("changeNumber", 1);
			fragment.setArguments(bundle);
			// manager and transaction are declared in this case and, by switch scoping, stay
			// visible in later cases, which assign them without redeclaring.
			FragmentManager manager=getActivity().getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.replace(R.id.dvd_content, fragment);
			// Adding to the back stack lets back navigation return here, which recreates this view
			// and reruns the query.
			transaction.addToBackStack("IrKeysFragment");
			transaction.commit();
			break;
		case R.id.dvdcc:
			fragment= new IrKeysFragment();
			bundle = new Bundle();
			bundle.putString("irId", irId);
			bundle.putString("fragment", "dvd");
			bundle.putInt("fID", list.get(2).getfID());
			bundle.putInt("LocalFlag", list.get(2).getLocalFlag());
			bundle.putInt("changeNumber", 2);
			fragment.setArguments(bundle);
			manager=getActivity().getSupportFragmentManager();
			transaction = manager.beginTransaction();
			transaction.replace(R.id.dvd_content, fragment);
			transaction.addToBackStack("IrKeysFragment");
			transaction.commit();
			break;
		case R.id.dvddd:
			fragment= new IrKeysFragment();
			bundle = new Bundle();
			bundle.putString("irId", irId);
			bundle.putString("fragment", "dvd");
			bundle.putInt("fID", list.get(3).getfID());
			bundle.putInt("LocalFlag", list.get(3).getLocalFlag());
			bundle.putInt("changeNumber", 3);
			fragment.setArguments(bundle);
			manager=getActivity().getSupportFragmentManager();
			transaction = manager.beginTransaction();
			transaction.replace(R.id.dvd_content, fragment);
			transaction.addToBackStack("IrKeysFragment");
			transaction.commit();
			break;
		// Image and text twin share a case, so whichever is visible opens slot 9.
		case R.id.dvdplay:
		case R.id.dvdplay_txt:
			fragment= new IrKeysFragment();
			bundle = new Bundle();
			bundle.putString("irId", irId);
			bundle.putString("fragment", "dvd");
			bundle.putInt("fID", list.get(9).getfID());
			bundle.putInt("LocalFlag", list.get(9).getLocalFlag());
			bundle.putInt("changeNumber", 9);
			fragment.setArguments(bundle);
			manager=getActivity().getSupportFragmentManager();
			transaction = manager.beginTransaction();
			transaction.replace(R.id.dvd_content, fragment);
			transaction.addToBackStack("IrKeysFragment");
			transaction.commit();
			break;		
		// Pause uses slot 10 for fID, LocalFlag and changeNumber.
		case R.id.dvdpush:
		case R.id.dvdpush_txt:			
			fragment= new IrKeysFragment();
			bundle = new Bundle();
			bundle.putString("irId", irId);
			bundle.putString("fragment", "dvd");
			bundle.putInt("fID", list.get(10).getfID());
			bundle.putInt("LocalFlag", list.get(10).getLocalFlag());
			bundle.putInt("changeNumber", 10);
			fragment.setArguments(bundle);
			manager=getActivity().getSupportFragmentManager();
			transaction = manager.beginTransaction();
			transaction.replace(R.id.dvd_content, fragment);
			transaction.addToBackStack("IrKeysFragment");
			transaction.commit();
			break;		
		// Stop uses slot 11.
		case R.id.dvdstop:
		case R.id.dvdstop_txt:			
			fragment= new IrKeysFragment();
			bundle = new Bundle();
			bundle.putString("irId", irId);
			bundle.putString("fragment", "dvd");
			bundle.putInt("fID", list.get(11).getfID());
			bundle.putInt("LocalFlag", list.get(11).getLocalFlag());
			bundle.putInt("changeNumber", 11);
			fragment.setArguments(bundle);
			manager=getActivity().getSupportFragmentManager();
			transaction = manager.beginTransaction();
			transaction.replace(R.id.dvd_content, fragment);
			transaction.addToBackStack("IrKeysFragment");
			transaction.commit();
			break;				
		// Rewind uses slot 12.
		case R.id.dvdback:
		case R.id.dvdback_txt:			
			fragment= new IrKeysFragment();
			bundle = new Bundle();
			bundle.putString("irId", irId);
			bundle.putString("fragment", "dvd");
			bundle.putInt("fID", list.get(12).getfID());
			bundle.putInt("LocalFlag", list.get(12).getLocalFlag());
			bundle.putInt("changeNumber", 12);
			fragment.setArguments(bundle);
			manager=getActivity().getSupportFragmentManager();
			transaction = manager.beginTransaction();
			transaction.replace(R.id.dvd_content, fragment);
			transaction.addToBackStack("IrKeysFragment");
			transaction.commit();
			break;				
		// Fast forward uses slot 13.
		case R.id.dvdcross:
		case R.id.dvdcross_txt:			
			fragment= new IrKeysFragment();
			bundle = new Bundle();
			bundle.putString("irId", irId);
			bundle.putString("fragment", "dvd");
			bundle.putInt("fID", list.get(13).getfID());
			bundle.putInt("LocalFlag", list.get(13).getLocalFlag());
			bundle.putInt("changeNumber", 13);
			fragment.setArguments(bundle);
			manager=getActivity().getSupportFragmentManager();
			transaction = manager.beginTransaction();
			transaction.replace(R.id.dvd_content, fragment);
			transaction.addToBackStack("IrKeysFragment");
			transaction.commit();
			break;				
		// Previous uses slot 14.
		case R.id.dvdlast:
		case R.id.dvdlast_txt:			
			fragment= new IrKeysFragment();
			bundle = new Bundle();
			bundle.putString("irId", irId);
			bundle.putString("fragment", "dvd");
			bundle.putInt("fID", list.get(14).getfID());
			bundle.putInt("LocalFlag", list.get(14).getLocalFlag());
			bundle.putInt("changeNumber", 14);
			fragment.setArguments(bundle);
			manager=getActivity().getSupportFragmentManager();
			transaction = manager.beginTransaction();
			transaction.replace(R.id.dvd_content, fragment);
			transaction.addToBackStack("IrKeysFragment");
			transaction.commit();
			break;				
		// Next uses slot 15, the highest slot, which is why initLayout requires at least 16 rows.
		case R.id.dvdnext:
		case R.id.dvdnext_txt:			
			fragment= new IrKeysFragment();
			bundle = new Bundle();
			bundle.putString("irId", irId);
			bundle.putString("fragment", "dvd");
			bundle.putInt("fID", list.get(15).getfID());
			bundle.putInt("LocalFlag", list.get(15).getLocalFlag());
			bundle.putInt("changeNumber", 15);
			fragment.setArguments(bundle);
			manager=getActivity().getSupportFragmentManager();
			transaction = manager.beginTransaction();
			transaction.replace(R.id.dvd_content, fragment);
			transaction.addToBackStack("IrKeysFragment");
			transaction.commit();
			break;				
		// Any other clicked id does nothing.
		default:
			break;
		}
	}
}
