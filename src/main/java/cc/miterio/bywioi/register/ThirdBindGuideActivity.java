/*
 * Shows a guide screen for a third-party sign-in that offers either linking an existing account or
 * quick registration. onCreate reads a ThirdBindinfo from the launching Intent, builds the views,
 * and switches the icon and greeting to Facebook when its type is "5". Each button passes the same
 * ThirdBindinfo plus a bindtype of 2 on to the next screen. The activity registers with AppManager
 * on creation and asks it to finish this activity on destroy.
 */
package cc.miterio.bywioi.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.bo.ThirdBindinfo;

/**
 *  第三方绑定导航
 *
 *
 */
public class ThirdBindGuideActivity extends Activity implements View.OnClickListener {

    private Context context;
    private ImageView title_back, title_more;
    private TextView title_content;
    private TextView tv_connect, tv_connect_2, tv_connect_3;
    private TextView quickregister, bind;
    /**
     * Received through the Intent in onCreate and forwarded unchanged to whichever screen the user
     * picks next.
     */
    private ThirdBindinfo thirdbindinfo;
    private ImageView third_bind_icon;
    private TextView third_bind_tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.thirdbindcenter_layout);
        context = this;
        // The launching Intent must carry extras holding a ThirdBindinfo under "thirdbindinfo"; if
        // the extras are missing this call throws, and if the key is missing the null result fails
        // at the type check below.
        thirdbindinfo = (ThirdBindinfo) getIntent().getExtras().get("thirdbindinfo");
        // Must run before the type check, because it assigns third_bind_icon and third_bind_tips,
        // which that branch uses.
        initView();
        // Only type "5" changes the header art; for any other type the layout's default icon and
        // tip text stay.
        if ("5".equals(thirdbindinfo.getType())) {
            third_bind_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.face_b));
            third_bind_tips.setText("亲爱的facebook用户");
        }
    }

    private void initView() {
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_content = (TextView) findViewById(R.id.title_content);
        title_content.setText(R.string.lianhe);
        title_more = (ImageView) findViewById(R.id.title_more);
        // INVISIBLE rather than GONE keeps the button's space, so the title stays where the layout
        // puts it.
        title_more.setVisibility(View.INVISIBLE);
        quickregister = (TextView) findViewById(R.id.quickregister);
        bind = (TextView) findViewById(R.id.bind);
        third_bind_icon = (ImageView) findViewById(R.id.third_bind_icon);
        third_bind_tips = (TextView) findViewById(R.id.third_bind_tips);
        quickregister.setOnClickListener(this);
        bind.setOnClickListener(this);
        tv_connect = (TextView) findViewById(R.id.tv_connect);
        tv_connect_2 = (TextView) findViewById(R.id.tv_connect_2);
        tv_connect_3 = (TextView) findViewById(R.id.tv_connect_3);

        if ("zhijia".equals("amy")) {
            tv_connect.setText(R.string.wioiTip_amy);
            tv_connect_2.setText(R.string.wioiTipTwo_amy);
            tv_connect_3.setText(R.string.wioiTipThree_amy);
        } else {
            tv_connect.setText(R.string.wioiTip);
            tv_connect_2.setText(R.string.wioiTipTwo);
            tv_connect_3.setText(R.string.wioiTipThree);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:// 返回
                this.finish();
                break;
            case R.id.bind:// 关联已有账号

                // Both the bind and register paths send the same bindtype value of 2 together with
                // the serialized ThirdBindinfo.
                Intent intent = new Intent(ThirdBindGuideActivity.this, ThirdBindActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("thirdbindinfo", thirdbindinfo);
                intent.putExtra("bindtype", 2);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.quickregister:// 快速注册
                Intent registerintent = new Intent();
                registerintent.setClass(ThirdBindGuideActivity.this, TelRegisterActivity.class);
                Bundle registerbundle = new Bundle();
                registerbundle.putSerializable("thirdbindinfo", thirdbindinfo);
                registerintent.putExtras(registerbundle);
                registerintent.putExtra("bindtype", 2);
                startActivity(registerintent);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }

}
