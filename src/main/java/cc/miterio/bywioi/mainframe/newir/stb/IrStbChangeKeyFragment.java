/*
 * Shows the set-top-box remote layout in a mode where four of its keys can be swapped for other IR
 * codes. onCreateView takes the current remote and MAC address from the application and queries
 * the key rows with 0 as the third argument. initLayout then reads rows 1, 2, 5 and 6 by fixed
 * position to label the swappable slots. Tapping a slot opens IrKeysFragment in R.id.stb_content
 * with that row's fID and localFlag, and with the row index as changeNumber. After a pick,
 * IrKeysFragment updates the database, broadcasts to "IrStbControlActivity" and pops back by the
 * name "IrStbChangeKeyFragment".
 */
package cc.miterio.bywioi.mainframe.newir.stb;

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

public class IrStbChangeKeyFragment extends Fragment implements View.OnClickListener{
    private Context context;
    private ImageView title_more,title_back;
    private TextView title_content;
    private MicroSmartApplication application;
    private View view;
    /**
     * stbaa and stbbb get fixed icons and labels and no listener; stbcc and stbdd are clickable
     * slots backed by rows 1 and 2.
     */
    private CustomImageTextView stbaa,stbbb,stbcc,stbdd;
    private String irId;

    private IrInfoDao infoDao;//数据库关联类
    /**
     * Starts empty and is replaced by the query result in onCreateView; its indexes double as the
     * changeNumber sent to the picker.
     */
    private List<IrCode> list = new ArrayList<IrCode>();

    private String deviceId;//设备mac

    // 音量
    private ImageView volume;

    /**
     * volume_txt and volume_txt_bg show the replacement key's name once row 5 no longer holds
     * "mute"; initLayout makes either the volume icon or this text pair visible, never both.
     */
    private TextView volume_txt;

    private ImageView volume_txt_bg;

