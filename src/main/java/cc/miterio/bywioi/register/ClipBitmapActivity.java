/*
 * Lets the user crop a picture passed in by Uri and turn the crop into their avatar. Clicking cut
 * saves the crop as a PNG on external storage and uploads it. On success the returned server path
 * is stored for the current user, and a handler message then triggers a second request that sets
 * that path as the avatar. Only after that second request succeeds does the activity return the
 * local file path to its caller with RESULT_OK. The fields uavator and filePath carry state
 * between these asynchronous steps.
 */
package cc.miterio.bywioi.register;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.register.util.ClipImageLayout;
import cc.miterio.bywioi.register.util.CommonUtil;
import cc.miterio.bywioi.register.util.RBitmapUtil;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.dao.UserDao;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;

import org.xutils.common.util.LogUtil;

public class ClipBitmapActivity extends BaseFragmentActivity {
	private ClipImageLayout mClipImageLayout;
	Bitmap oldbitmapDrawable = null;
	private int phonewith, phoneheight;
	private String accessToken = "";
	private Context context;
	private TextView cutBtn, cancelBtn;
	private Dialog progDialog;
	private UserDao userDao;
	private String uavator = "";
	private String filePath;
	/**
	 * Endpoints for the image upload and for the profile edit that follows it, both built on the
	 * shared base URL.
	 */
	private static final String iconUpload = Constant.NEWWEB + Constant.REGISTER_ICONUPLOAD_NEW;
	private static final String infoEdit = Constant.NEWWEB + Constant.INFOEDIT;

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		// The picture is decoded to about 70% of the view size; for example, a width of 1080 gives
		// 756. These values must be set before initSrcPic, which uses them as the sampling bounds.
		phonewith = (int) (PhoneUtil.getViewWandH(this)[0] * 0.7);
		phoneheight = (int) (PhoneUtil.getViewWandH(this)[1] * 0.7);
		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		accessToken = MicroSmartApplication.getInstance().getAccessToken(2);
		context = this;
		userDao = new UserDao(context);
		progDialog = MyDialog.getMyDialog(this.context);
		// The launching Intent must carry a "uri" extra, because initSrcPic reads it from
		// getExtras() without a check. If decoding fails, oldbitmapDrawable stays null and that
		// null is what the next line passes to the layout.
		initSrcPic();
		mClipImageLayout.setbitmap(oldbitmapDrawable);
		cutBtn = (TextView) findViewById(R.id.cutBtn);
		cutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bitmap zoomedCropBitmap = mClipImageLayout.clip();// 剪切后得到的图像对象
				if (zoomedCropBitmap == null) {
					LogUtil.e("errorzoomedCropBitmap == null");
				}else{
					MyDialog.show(context, progDialog);
					// saveTu returns null when no external storage is mounted or the file cannot
					// be opened; in that case the dialog is closed and nothing is uploaded.
					filePath = saveTu(zoomedCropBitmap);
					if (filePath == null) {
						LogUtil.e("error saveTu returned null");
						MyDialog.dismiss(progDialog);
						return;
					}
					update(filePath);
				}
			}
		});

		cancelBtn = (TextView) findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected int getContentViewID() {
		return R.layout.clipbitmap_layout;
	}

	/**
	 * Sends the saved file as the multipart body field "file", with the app code and access token
	 * as query parameters. The reply is handled by iconUploadCallBack.
	 */
	private void update(final String filepath) {
		File file = new File(filepath);
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appCode", Constant.APPID);
		params.addQueryStringParameter("accessToken", accessToken);
		params.addBodyParameter("file", file);
		HttpRequest.getInstance().sendPostRequest(iconUploadCallBack, iconUpload, params);
	}

	/**
	 * Sends the server-side path stored in uavator as the "avator" parameter. It therefore has to
	 * run after a successful upload has filled uavator; otherwise the initial empty string is
	 * sent.
	 */
	private void editinfo() throws UnsupportedEncodingException {
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appId", Constant.APPID);
		params.addQueryStringParameter("accessToken", accessToken);
		params.addQueryStringParameter("avator", uavator);
		HttpRequest.getInstance().sendPostRequest(infoeditCallBack, infoEdit, params);
	}

	/**
	 * Closes the progress dialog whatever the code is. Code 0 reads result.path, saves it in the
	 * local user record and posts message 11, so that editinfo is started from the handler. Other
	 * codes only show an error.
	 */
	BaseRequestCallBack<JSONObject> iconUploadCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {

		@Override
		public void successCallBack(JSONObject jsonObject) {
			int code = jsonObject.getIntValue("errorCode");
			MyDialog.dismiss(progDialog);
			switch (code) {
			case 0:
				JSONObject obj = jsonObject.getJSONObject("result");
				uavator = obj.getString("path");
				userDao.updateHeadUrlByU_id(MicroSmartApplication.getInstance().getU_id(), uavator);
				messagehandler.sendEmptyMessage(11);
				break;
			case 1103:
				ToastUtil.show(context, R.string.re_alregister, Toast.LENGTH_SHORT);
				break;
			case 1101:
				ToastUtil.show(context, R.string.re_vuneffective, Toast.LENGTH_SHORT);
				break;
			case 1122:
				RegisterErrorUtill.showPop(context, 1);
				break;
			case 1123:
				RegisterErrorUtill.showPop(context, 2);
				break;
			default:
				// geterrormessage returns -1 when it has no text for the code, and in that case
				// nothing is shown.
				int result = RegisterErrorUtill.geterrormessage(code);
				if (result != -1) {
					ToastUtil.show(context, result, Toast.LENGTH_SHORT);
				}
				break;
			}
		}

		@Override
		public void failureCallBack(String result) {
			MyDialog.dismiss(progDialog);
			ToastUtil.show(context, R.string.serverBusy_lateronGetInfo, Toast.LENGTH_LONG);
		}

	};

	/**
	 * Message 11 is the only message handled; it is the link from a successful upload to the
	 * profile edit request.
	 */
	Handler messagehandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				try {
					editinfo();
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * The progress dialog was already closed by the upload callback. On code 0 the local crop path
	 * (filePath) is returned to the caller and the activity finishes. Error codes are handled the
	 * same way as in the upload callback.
	 */
	BaseRequestCallBack<JSONObject> infoeditCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {

		@Override
		public void successCallBack(JSONObject jsonObject) {
			int code = jsonObject.getIntValue("errorCode");
			switch (code) {
			case 0:
				Intent intent = new Intent();
				intent.putExtra("filepath", filePath);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case 1103:
				ToastUtil.show(context, R.string.re_alregister, Toast.LENGTH_SHORT);
				break;
			case 1101:
				ToastUtil.show(context, R.string.re_vuneffective, Toast.LENGTH_SHORT);
				break;
			case 1122:
				RegisterErrorUtill.showPop(context, 1);
				break;
			case 1123:
				RegisterErrorUtill.showPop(context, 2);
				break;
			default:
				int result = RegisterErrorUtill.geterrormessage(code);
				if (result != -1) {
					ToastUtil.show(context, result, Toast.LENGTH_SHORT);
				}
				break;
			}

		}

		@Override
		public void failureCallBack(String result) {
			ToastUtil.show(context, R.string.serverBusy_lateronGetInfo, Toast.LENGTH_LONG);
		}

	};

	/**
	 * Writes the bitmap to the fixed file cutview/infoicon.png under external storage, so each
	 * crop overwrites the previous one. It returns that path, or null if no external storage is
	 * mounted or the file cannot be opened. The quality value 50 has no effect because PNG is
	 * lossless.
	 */
	private String saveTu(final Bitmap bm) {
		String str = null;
		boolean hasSD = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (hasSD) {
			String path = Environment.getExternalStorageDirectory().getPath();
			String fileurl = path + File.separator + "cutview";
			File fileUrl = new File(fileurl);
			// The result of mkdirs is not checked; if the folder still doesn't exist, opening the
			// stream throws FileNotFoundException and null is returned.
			if (!fileUrl.exists()) {
				fileUrl.mkdirs();
			}
			String ctfile = fileurl + File.separator + "infoicon.png";
			File file = new File(ctfile);
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(file);
				bm.compress(Bitmap.CompressFormat.PNG, 50, fos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return str;
			}
			// The same path as ctfile, returned only after compress has run.
			str = fileurl + File.separator + "infoicon.png";
		}
		return str;
	}

	private void initSrcPic() {
		Uri uri = (Uri) this.getIntent().getExtras().get("uri");

		String path = CommonUtil.getRealFilePathFromUri(this.getApplicationContext(), uri);
		// An empty or unresolved path leaves oldbitmapDrawable null, so the layout receives no
		// picture.
		if (!TextUtils.isEmpty(path)) {
			oldbitmapDrawable = RBitmapUtil.decodeSampledBitmap(path, phonewith, phoneheight);
			if (oldbitmapDrawable != null) {
				mClipImageLayout.setbitmap(oldbitmapDrawable);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Takes the activity out of AppManager, pairing with the addActivity call in initView.
		AppManager.getAppManager().finishActivity(this);
	}
}
