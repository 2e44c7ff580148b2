/*
 * Shows a set-top box remote in which three keys can be swapped for other learned codes: back
 * (stored code index 1), home (index 7) and menu (index 10). onCreateView reads the current device
 * from the application's shared info and loads that device's codes with local flag 0. initLayout
 * then labels each swappable key, with the stock icon if its stored key name is unchanged and with
 * the replacement's name otherwise. Tapping a swappable key opens IrKeysFragment in the activity's
 * box_content container with that code's id, local flag and list index, and adds it to the back
 * stack.
 */
package cc.miterio.bywioi.mainframe.newir.box;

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
import cc.miterio.bywioi.mainframe.newir.dvd.IrKeysFragment;
import cc.miterio.bywioi.mainframe.newir.model.IrCode;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.view.BitmpTouchChecker;
import cc.miterio.bywioi.wifioutlet.view.CustomImagView;

import java.util.ArrayList;
import java.util.List;

public class IrBoxChangeKeyFragment extends Fragment implements View.OnClickListener {

	/**
	 * Set in onCreate from the hosting activity; onCreateView needs it for the DAO and the toast,
	 * so it must be assigned before the view is built.
	 */
	private Context context;
	private ImageView boxhome, boxmore, title_more, title_back, boxhome_txt_bg, boxmore_txt_bg;
	private TextView title_content, boxhome_txt, boxmore_txt;
	private CustomImageTextView boxaa,boxbb,boxcc;
	private CustomImagView box_up, box_down, box_left, box_right, volume_up,
			volume_down, volume_ok_civ;
	private View view;
	/**
	 * Copied from the application's current IR record on every view creation: irId is that
	 * record's IR device id, deviceId its MAC address.
	 */
	private String irId, deviceId;
	/**
	 * Decoded images, kept only to build the touch checkers of the matching arrow, OK and volume
	 * keys.
	 */
	private Bitmap bitmap_box_up, bitmap_box_down, bitmap_box_left,
			bitmap_box_right, bitmap_volume_up, bitmap_volume_down,
			bitmap_tv_ok;
	private IrInfoDao infoDao;
	/**
	 * Stored codes for this remote, replaced in every onCreateView. Fixed positions are read from
	 * it (1 for back, 7 for home, 10 for menu), so the order of the query result matters.
	 */
	private List<IrCode> list = new ArrayList<IrCode>();
	private MicroSmartApplication application;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root parameters are not resolved against the
		// container.
		view = inflater.inflate(R.layout.ir_boxchangekey, null);
		application = MicroSmartApplication.getInstance();
		irId = application.info.irDevID;
		deviceId = application.info.macAddr;

