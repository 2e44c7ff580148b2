/*
 * Reuses the ZXing CaptureActivity scanner with this app's layout and title, and passes on only
 * codes whose text contains "suppId".
 */
package cc.miterio.bywioi.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.util.ToastUtil;

import com.Zxing.Demo.CaptureActivity;
import com.google.zxing.Result;

public class ScanQrActivity extends CaptureActivity implements View.OnClickListener {


    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * Replaces the base class's content view with activity_order_create_qr, sets a white title,
     * and wires the back button to onClick.
     */
    protected void reSetContentView(Bundle savedInstanceState) {
        super.reSetContentView(savedInstanceState);
        setContentView(R.layout.activity_order_create_qr);
        TextView titleTv =(TextView) findViewById(R.id.title_content);
        findViewById(R.id.title_back).setOnClickListener(this);
        titleTv.setText(R.string.add_device_name5_explain);
        titleTv.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void handleDecode(Result obj, Bitmap barcode) {

        // A code whose text lacks "suppId" is rejected with a scan_fail toast. A matching code
        // goes to the base class's handler.
        if (obj.getText().contains("suppId")) {
            super.handleDecode(obj, barcode);
        } else {
            ToastUtil.showToast(this, R.string.scan_fail, 0);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }
}
