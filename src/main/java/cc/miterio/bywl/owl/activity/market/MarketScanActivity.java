/*
 * Returns a code to the calling screen, either decoded by the inherited capture screen or typed
 * into an input dialog. Both paths end in gotoFinish, which sends the code back as the "id" extra
 * along with the "bizCase" string this screen was started with.
 */
package cc.miterio.bywl.owl.activity.market;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywl.owl.utils.DialogUtils;
import cc.miterio.byzj.R;

import com.Zxing.Demo.CaptureActivity;
import com.google.zxing.Result;

import org.xutils.common.util.LogUtil;

public class MarketScanActivity extends CaptureActivity implements View.OnClickListener {

    /**
     * Read from the launching intent in reSetContentView and echoed back unchanged in every
     * result; it is null if the caller passed no "bizCase" extra.
     */
    String bizCase;

    @Override
    protected void reSetContentView(Bundle savedInstanceState) {
        super.reSetContentView(savedInstanceState);
        // This layout is set after the parent's setup, so the title, back and commit views looked
        // up below come from it.
        setContentView(R.layout.activity_market_scan);
        TextView titleTv = (TextView) findViewById(R.id.family_title_content);
        titleTv.setText(R.string.scanqr_qy);
        titleTv.setTextColor(getResources().getColor(R.color.white));
        ImageView family_title_back = (ImageView) findViewById(R.id.family_title_back);
        family_title_back.setImageResource(R.drawable.goback);
        family_title_back.setOnClickListener(this);
        TextView txtRight = (TextView) findViewById(R.id.commit);
        txtRight.setVisibility(View.VISIBLE);
        txtRight.setOnClickListener(this);
        txtRight.setText("手动输入");
        this.bizCase = this.getIntent().getStringExtra("bizCase");
    }

    @Override
    public void handleDecode(Result result, Bitmap barcode) {
        // The decoded text is returned as is, with no check for empty content.
        gotoFinish(result.getText());
    }

    /**
     * This is the shared exit for scanned and typed codes, so a caller sees the same RESULT_OK
     * shape from both.
     */
    public void gotoFinish(String qrcode) {
        Intent intent = new Intent();
        intent.putExtra("id", qrcode);
        intent.putExtra("bizCase", this.bizCase);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                doKeyInput();
                break;
            case R.id.family_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    public void doKeyInput() {
        // onPause is called directly before the dialog opens, and onResume is only called from the
        // second listener. An accepted code finishes the activity without resuming it.
        onPause();
        DialogUtils.showInputDialog(MarketScanActivity.this, "请输入K码", "", new DialogUtils.OnInputCompleteListener() {

            @Override
            public void onClick(String message) {
                // Empty or null input shows a toast and returns nothing, so the caller gets no
                // result for it.
                if (TextUtils.isEmpty(message)) {
                    ToastUtil.showToast(MarketScanActivity.this, "输入的K码不能为空，请重新输入");
                } else {
                    LogUtil.e("-------->" + message);
                    MarketScanActivity.this.gotoFinish(message);
                }
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onResume();
            }
        });
    }

}
