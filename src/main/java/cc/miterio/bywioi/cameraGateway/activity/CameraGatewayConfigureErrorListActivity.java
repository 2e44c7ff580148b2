/*
 * Lists the causes of a failed camera binding, plus a service phone entry. Each cause row opens
 * the detail screen with its index as the "type" extra: code error 0, bind failed 1, can't hear 2,
 * other 3. The phone row shows a call prompt through PromptPopUtil, and on confirm starts an
 * ACTION_CALL intent for the number in camera_add_fail_2.
 */
package cc.miterio.bywioi.cameraGateway.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.util.PromptPopUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 绑定错误汇总列表
 */
@ContentView(R.layout.cameragateway_configure_error_list)
public class CameraGatewayConfigureErrorListActivity extends BaseActivity {
    @ViewInject(R.id.rl_bind_fail)
    private RelativeLayout rlBindFail;

    @ViewInject(R.id.rl_code_error)
    private RelativeLayout rlCodeError;

    @ViewInject(R.id.rl_not_hear)
    private RelativeLayout rlNotHear;

    @ViewInject(R.id.rl_other)
    private RelativeLayout rlOther;
    /**
     * Set in initView. servicetel checks it, so no prompt is shown before initView has run.
     */
    private Context context;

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
        return getString(R.string.gateway_voice_50);
    }

    @Override
    public void initView() {
        AppManager.getAppManager().addActivity(this);
        context=this;
    }

    @Override
    protected void initData() {

    }

    @Event(value = {R.id.rl_code_error, R.id.rl_bind_fail, R.id.rl_not_hear, R.id.rl_other,R.id.tvTel})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_code_error:
                showErrorDetail(0);
                break;
            case R.id.rl_bind_fail:
                showErrorDetail(1);
                break;
            case R.id.rl_not_hear:
                showErrorDetail(2);
                break;
            case R.id.rl_other:
                showErrorDetail(3);
                break;
            case R.id.tvTel:
                // The number comes from a string resource, so changing the service line needs no
                // code change.
                servicetel(getString(R.string.camera_add_fail_2));
                break;
            default:
                break;
        }
    }
    private void  servicetel(final String telNumber) {
        if (context!=null){
            PromptPopUtil.getInstance().showCall(context, telNumber, getString(R.string.camera_add_fail_3),new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tel=telNumber;
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    // The number is appended to "tel:" as is. ACTION_CALL places the call directly
                    // instead of opening the dialer, which on Android needs the CALL_PHONE
                    // permission.
                    intent.setData(Uri.parse("tel:" + tel));
                    startActivity(intent);
                }
            });
        }
    }
    /**
     * The int passed here must match the branches in the detail screen's initView and setTitle.
     * Any value other than 0 to 2 shows that screen's last case.
     */
    private void showErrorDetail(int type) {
        Intent intent = new Intent(this, CameraGatewayConfigureErrorDetailActivity.class);
        intent.putExtra("type", type);
        this.startActivity(intent);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from AppManager's tracking once it is destroyed.
        AppManager.getAppManager().finishActivity(this);

    }
}
