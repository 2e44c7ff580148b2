/*
 * Shows a withdrawal result screen whose image, title, headline, bottom text and button label all
 * follow the integer "type" extra. 0, which is also the default when the extra is absent, selects
 * the success look with a visible bottom line; any other value selects the failure look with that
 * line hidden.
 */
package cc.miterio.bywioi.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pay_result)
public class WithdrawResultActivity extends BaseActivity {
    @ViewInject(R.id.img_result)
    private ImageView imgResult;
    @ViewInject(R.id.tv_result)
    private TextView tvResult;
    @ViewInject(R.id.tv_result_bottom)
    private TextView tvResultBottom;
    @ViewInject(R.id.commit)
    private TextView tvCommit;

    private int type;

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
        // Reading the extra here as well as in initView means the field is filled whichever of the
        // two runs first.
        type = getIntent().getIntExtra("type", 0);
        return type == 0 ? getString(R.string
                .love_58) : getString(R.string.love_66);
    }

    @Override
    public void initView() {
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            tvCommit.setText(R.string.if_ok);
        } else {
            tvCommit.setText(R.string.btnRetry);
        }
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Depends on type having been read in setTitle or initView; before that the field holds 0,
        // which also picks the success branch.
        if (type == 0) {
            imgResult.setImageResource(R.drawable.pay_success);
            tvResult.setText(R.string.love_58);
            tvResultBottom.setVisibility(View.VISIBLE);
            tvResultBottom.setText(R.string.love_59);
        } else {
            imgResult.setImageResource(R.drawable.pay_fail);
            tvResult.setText(R.string.love_66);
            tvResultBottom.setVisibility(View.GONE);
        }
    }
}
