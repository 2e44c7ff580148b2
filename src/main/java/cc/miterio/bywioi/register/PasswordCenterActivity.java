/*
 * Menu screen for password recovery that sends the user to either the phone flow
 * (TelRetrievePassActivity) or the mail flow (MailRetrievePasswordActivity). It reads bindtype
 * and, only when bindtype is 2, a ThirdBindinfo from its intent, then passes both to whichever
 * screen is chosen. It registers with AppManager on create and removes itself on destroy.
 */
package cc.miterio.bywioi.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.bo.ThirdBindinfo;

public class PasswordCenterActivity extends Activity implements View.OnClickListener {

    private ImageView title_back;
    private TextView title_content;
    private ImageView title_more;
    private LinearLayout phoneretrievepass;
    private LinearLayout mailretrievepass;
    private Context context;

    private ThirdBindinfo thirdbindinfo;
    private int bindtype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.passwordcenter_layout);
        context = this;

        // Defaults to 0, and thirdbindinfo stays null unless the value is 2.
        bindtype = getIntent().getIntExtra("bindtype", 0);
        if (bindtype == 2) {
            // Needs a ThirdBindinfo under "thirdbindinfo" whenever bindtype is 2, or the cast
            // fails.
            thirdbindinfo = (ThirdBindinfo) getIntent().getExtras().get("thirdbindinfo");
        }
        initView();
    }

    private void initView() {
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_content = (TextView) findViewById(R.id.title_content);
        title_content.setText(R.string.retrieve_password);
        title_more = (ImageView) findViewById(R.id.title_more);
        title_more.setVisibility(View.INVISIBLE);
        phoneretrievepass = (LinearLayout) findViewById(R.id.phoneretrievepass);
        phoneretrievepass.setOnClickListener(this);
        mailretrievepass = (LinearLayout) findViewById(R.id.mailretrievepass);
        mailretrievepass.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.phoneretrievepass:
                Intent telintent = new Intent(this, TelRetrievePassActivity.class);

                // The bundle is attached whatever bindtype is, so when bindtype is not 2 the next
                // screen receives a null thirdbindinfo.
                Bundle bundle = new Bundle();
                bundle.putSerializable("thirdbindinfo", thirdbindinfo);
                telintent.putExtras(bundle);
                telintent.putExtra("bindtype", bindtype);


                startActivity(telintent);
                break;
            case R.id.mailretrievepass:
                Intent mailintent = new Intent(this, MailRetrievePasswordActivity.class);

                Bundle mailbundle = new Bundle();
                mailbundle.putSerializable("thirdbindinfo", thirdbindinfo);
                mailintent.putExtras(mailbundle);
                // Both branches forward the same pair of values, so the two recovery flows start
                // with the same binding context.
                mailintent.putExtra("bindtype", bindtype);

                // This menu is not finished, so coming back from either flow lands here again.
                startActivity(mailintent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