		infoDao = new IrInfoDao(context);
		// Re-queried each time the view is created, including when IrKeysFragment is popped off
		// the back stack, so a key swapped there shows its new name here.
		list = infoDao.queryLocalFlag(deviceId, irId, 0, application.getU_id());
		initLayout(view);
		return view;
	}

	private void initLayout(View view) {
		// With fewer than 11 stored codes (index 10 is read below) there is nothing to swap, so the
		// user is told and the fragment is popped. The fields stay null, but no listeners are set,
		// so onClick is not reached.
		if(list.size()<11){
			ToastUtil.showToast(context, R.string.notihuan);
			// popBackStack is asynchronous, so the inflated but unconfigured view is still
			// returned and shown until the pop runs.
			getFragmentManager().popBackStack();
		}else{
			title_more = (ImageView) view.findViewById(R.id.title_more);
			title_more.setImageResource(R.drawable.ehome_more);
			title_more.setVisibility(View.INVISIBLE);
			title_more.setOnClickListener(this);

			title_back = (ImageView) view.findViewById(R.id.title_back);
			title_back.setOnClickListener(this);

			title_content = (TextView) view.findViewById(R.id.title_content);
			title_content.setText(R.string.tihuan);
			
			// Power and TV get fixed icons and labels that are not read from the list.
			boxaa=(CustomImageTextView)view.findViewById(R.id.boxaa);
			boxaa.setImgResource(R.drawable.tvpower);
			boxaa.setText(getString(R.string.Power));
			boxaa.setOnClickListener(this);
			
			boxbb=(CustomImageTextView)view.findViewById(R.id.boxbb);
			boxbb.setImgResource(R.drawable.tv_unbind);
			boxbb.setText(getString(R.string.tv));
			boxbb.setOnClickListener(this);
			
			boxcc=(CustomImageTextView)view.findViewById(R.id.boxcc);
			boxcc.setOnClickListener(this);
			// Index 1 is the back key slot. If it still holds "back" the stock icon is shown;
			// otherwise it has been replaced and the replacement's name is shown.
			if(list.get(1).getfKey().equals("back")){
				boxcc.setImgResource(R.drawable.tvback);
				boxcc.setText(getString(R.string.fanghui));
			}else{
				boxcc.setImgResource(R.drawable.change_image);
				boxcc.setText(list.get(1).getfName());
			}
			
			boxhome = (ImageView) view.findViewById(R.id.boxhome);
			boxhome.setOnClickListener(this);
			
			boxmore = (ImageView) view.findViewById(R.id.boxmore);
			boxmore.setOnClickListener(this);
			
			boxhome_txt = (TextView) view.findViewById(R.id.boxhome_txt);
			boxhome_txt.setOnClickListener(this);
			boxhome_txt_bg = (ImageView) view.findViewById(R.id.boxhome_txt_bg);
			boxhome_txt_bg.setOnClickListener(this);
			
			boxmore_txt = (TextView) view.findViewById(R.id.boxmore_txt);
			boxmore_txt.setOnClickListener(this);
			boxmore_txt_bg = (ImageView) view.findViewById(R.id.boxmore_txt_bg);
			boxmore_txt_bg.setOnClickListener(this);
			
			// Index 7 is the home slot. While it is unchanged the home image button is shown;
			// after a swap the image is hidden and a text label over a background image takes its
			// place.
			if(list.get(7).getfKey().equals("homepage")){
				boxhome.setImageResource(R.drawable.boxhome);
				boxhome.setVisibility(View.VISIBLE);
				
				boxhome_txt.setVisibility(View.GONE);
				boxhome_txt_bg.setVisibility(View.GONE);
			}else{
				boxhome.setVisibility(View.GONE);
				boxhome_txt.setVisibility(View.VISIBLE);
				boxhome_txt_bg.setVisibility(View.VISIBLE);
		
				boxhome_txt.setText(list.get(7).getfName());
			}
			
			// Index 10, the menu slot, follows the same pattern as home.
			if(list.get(10).getfKey().equals("menu")){
				boxmore.setImageResource(R.drawable.boxmore);
				boxmore.setVisibility(View.VISIBLE);
				
				boxmore_txt.setVisibility(View.GONE);
				boxmore_txt_bg.setVisibility(View.GONE);
			}else{
				boxmore.setVisibility(View.GONE);
				boxmore_txt.setVisibility(View.VISIBLE);
				boxmore_txt_bg.setVisibility(View.VISIBLE);
	
				boxmore_txt.setText(list.get(10).getfName());
			}
	
			box_up = (CustomImagView) view.findViewById(R.id.box_up);
			// Each arrow, OK and volume key is handed a BitmpTouchChecker built from its decoded
			// bitmap through setTouchChecker.
			bitmap_box_up = BitmapFactory.decodeResource(getResources(),
					R.drawable.irtvupa_a);
			box_up.setTouchChecker(new BitmpTouchChecker(bitmap_box_up));
			box_up.setOnClickListener(this);
	
			box_left = (CustomImagView) view.findViewById(R.id.box_left);
			bitmap_box_left = BitmapFactory.decodeResource(getResources(),
					R.drawable.irtvlefta_a);
			box_left.setTouchChecker(new BitmpTouchChecker(bitmap_box_left));
			box_left.setOnClickListener(this);
	
			box_right = (CustomImagView) view.findViewById(R.id.box_right);
			bitmap_box_right = BitmapFactory.decodeResource(getResources(),
					R.drawable.irtvrighta_a);
			box_right.setTouchChecker(new BitmpTouchChecker(bitmap_box_right));
			box_right.setOnClickListener(this);
	
			
			box_down = (CustomImagView) view.findViewById(R.id.box_down);
			bitmap_box_down = BitmapFactory.decodeResource(getResources(),
					R.drawable.irtvdowna_a);
			box_down.setTouchChecker(new BitmpTouchChecker(bitmap_box_down));
			box_down.setOnClickListener(this);
	
			volume_ok_civ = (CustomImagView) view.findViewById(R.id.tv_ok);
			bitmap_tv_ok = BitmapFactory.decodeResource(getResources(),
					R.drawable.irtvok_a);
			volume_ok_civ.setTouchChecker(new BitmpTouchChecker(bitmap_tv_ok));
			volume_ok_civ.setOnClickListener(this);
	
			volume_up = (CustomImagView) view.findViewById(R.id.volume_up);
			bitmap_volume_up = BitmapFactory.decodeResource(getResources(),
					R.drawable.irtvvolume_up_a);
			volume_up.setTouchChecker(new BitmpTouchChecker(bitmap_volume_up));
			volume_up.setOnClickListener(this);
	
			volume_down = (CustomImagView) view.findViewById(R.id.volume_down);
			bitmap_volume_down = BitmapFactory.decodeResource(getResources(),
					R.drawable.irtvvolume_down_a);
			volume_down.setTouchChecker(new BitmpTouchChecker(bitmap_volume_down));
			volume_down.setOnClickListener(this);
	
	
		}
		

	}

	@Override
	public void onClick(View view) {
		
		// Each swap case passes changeNumber equal to the list index it edits, together with that
		// code's fID and LocalFlag, so IrKeysFragment receives which slot is being changed.
		switch (view.getId()) {
		case R.id.title_back:
			// Pops this fragment's back stack entry rather than finishing the activity.
			getFragmentManager().popBackStack();
			break;
        case R.id.boxcc:
        	IrKeysFragment fragment2 = new IrKeysFragment();
			Bundle bundle2 = new Bundle();
			bundle2.putString("irId", irId);
			bundle2.putString("fragment", "box");
			bundle2.putInt("fID", list.get(1).getfID());
			bundle2.putInt("LocalFlag", list.get(1).getLocalFlag());
			bundle2.putInt("changeNumber", 1);
			fragment2.setArguments(bundle2);
			// The activity's fragment manager replaces this fragment inside box_content, which
			// must exist in the activity's layout. The back stack entry lets back return here and
			// rebuild this view with fresh data.
			FragmentManager manager2 = getActivity().getSupportFragmentManager();
			FragmentTransaction transaction2 = manager2.beginTransaction();
			transaction2.replace(R.id.box_content, fragment2);
			transaction2.addToBackStack("IrKeysFragment");
			transaction2.commit();
			
			break;
        case R.id.boxhome:
        // The home image and its two text-form replacements share one branch; only one form is
        // visible at a time.
        case R.id.boxhome_txt:
        case R.id.boxhome_txt_bg:
        	IrKeysFragment fragment7 = new IrKeysFragment();
			Bundle bundle7 = new Bundle();
			bundle7.putString("irId", irId);
			bundle7.putString("fragment", "box");
			bundle7.putInt("fID", list.get(7).getfID());
			bundle7.putInt("LocalFlag", list.get(7).getLocalFlag());
			bundle7.putInt("changeNumber", 7);
			fragment7.setArguments(bundle7);
			FragmentManager manager7 = getActivity().getSupportFragmentManager();
			FragmentTransaction transaction7 = manager7.beginTransaction();
			transaction7.replace(R.id.box_content, fragment7);
			transaction7.addToBackStack("IrKeysFragment");
			transaction7.commit();
			
			break;
        case R.id.boxmore:
        case R.id.boxmore_txt:
        case R.id.boxmore_txt_bg:
        	IrKeysFragment fragment10 = new IrKeysFragment();
			Bundle bundle10 = new Bundle();
			bundle10.putString("irId", irId);
			bundle10.putString("fragment", "box");
			bundle10.putInt("fID",list.get(10).getfID());
			bundle10.putInt("LocalFlag",list.get(10).getLocalFlag());
			bundle10.putInt("changeNumber", 10);
			fragment10.setArguments(bundle10);
			FragmentManager manager10 = getActivity().getSupportFragmentManager();
			FragmentTransaction transaction10 = manager10.beginTransaction();
			transaction10.replace(R.id.box_content, fragment10);
			transaction10.addToBackStack("IrKeysFragment");
			transaction10.commit();
			
			break;

		default:
			break;
		}
	}
 
	@Override
	public void onDestroy() {
	
		super.onDestroy();

	}

}
