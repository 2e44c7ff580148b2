/*
 * Shows the user's love-coin balance and routes taps to the exchange, earning and withdrawal
 * screens. The balance and exchangeable flag come from the local LoveCoinDao store through
 * showMessage. onResume renders that cached copy at once, then fetches fresh achievement data from
 * the server, saves it through the DAO and renders again. The withdrawal tap asks the server for a
 * status and stores it. It then opens CountDownMainActivity, opens EnjoyboonActivity on a
 * token-bearing URL, or shows a full-screen PopupWindow whose confirm button runs a listener
 * passed in by the caller.
 */
package cc.miterio.bywioi.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.bo.Achievement;
import cc.miterio.bywioi.bo.Result;
import cc.miterio.bywioi.dao.LoveCoinDao;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.LoveCoinUtil;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.util.PopupWindowUtil;
import cc.miterio.bywioi.util.ToastUtil;

import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 爱心币主界面Activity
 */
@ContentView(R.layout.activity_love_main)
public class LoveMainActivity extends BaseActivity {

    @ViewInject(R.id.tv_account)
    private TextView tvAccount;//爱心币数量
    @ViewInject(R.id.ll_mianfei)
    private LinearLayout llMianfei;
    @ViewInject(R.id.commit)
    private TextView commit;
    @ViewInject(R.id.tv_tixian)
    private TextView tvTixian;//提现
    @ViewInject(R.id.ll_zhuangqu)
    private LinearLayout llZhuangqu;//赚取更多爱心币
    /**
     * Exactly one of these two rows is visible at a time, chosen by showMessage from the cached
     * exchangeable flag.
     */
    @ViewInject(R.id.ll_has_mianfei)
    private LinearLayout llHasMianfei;
    @ViewInject(R.id.ll_has_no_mianfei)
    private LinearLayout llHasNoMianfei;

    /**
     * Busy indicator shown while the withdrawal status request is in flight; both request
     * callbacks dismiss it.
     */
    private Dialog progDialog;
    private LoveCoinDao loveCoinDao;
    private LoveCoinUtil loveCoinUtil;
    private Result result;
    /**
     * Set to this activity in initView; the anonymous callbacks use it for popups, toasts and
     * intents.
     */
    private Context context;
    /**
     * Popup currently shown by showLoveDialog and its inflated view; dismissPop sets popupWindow
     * back to null after closing it.
     */
    private PopupWindow popupWindow;
    private View view;
    /**
     * Screen pixel values filled in initView; showLoveDialog reads temp[1] to size the dialog
     * title, so initView must have run before the popup is built.
     */
    private int[] temp;
    private int exchangeable = 0;
    @Override
    protected Object setLeftId() {
        return R.drawable.title_btn_return;
    }

    @Override
    protected Object setRightId() {
        return "";
    }

    @Override
    protected String setTitle() {
        return getString(cc.miterio.bywioi.R.string.aixingbi);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cached balance is drawn first so the screen is filled before the network reply
        // arrives; failureCallBack does nothing, so on failure the cached values stay on screen.
        showMessage();//显示UI
        LoveCoinUtil.getAchievement(new BaseRequestCallBack<Achievement>(Achievement.class) {
            @Override
            public void successCallBack(Achievement result) {
                int code = result.errorCode;
                // Only code 0 writes to the database and redraws; 1122 and 1123 open the
                // registration error popup in modes 1 and 2, and any other code is ignored here.
                if(code == 0){
                    updateLoveCoin(result.result);//将爱心币组成数据保存到数据库
                    showMessage();//显示UI
                }else if(code == 1122){
                    RegisterErrorUtill.showPop(context,1);
                }else if(code == 1123){
                    RegisterErrorUtill.showPop(context,2);
                }
            }

            @Override
            public void failureCallBack(String result) {

            }
        });
    }

