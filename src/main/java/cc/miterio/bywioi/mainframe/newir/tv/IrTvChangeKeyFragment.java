/*
 * Shows a TV remote's key layout so the user can pick a key to replace, then hands that key to
 * IrKeysFragment. onCreateView loads the key list from IrInfoDao using ids held in the
 * application's shared info. initLayout either leaves or binds the views, and onClick reads the
 * same list by fixed position. Positions 1, 2, 3, 4 and 7 drive the signal source, menu, back,
 * home and mute buttons, and each tap swaps IrKeysFragment into the tv_content container on the
 * back stack, so going back returns here.
 */
package cc.miterio.bywioi.mainframe.newir.tv;

import android.content.Context;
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
import cc.miterio.bywioi.wifioutlet.view.CustomImagView;

import java.util.ArrayList;
import java.util.List;

public class IrTvChangeKeyFragment extends Fragment implements View.OnClickListener {
	private View view;
	private IrInfoDao infoDao;
	private Context context;
	private CustomImageTextView back, menu, signalsource, power;
	private ImageView home, mute;
	private TextView mute_txt, home_txt;
	private ImageView home_txt_bg, mute_txt_bg;
	/**
	 * Copied from application.info in onCreateView; irId is passed on in every bundle, while
	 * deviceId (the MAC address) is only used for the key query.
	 */
	private String irId;
	private String deviceId;
	private CustomImagView tv_up_civ, tv_left_civ, tv_right_civ, tv_down_civ,
			volume_ok_civ, volume_up_civ, volume_down_civ;
	private int remoteid;
	private MicroSmartApplication application;
	private ImageView title_back, title_more;
	private TextView title_content;
	/** Keys of this remote that have no local replacement (local flag 0) */
	private List<IrCode> list = new ArrayList<IrCode>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here, before onCreateView runs, so the IrInfoDao built there and the toasts have a
		// Context.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root layout parameters are not applied against
		// a container.
		view = inflater.inflate(R.layout.ir_tvchangekey, null);
		application = MicroSmartApplication.getInstance();
		irId = application.info.irDevID;
		deviceId = application.info.macAddr;
		infoDao = new IrInfoDao(context);
		// Replaces the empty initial list with the query result, filtered by device MAC, IR device
		// id, flag 0 and the current user id; every later position lookup reads this result.
		list = infoDao.queryLocalFlag(deviceId, irId, 0, application.getU_id());
		initLayout();
		return view;
	}

	private void initLayout() {
		// A list with fewer than 8 entries pops this fragment right away, because index 7 is
		// read below, so at least 8 entries are needed.
		if (list.size() < 8) {
			ToastUtil.showToast(context, R.string.notihuan);
			// The pop is only queued, so onCreateView still returns the inflated view, with none
			// of the key views bound.
			getFragmentManager().popBackStack();
		} else {
			tv_up_civ = (CustomImagView) view.findViewById(R.id.tv_up);
			tv_up_civ.setOnClickListener(this);
			tv_left_civ = (CustomImagView) view.findViewById(R.id.tv_left);
			tv_left_civ.setOnClickListener(this);
			tv_right_civ = (CustomImagView) view.findViewById(R.id.tv_right);
			tv_right_civ.setOnClickListener(this);
			tv_down_civ = (CustomImagView) view.findViewById(R.id.tv_down);
			tv_down_civ.setOnClickListener(this);

			volume_up_civ = (CustomImagView) view.findViewById(R.id.volume_up);
			volume_up_civ.setOnClickListener(this);
			volume_down_civ = (CustomImagView) view
					.findViewById(R.id.volume_down);
			volume_down_civ.setOnClickListener(this);

			volume_ok_civ = (CustomImagView) view.findViewById(R.id.tv_ok);
			volume_ok_civ.setOnClickListener(this);

			title_more = (ImageView) view.findViewById(R.id.title_more);
			// 4 is View.INVISIBLE: the more button is hidden but keeps its space in the title bar.
			title_more.setVisibility(4);
			title_back = (ImageView) view.findViewById(R.id.title_back);
			title_back.setOnClickListener(this);

			title_content = (TextView) view.findViewById(R.id.title_content);
			title_content.setText(R.string.tihuan);

			// Power gets an icon and a label but no click listener, and onClick has no case for
			// it, so it cannot be chosen for replacement here.
			power = (CustomImageTextView) view.findViewById(R.id.power);
			power.setImgResource(R.drawable.tvpower);
			power.setText(getString(R.string.Power));
			signalsource = (CustomImageTextView) view
					.findViewById(R.id.signalsource);
			signalsource.setOnClickListener(this);
			// Entry 1 shows the stock signal source icon only while its fKey is still "input"; any
			// other fKey shows the change_image icon with the entry's own fName as the label. Menu
			// (entry 2) and back (entry 3) follow the same rule.
			if (list.get(1).getfKey().equals("input")) {
				signalsource.setText(getString(R.string.xinhaoyuan));
				signalsource.setImgResource(R.drawable.tvsignalsource);
			} else {
				signalsource.setImgResource(R.drawable.change_image);
				signalsource.setText(list.get(1).getfName());
			}

			menu = (CustomImageTextView) view.findViewById(R.id.menu);
			menu.setOnClickListener(this);
			if (list.get(2).getfKey().equals("menu")) {
				menu.setText(getString(R.string.caidang));
				menu.setImgResource(R.drawable.tvmenu);
			} else {
				menu.setImgResource(R.drawable.change_image);
				menu.setText(list.get(2).getfName());
			}

			back = (CustomImageTextView) view.findViewById(R.id.back);
			back.setOnClickListener(this);
			if (list.get(3).getfKey().equals("back")) {
				back.setImgResource(R.drawable.tvback);
				back.setText(getString(R.string.fanghui));
			} else {
				back.setImgResource(R.drawable.change_image);
				back.setText(list.get(3).getfName());
			}

			home = (ImageView) view.findViewById(R.id.home);
			home_txt = (TextView) view.findViewById(R.id.home_txt);
			home_txt_bg = (ImageView) view.findViewById(R.id.home_txt_bg);
			home_txt_bg.setOnClickListener(this);
			home_txt.setOnClickListener(this);
			home.setOnClickListener(this);
			// Home has two forms: an icon for the stock "homepage" key, or a text label over a
			// background for any other key. All three views get the listener, so whichever form is
			// visible opens the same editor.
			if (list.get(4).getfKey().equals("homepage")) {
				home.setImageResource(R.drawable.tvhome);
				home.setVisibility(View.VISIBLE);
				home_txt.setVisibility(View.GONE);
				home_txt_bg.setVisibility(View.GONE);
			} else {
				home_txt.setText(list.get(4).getfName());
				home_txt.setVisibility(View.VISIBLE);
				home_txt_bg.setVisibility(View.VISIBLE);
				home.setVisibility(View.GONE);
			}

			mute = (ImageView) view.findViewById(R.id.mute);
			mute_txt = (TextView) view.findViewById(R.id.mute_txt);
			mute_txt_bg = (ImageView) view.findViewById(R.id.mute_txt_bg);
			mute_txt_bg.setOnClickListener(this);
			mute.setOnClickListener(this);
			mute_txt.setOnClickListener(this);
			if (list.get(7).getfKey().equals("mute")) {
				mute.setImageResource(R.drawable.tvmute);
				mute.setVisibility(View.VISIBLE);
				mute_txt.setVisibility(View.GONE);
				mute_txt_bg.setVisibility(View.GONE);
			} else {
				mute_txt.setText(list.get(7).getfName());
				mute_txt.setVisibility(View.VISIBLE);
				mute_txt_bg.setVisibility(View.VISIBLE);
				// Unlike home, which uses GONE, the mute icon becomes INVISIBLE and so keeps its
				// space in the layout while the text form is shown.
				mute.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Bundle bundle;
		FragmentManager manager;
		FragmentTransaction transaction;
		// Every handled key builds the same bundle: irId, the "tv" screen tag, and the fID and
		// LocalFlag of the list entry. changeNumber is the list position that was read, for
		// example 4 for any of the three home views.
		switch (v.getId()) {
		case R.id.home_txt:
		case R.id.home:
		case R.id.home_txt_bg:
			IrKeysFragment irkeysfragment = new IrKeysFragment();
			bundle = new Bundle();
			bundle.putString("irId", irId);
			bundle.putString("fragment", "tv");
			bundle.putInt("fID", list.get(4).getfID());
			bundle.putInt("LocalFlag", list.get(4).getLocalFlag());
			bundle.putInt("changeNumber", 4);

			irkeysfragment.setArguments(bundle);
			manager = getActivity().getSupportFragmentManager();
			transaction = manager.beginTransaction();
			// Replaces whatever sits in the activity's tv_content container. Adding the
			// transaction to the back stack lets a pop restore this fragment.
			transaction.replace(R.id.tv_content, irkeysfragment);
			transaction.addToBackStack("IrKeysFragment");
			transaction.commit();
			break;
		case R.id.title_back:
			getFragmentManager().popBackStack();
			break;
		case R.id.mute_txt_bg:
		case R.id.mute_txt:
		case R.id.mute:
			irkeysfragment = new IrKeysFragment();
			bundle = new Bundle();
			bundle.putString("irId", irId);
			bundle.putString("fragment", "tv");

			bundle.putInt("fID", list.get(7).getfID());
			bundle.putInt("LocalFlag", list.get(7).getLocalFlag());
			bundle.putInt("changeNumber", 7);
			irkeysfragment.setArguments(bundle);
			manager = getActivity().getSupportFragmentManager();
			transaction = manager.beginTransaction();
			transaction.replace(R.id.tv_content, irkeysfragment);
			transaction.addToBackStack("IrKeysFragment");
			transaction.commit();
			break;
		case R.id.back:
			irkeysfragment = new IrKeysFragment();
			bundle = new Bundle();
			bundle.putString("irId", irId);
			bundle.putString("fragment", "tv");

			bundle.putInt("fID", list.get(3).getfID());
			bundle.putInt("LocalFlag", list.get(3).getLocalFlag());
			bundle.putInt("changeNumber", 3);
			irkeysfragment.setArguments(bundle);
			manager = getActivity().getSupportFragmentManager();
			transaction = manager.beginTransaction();
			transaction.replace(R.id.tv_content, irkeysfragment);
			transaction.addToBackStack("IrKeysFragment");
			transaction.commit();
			break;

		case R.id.signalsource:
			irkeysfragment = new IrKeysFragment();
			bundle = new Bundle();
			bundle.putString("irId", irId);
			bundle.putString("fragment", "tv");

			bundle.putInt("fID", list.get(1).getfID());
			bundle.putInt("LocalFlag", list.get(1).getLocalFlag());
			bundle.putInt("changeNumber", 1);
			irkeysfragment.setArguments(bundle);
			manager = getActivity().getSupportFragmentManager();
			transaction = manager.beginTransaction();
			transaction.replace(R.id.tv_content, irkeysfragment);
			transaction.addToBackStack("IrKeysFragment");
			transaction.commit();
			break;

		case R.id.menu:
			irkeysfragment = new IrKeysFragment();
			bundle = new Bundle();
			bundle.putString("irId", irId);
			bundle.putString("fragment", "tv");
			bundle.putInt("fID", list.get(2).getfID());
			bundle.putInt("LocalFlag", list.get(2).getLocalFlag());
			bundle.putInt("changeNumber", 2);
			irkeysfragment.setArguments(bundle);
			manager = getActivity().getSupportFragmentManager();
			transaction = manager.beginTransaction();
			transaction.replace(R.id.tv_content, irkeysfragment);
			transaction.addToBackStack("IrKeysFragment");
			transaction.commit();
			break;
		// The arrow, volume and OK views have this listener but no case, so tapping them does
		// nothing.
		default:
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
