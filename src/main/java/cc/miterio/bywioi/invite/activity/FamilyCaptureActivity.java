/*
 * Provides a QR scanning screen built on CaptureActivity, which calls reSetContentView to build
 * the layout and handleDecode with each scan result. When started with the extra type "invite",
 * the decoded text is searched for a shareCode value, which is sent through
 * InviteRequestUtil.joinFramil. The server's errorCode then either switches the app to the joined
 * family in MainActivity or shows a matching message. Other scans are left to the parent class.
 * The layout also shows one stored ad as a banner; tapping it opens either a web page or a goods
 * page.
 */
package cc.miterio.bywioi.invite.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.EnjoyboonActivity;
import cc.miterio.bywioi.activity.MainActivity;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.invite.util.InviteRequestUtil;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.mainframe.dao.AdInfoDao;
import cc.miterio.bywioi.mainframe.dao.FamilyInfoDao;
import cc.miterio.bywioi.mainframe.model.AdInfo;
import cc.miterio.bywioi.mainframe.model.FamilyInfo;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.ImageUtil;
import cc.miterio.bywioi.util.NumericUtil;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.yun.util.MyDialog;

import com.Zxing.Demo.CaptureActivity;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.Result;
import com.galdaria.onlineshopping.activity.GoodsInfoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 二维码扫描
 */
public class FamilyCaptureActivity extends CaptureActivity implements View.OnClickListener {
    private Context context;
    private Dialog mProDialog;
    private FamilyInfoDao familyInfoDao;
    private List<FamilyInfo> familyInfos;
    private List<FamilyInfo> shareFamilyInfos = new ArrayList<FamilyInfo>();
    private String type = "";
    private ImageView imageView;
    private AdInfoDao adInfoDao;
    private int phoneheight;
    /**
     * Starts as an empty AdInfo, not null, so the banner listener can call getLinkUrl even when no
     * stored ad was picked.
     */
    private AdInfo adInfo = new AdInfo();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void reSetContentView(Bundle savedInstanceState) {
        super.reSetContentView(savedInstanceState);
        setContentView(R.layout.acitivity_scan_qr);
        mProDialog = MyDialog.getMyDialog(this);

        // May be null if the caller set no "type" extra; handleDecode compares it with
        // TextUtils.equals, which accepts null, so such scans go to the parent handler.
        type = getIntent().getStringExtra("type");
        context = this;
        familyInfoDao = new FamilyInfoDao(context);
        TextView titleTv = (TextView) this.findViewById(R.id.family_title_content);
        findViewById(R.id.family_title_back).setOnClickListener(this);
        titleTv.setText(R.string.scanqr);
        titleTv.setTextColor(context.getResources().getColor(R.color.white));

        ImageView family_title_back = (ImageView) this.findViewById(R.id.family_title_back);
        family_title_back.setImageResource(R.drawable.newback_head);
        family_title_back.setOnClickListener(this);
        // The second element of getViewWandH is used as the screen height for sizing the banner.
        phoneheight = PhoneUtil.getViewWandH(this)[1];

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, //水平满屏
                phoneheight * 200 / 1203);
        adInfoDao = new AdInfoDao(this);