    //上下左右
    private CustomImagView volume_up,volume_down,stb_up,stb_down,stb_left,stb_right,channel_up,channel_down;
    /**
     * Same icon-or-text arrangement as the volume slot, driven by row 6 and its default key
     * "back".
     */
    private ImageView stbback;
    private TextView stbback_txt;
    private ImageView stbback_txt_bg;
    /**
     * Decoded only when the list has at least 7 rows; the two channel bitmaps also back the
     * volume_up and volume_down touch checkers.
     */
    private Bitmap bitmap_stb_up,bitmap_stb_down,bitmap_stb_left,bitmap_stb_right,bitmap_channel_up,bitmap_channel_down;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.ir_stbchangekey, null);
        application=MicroSmartApplication.getInstance();
        // The remote comes from the application's current info, not from fragment arguments, so
        // this screen edits whichever remote is selected there.
        irId=application.info.irDevID;
        deviceId=application.info.macAddr;
        infoDao=new IrInfoDao(context);

        // The third argument is 0 here, while IrKeysFragment passes 1 for the same remote; row
        // order matters because initLayout and onClick address the rows by index.
        list=infoDao.queryLocalFlag(deviceId,irId, 0,application.getU_id());
        initLayout();
        return view;
    }

    private void initLayout() {
        // A result with fewer than 7 rows (index 6 is read below) shows a toast and pops, but
        // initLayout returns normally and onCreateView still returns the inflated view without
        // listeners.
        if (list.size()<7){
            ToastUtil.showToast(context,R.string.notihuan);
            getFragmentManager().popBackStack();
        }else {
            title_more=(ImageView)view.findViewById(R.id.title_more);
            title_more.setImageResource(R.drawable.ehome_more);
            title_more.setVisibility(View.INVISIBLE);
            title_more.setOnClickListener(this);
            title_back=(ImageView)view.findViewById(R.id.title_back);
            title_back.setOnClickListener(this);
            title_content=(TextView)view.findViewById(R.id.title_content);
            title_content.setText(R.string.tihuan);

            stbaa=(CustomImageTextView)view.findViewById(R.id.stbaa);
            stbaa.setImgResource(R.drawable.tv_unbind);
            stbaa.setText(getString(R.string.tv));

            stbbb=(CustomImageTextView)view.findViewById(R.id.stbbb);
            stbbb.setImgResource(R.drawable.tvpower);
            stbbb.setText(getString(R.string.top_box));

            stbcc=(CustomImageTextView)view.findViewById(R.id.stbcc);
            stbcc.setOnClickListener(this);
            // If row 1 still holds "menu", the slot keeps the built-in menu icon and label; any
            // other fKey, such as a key picked earlier, shows the generic change_image with that
            // row's fName.
            if (list.get(1).getfKey().equals("menu")){
                stbcc.setImgResource(R.drawable.tvmenu);
                stbcc.setText(getString(R.string.caidang));
            }else {
                stbcc.setImgResource(R.drawable.change_image);
                stbcc.setText(list.get(1).getfName());
            }

            stbdd=(CustomImageTextView)view.findViewById(R.id.stbdd);
            stbdd.setOnClickListener(this);
            // Same test for row 2 against its default key "last".
            if (list.get(2).getfKey().equals("last")){
                stbdd.setImgResource(R.drawable.exchange);
                stbdd.setText(getString(R.string.jiaoti));
            }else {
                stbdd.setImgResource(R.drawable.change_image);
                stbdd.setText(list.get(2).getfName());
            }

            volume=(ImageView)view.findViewById(R.id.volume);
            volume.setOnClickListener(this);
            volume_txt=(TextView)view.findViewById(R.id.volume_txt);
            volume_txt.setOnClickListener(this);
            volume_txt_bg=(ImageView)view.findViewById(R.id.volume_txt_bg);
            volume_txt_bg.setOnClickListener(this);
            // Row 5 decides between the volume icon and the text pair; GONE rather than INVISIBLE
            // lets the visible view take the space.
            if (list.get(5).getfKey().equals("mute")) {
                volume.setImageResource(R.drawable.volume);
                volume.setVisibility(View.VISIBLE);
                volume_txt.setVisibility(View.GONE);
                volume_txt_bg.setVisibility(View.GONE);
            } else {
                volume.setVisibility(View.GONE);
                volume_txt.setVisibility(View.VISIBLE);
                volume_txt_bg.setVisibility(View.VISIBLE);
                volume_txt.setText(list.get(5).getfName());
            }

            stbback=(ImageView)view.findViewById(R.id.stbback);
            stbback.setOnClickListener(this);
            stbback_txt=(TextView)view.findViewById(R.id.stbback_txt);
            stbback_txt.setOnClickListener(this);
            stbback_txt_bg=(ImageView)view.findViewById(R.id.stbback_txt_bg);
            stbback_txt_bg.setOnClickListener(this);
            // Row 6 is the highest index read, which is why initLayout requires at least 7 rows.
            if (list.get(6).getfKey().equals("back")) {
                stbback.setImageResource(R.drawable.stbback);
                stbback.setVisibility(View.VISIBLE);
                stbback_txt.setVisibility(View.GONE);
                stbback_txt_bg.setVisibility(View.GONE);
            } else {
                stbback.setVisibility(View.GONE);
                stbback_txt.setVisibility(View.VISIBLE);
                stbback_txt_bg.setVisibility(View.VISIBLE);
                stbback_txt.setText(list.get(6).getfName());
            }

            channel_up=(CustomImagView)view.findViewById(R.id.channel_up);
            // Each CustomImagView gets a BitmpTouchChecker built from a bitmap decoded here from
            // resources.
            bitmap_channel_up=BitmapFactory.decodeResource(
                    getResources(), R.drawable.irtvvolume_up_a);
            channel_up.setTouchChecker(new BitmpTouchChecker(bitmap_channel_up));
            channel_up.setOnClickListener(this);
            channel_down=(CustomImagView)view.findViewById(R.id.channel_down);
            bitmap_channel_down=BitmapFactory.decodeResource(
                    getResources(), R.drawable.irtvvolume_down_a);
            channel_down.setTouchChecker(new BitmpTouchChecker(bitmap_channel_down));
            channel_down.setOnClickListener(this);

            volume_up=(CustomImagView)view.findViewById(R.id.volume_up);
            // volume_up and volume_down reuse the channel bitmaps instead of decoding their own.
            volume_up.setTouchChecker(new BitmpTouchChecker(bitmap_channel_up));
            volume_up.setOnClickListener(this);
            volume_down=(CustomImagView)view.findViewById(R.id.volume_down);
            volume_down.setTouchChecker(new BitmpTouchChecker(bitmap_channel_down));
            volume_down.setOnClickListener(this);

            stb_up=(CustomImagView)view.findViewById(R.id.stb_up);
            bitmap_stb_up=BitmapFactory.decodeResource(
                    getResources(), R.drawable.irtvupa_a);
            stb_up.setTouchChecker(new BitmpTouchChecker(bitmap_stb_up));
            stb_up.setOnClickListener(this);
            stb_left=(CustomImagView)view.findViewById(R.id.stb_left);
            bitmap_stb_left=BitmapFactory.decodeResource(
                    getResources(), R.drawable.irtvlefta_a);
            stb_left.setTouchChecker(new BitmpTouchChecker(bitmap_stb_left));
            stb_left.setOnClickListener(this);
            stb_right=(CustomImagView)view.findViewById(R.id.stb_right);
            bitmap_stb_right=BitmapFactory.decodeResource(
                    getResources(), R.drawable.irtvrighta_a);
            stb_right.setTouchChecker(new BitmpTouchChecker(bitmap_stb_right));
            stb_right.setOnClickListener(this);
            stb_down=(CustomImagView)view.findViewById(R.id.stb_down);
            bitmap_stb_down=BitmapFactory.decodeResource(
                    getResources(), R.drawable.irtvdowna_a);
            stb_down.setTouchChecker(new BitmpTouchChecker(bitmap_stb_down));
            stb_down.setOnClickListener(this);


        }
    }

    /**
     * Each swappable slot builds the same arguments: irId, "stb" so the picker broadcasts to the
     * set-top-box screen, the row's fID and localFlag, and changeNumber equal to the row index.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                getFragmentManager().popBackStack();
                break;
            // Example: tapping stbcc sends the fID and localFlag of row 1 with changeNumber 1.
            case R.id.stbcc:
                IrKeysFragment irKeysFragment =new IrKeysFragment();
                Bundle bundle=new Bundle();
                bundle.putString("irId",irId);
                bundle.putString("fragment","stb");
                bundle.putInt("fID",list.get(1).getfID());
                bundle.putInt("LocalFlag",list.get(1).getLocalFlag());
                bundle.putInt("changeNumber",1);
                irKeysFragment.setArguments(bundle);
                FragmentManager manager=getActivity().getSupportFragmentManager();
                FragmentTransaction transaction=manager.beginTransaction();
                // replace swaps this screen out of stb_content; adding the entry under
                // "IrKeysFragment" lets the picker's back arrow return here with a plain pop.
                transaction.replace(R.id.stb_content, irKeysFragment);
                transaction.addToBackStack("IrKeysFragment");
                transaction.commit();
                break;
            case R.id.stbdd:
                IrKeysFragment irKeysFragmentl =new IrKeysFragment();
                Bundle bundlel=new Bundle();
                bundlel.putString("irId",irId);
                bundlel.putString("fragment","stb");
                bundlel.putInt("fID",list.get(2).getfID());
                bundlel.putInt("LocalFlag",list.get(2).getLocalFlag());
                bundlel.putInt("changeNumber",2);
                irKeysFragmentl.setArguments(bundlel);
                FragmentManager managerl=getActivity().getSupportFragmentManager();
                FragmentTransaction transactionl=managerl.beginTransaction();
                transactionl.replace(R.id.stb_content, irKeysFragmentl);
                transactionl.addToBackStack("IrKeysFragment");
                transactionl.commit();
                break;
            // Three ids share one case because which view is visible, the volume icon or its text
            // pair, depends on row 5.
            case R.id.volume:
            case R.id.volume_txt:
            case R.id.volume_txt_bg:
                IrKeysFragment irKeysFragmenty =new IrKeysFragment();
                Bundle bundley=new Bundle();
                bundley.putString("irId",irId);
                bundley.putString("fragment","stb");
                bundley.putInt("fID",list.get(5).getfID());
                bundley.putInt("LocalFlag",list.get(5).getLocalFlag());
                bundley.putInt("changeNumber",5);
                irKeysFragmenty.setArguments(bundley);
                FragmentManager managery=getActivity().getSupportFragmentManager();
                FragmentTransaction transactiony=managery.beginTransaction();
                transactiony.replace(R.id.stb_content, irKeysFragmenty);
                transactiony.addToBackStack("IrKeysFragment");
                transactiony.commit();
                break;

            // Same handling for the back slot: row 6, changeNumber 6, reachable from whichever of
            // its three views is visible.
            case R.id.stbback:
            case R.id.stbback_txt:
            case R.id.stbback_txt_bg:
                IrKeysFragment irKeysFragmentb =new IrKeysFragment();
                Bundle bundleb=new Bundle();
                bundleb.putString("irId",irId);
                bundleb.putString("fragment","stb");
                bundleb.putInt("fID",list.get(6).getfID());
                bundleb.putInt("LocalFlag",list.get(6).getLocalFlag());
                bundleb.putInt("changeNumber",6);
                irKeysFragmentb.setArguments(bundleb);
                FragmentManager managerb=getActivity().getSupportFragmentManager();
                FragmentTransaction transactionb=managerb.beginTransaction();
                transactionb.replace(R.id.stb_content, irKeysFragmentb);
                transactionb.addToBackStack("IrKeysFragment");
                transactionb.commit();
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