    /**
     * 显示UI
     */
    private void showMessage() {
        // When the read yields null, result becomes null too and every view keeps its previous
        // contents.
        result = loveCoinDao.seloveCoin();//从数据库中读出
        if(result != null){
            tvAccount.setText(String.valueOf(result.score));
            // With exchangeable false the no-free row is shown, and tapping it opens
            // MakeLoveCoinActivity.
            if(!result.exchangeable){

                llHasMianfei.setVisibility(View.GONE);
                llHasNoMianfei.setVisibility(View.VISIBLE);
            }else{
                llHasMianfei.setVisibility(View.VISIBLE);
                llHasNoMianfei.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 将爱心币组成数据保存到数据库
     */
    private void updateLoveCoin(Result result) {
        loveCoinDao.saveOrUpdateAchievement(result);
    }

    @Override
    public void initView() {
        // Registers with AppManager and EventBus; onDestroy undoes both, so each pair must stay
        // matched.
        AppManager.getAppManager().addActivity(this);
        EventBus.getDefault().register(this);
        context = this;
        progDialog = MyDialog.getMyDialog(this);
        temp = PhoneUtil.getScreenPixels(this);

    }

    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears the translucent-status bit in the window flags and reapplies the
        // attributes.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void initData() {
        // showMessage in onResume reads through this DAO, so it must be created before the
        // activity resumes.
        loveCoinDao = new LoveCoinDao(this);
    }

    /**
     * A click on ll_has_mianfei matches no case in the switch, so it only reads the token and does
     * nothing else.
     */
    @Event({R.id.ll_mianfei,R.id.ll_zhuangqu,R.id.tv_tixian,R.id.ll_has_mianfei,R.id.ll_has_no_mianfei})
    private void onClick(View v) {


        // The token is read on every click and appended to the page URLs passed to
        // EnjoyboonActivity.
        String token = MicroSmartApplication.getInstance().getAccessToken(2);
        switch (v.getId()) {
            case R.id.ll_mianfei:
                String httpurl = LoveCoinUtil.EXCHANGE_LIST+token;//兑换列表
                Intent mIntent1 = new Intent(this, EnjoyboonActivity.class);
                mIntent1.putExtra("url", httpurl);
                startActivity(mIntent1);

                break;
            case R.id.ll_zhuangqu:
                Intent intent = new Intent(this, MakeLoveCoinActivity.class);
                startActivity(intent);

                break;
            case R.id.tv_tixian:
                // The dialog is shown before the request and dismissed first in both callbacks, so
                // it closes whatever the outcome.
                MyDialog.show(LoveMainActivity.this,progDialog);
                loveCoinUtil.getStatus(new BaseRequestCallBack<JSONObject>(JSONObject.class) {
                    @Override
                    public void successCallBack(JSONObject result) {
                        MyDialog.dismiss(progDialog);
                        // Error codes are handled as in onResume, except that any unknown code
                        // here shows a failure toast.
                        int code = result.getIntValue("errorCode");
                        if(code == 0){
                            JSONObject jsonObject = result.getJSONObject("result");
                            // If the result object is absent, nothing happens beyond closing the
                            // dialog.
                            if(jsonObject!=null){
                                int cashable = jsonObject.getInteger("backStatus");//0=未达到88分，1=可以提现，2=已生成提现，显示进度
                                // The status is stored before branching, so the DAO holds the
                                // server value whichever screen follows.
                                loveCoinDao.upCashable(cashable);
                                if(cashable == 1){
                                    //提现
                                    intentPull();
                                }else if(cashable == 2){
                                    //跳到webview动画显示当前爱心币已经生成提现
                                    Intent mIntent = new Intent(context,
                                            EnjoyboonActivity.class);
                                    String token = MicroSmartApplication.getInstance().getAccessToken(2);
                                    String url = LoveCoinUtil.QUERY_CASHBACK_HAS+token;
                                    mIntent.putExtra("url", url);
                                    startActivity(mIntent);
                                }else{
                                    //显示弹窗
                                    showLoveDialog(context,mContext.getString(R.string.prompt),mContext.getString(R.string.love_88),mContext.getString(R.string.love_32),new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            //跳到webview显示拍照详情
                                            Intent mIntent = new Intent(context,
                                                    EnjoyboonActivity.class);
                                            String token = MicroSmartApplication.getInstance().getAccessToken(2);
                                            String url = LoveCoinUtil.CAMERA_DETAIL+token;
                                            mIntent.putExtra("url", url);
                                            startActivity(mIntent);
                                        }
                                    });
                                }
                            }
                        }else if(code == 1122){
                            RegisterErrorUtill.showPop(context,1);
                        }else if(code == 1123){
                            RegisterErrorUtill.showPop(context,2);
                        }else{
                            ToastUtil.showToast(context,R.string.fail);
                        }
                    }

                    @Override
                    public void failureCallBack(String result) {
                        MyDialog.dismiss(progDialog);
                        ToastUtil.showToast(context,R.string.fail);
                    }
                });
                break;
            case R.id.ll_has_no_mianfei:
                Intent mIntent = new Intent(this, MakeLoveCoinActivity.class);
                startActivity(mIntent);

                break;
        }
    }