        imageView = (ImageView) this.findViewById(R.id.photoImg);
        imageView.setLayoutParams(params);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(adInfo.getLinkUrl())) {
                    String linkUrl = adInfo.getLinkUrl();

                    // Goods links need both the shop prefix and an "id=" part. Anything else is
                    // treated as a plain web page.
                    if (!linkUrl.contains("http://www.shop.example/") || linkUrl.split("id=").length < 2) {
                        //手动拼写url
                        if (Constant.isOwnLink(linkUrl)) {
                            // Own links get the app id, the access token from getAccessToken(2)
                            // and the app key appended as query parameters before they are opened.
                            linkUrl += "?appId=" + Constant.APPID + "&accessToken=" + MicroSmartApplication.getInstance().getAccessToken(2) + "&appKey=" + Constant.APPKEY;
                        }
                        Intent intent = new Intent(context, EnjoyboonActivity.class);
                        intent.putExtra("url", linkUrl);
                        startActivity(intent);
                    } else {
                        String[] data = linkUrl.split("id=");
                        String goodsId = data[1];
                        Intent intent = new Intent(context, GoodsInfoActivity.class);
                        intent.putExtra("goodsId", goodsId);
                        startActivity(intent);
                    }

                }
            }
        });

        if ("zhijia".equals("zhijia")) {
            ImageUtil.getInstance().initcache(this, "scanicon");
            // Nonempty results pick one ad; an empty list, or an ad with no file location, hides
            // the banner.
            List<AdInfo> adInfos = adInfoDao.queryAdInfos("1", "2");
            if (adInfos.size() != 0) {
                int index = 0;
                if (adInfos.size() == 1) {
                    index = 0;
                } else {
                    // With several ads, NumericUtil.getRandom is called with the list size and 0
                    // to choose the index. A single ad is always index 0.
                    index = NumericUtil.getRandom(adInfos.size(), 0);
                }
                adInfo = adInfos.get(index);
                if (!TextUtils.isEmpty(adInfo.getFileLocation())) {
                    // The bitmap is loaded into the banner using the "scanicon" cache set up by
                    // initcache just above.
                    ImageUtil.getInstance().loadBitmaps(imageView, adInfo.getFileLocation(), 2, "FamilyCaptureActivity");
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }

            } else {
                imageView.setVisibility(View.GONE);
            }

        } else {
            imageView.setVisibility(View.GONE);
        }

    }

    @Override
    public void handleDecode(Result obj, Bitmap barcode) {
        //邀请的二维码
        if (TextUtils.equals(type, "invite")) {
            // getInviteCode returns "-1" only when the text has no "shareCode=" key, so that
            // sentinel is the one rejected here.
            String code = getInviteCode(obj.getText());
            if (code.equals("-1")) {
                ToastUtil.show(context, R.string.errorCode, Toast.LENGTH_SHORT);

            } else {
                // The progress dialog opens before the request, and each callback path closes it.
                mProDialog.show();
                InviteRequestUtil.joinFramil(code, new BaseRequestCallBack<JSONObject>(JSONObject.class) {

                    @Override
                    public void successCallBack(JSONObject result) {
                        int errorCode = result.getIntValue("errorCode");
                        if (errorCode == 0) {
                            String familyUid = result.getJSONObject("result").getString("homeId");

                            Intent intent = new Intent(context, MainActivity.class);
                            // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                            // MainActivity in the task. The switch flag and the family uid are set
                            // before it is launched.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Constant.isSwitchToEh = true;
                            MicroSmartApplication.getInstance().setFamilyUid(familyUid);

                            startActivity(intent);

                        } else if (errorCode == 1304) {
                            ToastUtil.showToast(context, R.string.invite_already_used);
                        } else if (errorCode == 1305) {
                            ToastUtil.showToast(context, R.string.There_is_no_family);
                        } else if (errorCode == 1303) {
                            ToastUtil.showToast(context, R.string.User_already_exists);
                        } else if (errorCode == 1122) {
                            RegisterErrorUtill.showPop(context, 1);
                        } else if (errorCode == 1123) {
                            RegisterErrorUtill.showPop(context, 2);
                        } else {
                            ToastUtil.show(context, R.string.fail, Toast.LENGTH_SHORT);
                        }
                        // Runs after whichever errorCode branch was taken, so the dialog closes on
                        // every success response.
                        mProDialog.dismiss();
                    }

                    @Override
                    public void failureCallBack(String error) {
                        mProDialog.dismiss();
                        ToastUtil.showToast(context, R.string.Request_time_out);
                    }
                });
            }
        } else {
            // Any type other than "invite", including null, hands the scan to CaptureActivity's
            // own handling.
            super.handleDecode(obj, barcode);
        }
    }

    /**
     * Takes the text after the first "shareCode=" up to the next "&" or the end of the string. For
     * "x?shareCode=AB12&v=1" the result is "AB12". A key with nothing after it returns an empty
     * string, not "-1".
     */
    private String getInviteCode(String parma) {
        String code = "-1";
        //如果包含有这个
        if (parma.contains("shareCode=")) {
            int index = parma.indexOf("shareCode=");
            // The "&" search starts at the key's position, so an earlier "&" in the text does not
            // cut the code short.
            int end = parma.indexOf("&", index);
            if (end == -1) {
                end = parma.length();
            }
            code = parma.substring(index + "shareCode=".length(), end);
        } else {
            return code;
        }
        return code;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow just closes this screen, with no scan or request.
            case R.id.family_title_back:
                finish();
                break;

            default:
                break;
        }
    }
}
