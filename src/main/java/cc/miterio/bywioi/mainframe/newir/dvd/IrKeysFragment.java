/*
 * Lists the candidate IR keys of one remote in a grid and lets the user pick one to take the place
 * of a key on a control screen. onCreateView reads the caller's arguments and the application's
 * current MAC address, loads the candidates through IrInfoDao, and hands the list to
 * IrKeysAdapter. A tap writes the choice to the database, broadcasts a refresh to the control
 * screen chosen by the "fragment" argument, and pops the back stack to that screen's change-key
 * entry. The arguments bundle must be set before the view is created, as IrStbChangeKeyFragment
 * does before it commits the transaction.
 */
package cc.miterio.bywioi.mainframe.newir.dvd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.mainframe.newir.adapter.IrKeysAdapter;
import cc.miterio.bywioi.mainframe.newir.dao.IrInfoDao;
import cc.miterio.bywioi.mainframe.newir.model.IrCode;
import cc.miterio.bywioi.util.BroadcastUtil;

import java.util.ArrayList;
import java.util.List;

public class IrKeysFragment extends Fragment implements View.OnClickListener{

    private Context context;
    private MicroSmartApplication application;
    private View view;
    private ImageView title_more,title_back;
    private TextView title_content;
    /**
     * Remote identifier taken from the arguments; it is used both in the candidate query and in
     * the database update after a pick.
     */
    private String irId;
    private GridView gridView;
    private IrKeysAdapter adapter;
    private List<IrCode> list = new ArrayList<IrCode>();

    private IrInfoDao infoDao;//数据库关联类


    private String deviceId;//设备mac

    private String fragment;//判断DVD,TV,Stb,Box的标记

    /**
     * fID of the key being replaced, as passed by the caller; the picked row's own fID goes next
     * to it in updateLocalFlag.
     */
    private int fID;
    /**
     * Passed through unchanged to updateLocalFlag; the set-top-box screen copies it from the row
     * being replaced.
     */
    private int LocalFlag;
    private int changeNumber;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept from onCreate because onCreateView and the grid click both need a Context, for the
        // DAO, the adapter and the broadcast.
        context=getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's layout_ attributes are not resolved
        // against the container.
        view= inflater.inflate(R.layout.ir_keys, null);
        application=MicroSmartApplication.getInstance();
        infoDao=new IrInfoDao(context);
        Bundle bundle=getArguments();
        if (bundle!=null){
            fragment=bundle.getString("fragment");//判断从哪里进入
            irId=bundle.getString("irId");//取出设备标识
            fID=bundle.getInt("fID");
            LocalFlag=bundle.getInt("LocalFlag");
            changeNumber=bundle.getInt("changeNumber");//选择更换那一个按键
        }
        // The MAC address comes from the application's shared info, not from the arguments, so it
        // must already be set when this screen opens.
        deviceId=application.info.macAddr;
        //设备id，遥控器id，遥控器类型，账号
        list=infoDao.queryLocalFlag(deviceId,irId, 1,application.getU_id());
        // initLayout reads list, so the query has to run first; the adapter gets this same list
        // object, which the click handler later indexes by grid position.
        initLayout();
        return view;
    }
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int msgWhat = msg.what;
        }
    };

    private void initLayout() {
        title_more=(ImageView)view.findViewById(R.id.title_more);
        title_more.setImageResource(R.drawable.ehome_more);
        title_more.setVisibility(View.INVISIBLE);
        title_more.setOnClickListener(this);
        title_back=(ImageView)view.findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_content=(TextView)view.findViewById(R.id.title_content);
        title_content.setText(R.string.selectKey);

        gridView=(GridView)view.findViewById(R.id.keys);

        adapter=new IrKeysAdapter(context,list);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //数据库更新
                infoDao.updateLocalFlag(irId,application.getU_id(),fID, list.get(position).getfID(),LocalFlag);
                // After the database write, the "fragment" argument picks one of four broadcast
                // actions and back-stack names; any other value keeps the update but neither
                // broadcasts nor navigates. Example: "stb" sends "IrStbControlActivity" and pops
                // to "IrStbChangeKeyFragment".
                if (fragment.equals("dvd")){
                    //发送广播，以便更新界面
                    Intent intent=new Intent("IrDvdControlActivity");
                    // flag 0 and the echoed changeNumber are the only extras; for example, 5 comes
                    // back when the set-top-box volume key was the one being replaced.
                    intent.putExtra("flag",0);
                    intent.putExtra("changeNumber",changeNumber);
                    BroadcastUtil.sendBroadcast(context, intent);
                    //返回调整界面
                    getFragmentManager().popBackStack("IrDvdChangeKeyFragment",FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }else if (fragment.equals("stb")){

                    Intent intent=new Intent("IrStbControlActivity");
                    intent.putExtra("flag",0);
                    intent.putExtra("changeNumber",changeNumber);
                    BroadcastUtil.sendBroadcast(context, intent);
                    // POP_BACK_STACK_INCLUSIVE removes every entry above the named one and that
                    // entry too, so both this grid and the change-key screen leave; if no entry
                    // carries that name, nothing is popped.
                    getFragmentManager().popBackStack("IrStbChangeKeyFragment",FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    //返回调整界面
                }else if (fragment.equals("tv")){
                    Intent intent=new Intent("IrTVControlActivity");
                    intent.putExtra("flag",0);
                    intent.putExtra("changeNumber",changeNumber);
                    BroadcastUtil.sendBroadcast(context, intent);
                    getFragmentManager().popBackStack("IrTvChangeKeyFragment",FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }else if (fragment.equals("box")){
                    Intent intent=new Intent("IrBoxControlActivity");
                    intent.putExtra("flag",0);
                    intent.putExtra("changeNumber",changeNumber);
                    BroadcastUtil.sendBroadcast(context, intent);
                    getFragmentManager().popBackStack("IrBoxChangeKeyFragment",FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                // The back arrow pops only the top entry, returning to the screen that opened this
                // grid without writing anything to the database.
                getFragmentManager().popBackStack();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