    /**
     * 提现
     */
    private void intentPull() {
        Intent mIntent = new Intent(this, CountDownMainActivity.class);
        // CountDownMainActivity receives type 0 for this withdrawal path.
        mIntent.putExtra("type",0);
        startActivity(mIntent);
    }

    /**
     * Inflates a new full-screen popup from love_pop_dialog on each call and fills its title,
     * content and confirm text; the popupWindow field is overwritten with the new instance.
     */
    public void showLoveDialog(Context context , String top, String tip, String center, final View.OnClickListener clickListener){
        view = LayoutInflater.from(context).inflate(R.layout.love_pop_dialog,null);
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow = null;
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        PopupWindowUtil.initPopup(popupWindow, context.getResources().getDrawable(R.drawable.black_bg));
        TextView title = (TextView) view.findViewById(R.id.hint_title);
        title.setText(top);
        // Integer division truncates: temp[1] = 1920 gives 9600 / 48 = 200 px, and 1280 gives 6400
        // / 48 = 133 px.
        int height = temp[1]*5/48;
        FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);

        ll.gravity = Gravity.CENTER_VERTICAL;
        title.setLayoutParams(ll);
        TextView content = (TextView) view.findViewById(R.id.hint_content);
        content.setText(tip);
        TextView confirm = (TextView) view.findViewById(R.id.hint_confirm);
        confirm.setText(center);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is dismissed and the alpha restored before the caller's listener runs,
                // so an activity started by the listener opens over an undimmed window.
                dismissPop();
                clickListener.onClick(view);
            }
        });
        // The close icon only dismisses the popup and does not call the listener.
        view.findViewById(R.id.img_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
            }
        });

        popupWindow.showAtLocation(view, Gravity.CENTER,
                0, 0);
        // Dims the whole activity window while the popup is up; dismissPop restores it to 1.
        backgroundAlpha(0.8f);

    }

    private void dismissPop() {
        // Only a popup that is showing is dismissed; otherwise the field and the window alpha are
        // left unchanged.
        if(popupWindow!=null){
            if(popupWindow.isShowing()){
                popupWindow.dismiss();
                popupWindow = null;
                backgroundAlpha(1f);
            }
        }
    }

    /**
     * 设置背景透明度
     * @param bgAlpha
     *            1.0表示完全不透明，0.0表示完全透明
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The value applies to the entire activity window, not only to the area behind the popup.
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This unregister pairs with the register call in initView; dropping it would leave this
        // activity subscribed to EventBus after it is destroyed.
        EventBus.getDefault().unregister(this);
        AppManager.getAppManager().finishActivity(this);
    }
}
