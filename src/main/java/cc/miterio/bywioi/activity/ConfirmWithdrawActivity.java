/*
 * Shows a read-only summary of a withdrawal request passed in by intent and submits it when the
 * user confirms. initData fills the text views from the WithdrawModel extra and decodes the
 * attached photos into the left, center and right image slots. onClick later sends the same model
 * fields and file list through LoveCoinUtil.cashbackAdd, so it depends on initData having read
 * both extras. The server's errorCode decides between opening WithdrawResultActivity with a
 * success or failure type and showing one of two RegisterErrorUtill popups.
 */
package cc.miterio.bywioi.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.bo.FilePosition;
import cc.miterio.bywioi.bo.WithdrawModel;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.LoveCoinUtil;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_confirm_withdraw)
public class ConfirmWithdrawActivity extends BaseActivity {

    @ViewInject(R.id.tv_user)
    private TextView tvUser;
    @ViewInject(R.id.tv_bank)
    private TextView tvBank;
    @ViewInject(R.id.tv_bank_switch)
    private TextView tvBankSwitch;
    @ViewInject(R.id.tv_camera)
    private TextView tvCamera;
    @ViewInject(R.id.tv_channel)
    private TextView tvChannel;
    @ViewInject(R.id.tv_phone)
    private TextView tvPhone;
    @ViewInject(R.id.tv_card)
    private TextView tvCard;
    @ViewInject(R.id.tv_number)
    private TextView tvNumber;
    @ViewInject(R.id.img_left)
    private ImageView imgLeft;
    @ViewInject(R.id.img_center)
    private ImageView imgCenter;
    @ViewInject(R.id.img_right)
    private ImageView imgRight;

    /**
     * Set from the "withdraw" extra in initData; onClick reads its fields to build the request, so
     * the confirm button relies on this extra being present.
     */
    private WithdrawModel withdrawModel;
    /**
     * Photos from the "upload" extra; each entry's position picks its image slot, and the whole
     * list is sent unchanged with the request.
     */
    private ArrayList<FilePosition> filePositions;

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
        return getString(R.string.love_56);
    }

    @Override
    public void initView() {

    }

    @Override
    protected void initData() {
        // The launching screen must put these two Serializable objects under the keys "withdraw"
        // and "upload".
        withdrawModel = (WithdrawModel) getIntent().getSerializableExtra("withdraw");
        filePositions = (ArrayList<FilePosition>) getIntent().getSerializableExtra("upload");
        if (withdrawModel != null) {
            tvUser.setText(withdrawModel.cardUser);
            tvBank.setText(withdrawModel.cardBank);
            tvBankSwitch.setText(withdrawModel.cardBankSwitch);
            tvCard.setText(withdrawModel.cardNum);
            tvNumber.setText(withdrawModel.withdrawNum);
            tvChannel.setText(withdrawModel.channel);
            tvPhone.setText(withdrawModel.phone);
            tvCamera.setText(withdrawModel.deviceName);

            // Runs only when the model is present; each file is decoded on the calling thread, and
            // a missing file is logged and leaves its slot unchanged.
            for (int i = 0; i < filePositions.size(); i++) {
                FilePosition filePosition = filePositions.get(i);
                int position = filePosition.position;
                File file = filePosition.file;
                try {
                    InputStream is = new FileInputStream(file);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes at a quarter of the width and height, so a 4000x3000 photo becomes a
                    // 1000x750 bitmap, which keeps the three previews small in memory.
                    options.inSampleSize = 4;
                    Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);//从文件中获取bitmap
                    // Position 1 maps to the left slot, 2 to the center, and any other value to
                    // the right slot.
                    if (position == 1) {
                        imgLeft.setImageBitmap(bitmap);
                    } else if (position == 2) {
                        imgCenter.setImageBitmap(bitmap);
                    } else {
                        imgRight.setImageBitmap(bitmap);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Event({R.id.tv_confirm})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                LoveCoinUtil.cashbackAdd(withdrawModel.deviceId, withdrawModel.withdrawNum, withdrawModel.phone, withdrawModel.salesWay,
                        withdrawModel.cardUser, withdrawModel.cardNum, withdrawModel.cardBank,
                        withdrawModel.cardBankSwitch, filePositions, new BaseRequestCallBack<JSONObject>(JSONObject.class) {

                            @Override
                            public void successCallBack(JSONObject result) {
                                // Code 0 opens the success result; 1122 and 1123 show
                                // RegisterErrorUtill popups with variants 1 and 2 and open no
                                // result screen; any other code is treated as a failure.
                                int errorCode = result.getIntValue("errorCode");
                                if (errorCode == 0) {
                                    intentResult(0);
                                } else if (errorCode == 1122) {
                                    RegisterErrorUtill.showPop(ConfirmWithdrawActivity.this, 1);
                                } else if (errorCode == 1123) {
                                    RegisterErrorUtill.showPop(ConfirmWithdrawActivity.this, 2);
                                } else {
                                    intentResult(1);
                                }
                            }

                            @Override
                            public void failureCallBack(String result) {
                                // A failed request leads to the same failure result screen as an
                                // unknown error code.
                                intentResult(1);
                            }
                        });
                break;
        }
    }

    //type 0 表示 提现成功跳转 ； 1表示提现失败跳转
    private void intentResult(int type) {
        // The type travels as the "type" extra; this activity is not finished, so it stays beneath
        // the result screen.
        Intent intent = new Intent(ConfirmWithdrawActivity.this, WithdrawResultActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
