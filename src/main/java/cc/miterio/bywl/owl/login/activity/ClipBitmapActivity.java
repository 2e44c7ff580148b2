/*
 * Crops an image handed in through the "uri" extra, saves the crop as a PNG on external storage,
 * uploads it, then records the returned server path on the user profile. The cut button drives the
 * chain: clip, saveTu, update, then iconUploadCallBack. On errorCode 0 that callback stores the
 * path in uavator and posts message 11, so messagehandler calls editinfo. The info-edit request
 * therefore only follows a successful upload and reads the uavator value it set. Only when that
 * second request returns errorCode 0 does the activity finish with RESULT_OK and the local file
 * path in the "filepath" extra; cancel finishes without setting a result.
 */
package cc.miterio.bywl.owl.login.activity;

import android.app.Activity;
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

import cc.miterio.base.http.BaseParams;
import cc.miterio.base.http.HttpUtils;
import cc.miterio.base.http.RequestCallback;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywl.owl.login.customview.ClipImageLayout;
import cc.miterio.bywl.owl.login.customview.CommonUtil;
import cc.miterio.bywl.owl.login.customview.RBitmapUtil;
import cc.miterio.bywl.owl.login.http.BaseRequestCallBack;
import cc.miterio.bywl.owl.login.http.HttpRequest;
import cc.miterio.bywl.owl.login.util.PhoneUtil;
import cc.miterio.byzj.R;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.util.LogUtil;

public class ClipBitmapActivity extends Activity {
	private ClipImageLayout mClipImageLayout;
	private TextView cutBtn, cancelBtn;// 取消替换裁剪
	Bitmap oldbitmapDrawable = null;
	private int phonewith, phoneheight;
	private Context context;
	private String accessToken = "";
	private String filePath;
	/** 圖片裁剪上傳 */
	private static final String iconUpload = Constant.NEWWEB + Constant.REGISTER_ICONUPLOAD;
	private String uavator = "";
	/** 修改用戶信息 */
	private static final String infoEdit = Constant.NEWWEB + Constant.INFOEDIT;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clipbitmap_layout);
		// Decode bounds are 70% of the two entries returned by PhoneUtil.getViewWandH, truncated
		// by the int cast; for example 1080 becomes 756.
		phonewith = (int) (PhoneUtil.getViewWandH(this)[0] * 0.7);
		phoneheight = (int) (PhoneUtil.getViewWandH(this)[1] * 0.7);
		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		// Read once here and reused by both the upload and the info-edit request.
		accessToken = MicroSmartApplication.getInstance().getCurrentUser().getAccessToken();
		context = this;
		// Must follow the size and layout assignments above, since initSrcPic reads phonewith,
		// phoneheight and mClipImageLayout.
		initSrcPic();
		// Passes whatever initSrcPic left, which stays null when the path was empty or decoding
		// returned null.
		mClipImageLayout.setbitmap(oldbitmapDrawable);
		cutBtn = (TextView) findViewById(R.id.cutBtn);
		cutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap zoomedCropBitmap = mClipImageLayout.clip();
				if (zoomedCropBitmap == null) {
					// A null clip is only logged; nothing is saved or uploaded.
					LogUtil.d("errorzoomedCropBitmap == null");
				} else {
					// saveTu returns null when external storage is not mounted or the file cannot
					// be opened; in that case no upload is started.
					filePath = saveTu(zoomedCropBitmap);
					if (filePath != null) {
						update(filePath);
					}
				}
			}
		});
		cancelBtn = (TextView) findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 上傳用戶頭像 */
	private void update(String filepath) {
		File file = new File(filepath);
		BaseParams requestParams = new BaseParams(iconUpload);
		requestParams.addBodyParameter("appId", Constant.APPID);
		requestParams.addBodyParameter("accessToken", accessToken);
		// Multipart upload with appId and accessToken as body fields; the raw response string goes
		// to iconUploadCallBack, and an error goes to its failure path with the exception message.
		HttpUtils.upload(requestParams, new File[] { file }, new RequestCallback<String>() {
			@Override
			public void onSuccess(String result) {
				iconUploadCallBack.onSuccess(result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				iconUploadCallBack.onFailure(ex.getMessage());
			}
		});
	}
	
	BaseRequestCallBack<JSONObject> iconUploadCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {
		@Override
		public void successCallBack(JSONObject jsonObject) {
			int code = jsonObject.getIntValue("errorCode");
			// Codes 1122 and 1123 show popup variants 1 and 2; any other code is ignored.
			switch (code) {
			case 0: {
				// The path lands in the uavator field, which editinfo later sends, and in two
				// properties of the current user.
				uavator = jsonObject.getJSONObject("result").getString("path");
				MicroSmartApplication.getInstance().getCurrentUser().setHeadIconUrl(uavator);
				MicroSmartApplication.getInstance().getCurrentUser().setUavator(uavator);
				messagehandler.sendEmptyMessage(11);
			}
				break;
			case 1122:
				RegisterErrorUtill.showPop(context, 1);
				break;
			case 1123:
				RegisterErrorUtill.showPop(context, 2);
				break;
			}
		}

		@Override
		public void failureCallBack(String result) {
		}
	};

	/**
	 * Created during construction, so it is bound to the main thread's looper; only what == 11 is
	 * handled, and it starts editinfo.
	 */
	Handler messagehandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 11:
				try {
					editinfo();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/** 修改用戶信息 */
	private void editinfo() throws UnsupportedEncodingException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appId", Constant.APPID);
		params.put("accessToken", accessToken);
		params.put("avator", uavator);
		HttpRequest.getInstance().sendPostRequest(infoeditCallBack, infoEdit, params);
	}

	BaseRequestCallBack<JSONObject> infoeditCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {
		@Override
		public void successCallBack(JSONObject jsonObject) {
			int code = jsonObject.getIntValue("errorCode");
			switch (code) {
			case 0:{
				Intent intent = new Intent();
				// filePath is the local PNG path from saveTu, not the server path.
				intent.putExtra("filepath", filePath);
				setResult(RESULT_OK, intent);
				finish();
			}
				break;
			case 1122:
				RegisterErrorUtill.showPop(context, 1);
				break;
			case 1123:
				RegisterErrorUtill.showPop(context, 2);
				break;
			}
		}

		@Override
		public void failureCallBack(String result) {
		}
	};

	private String saveTu(Bitmap bm) {
		String s = null;
		// Without mounted external storage the method returns null and no file is written.
		boolean hasSD = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (hasSD) {
			String filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "cutview";
			File dirFile = new File(filePath);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			// Every crop overwrites the same cutview/infoicon.png file.
			File file = new File(filePath + File.separator + "infoicon.png");
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(file);
				// PNG is lossless, so the quality argument of 50 is ignored by the compressor.
				bm.compress(Bitmap.CompressFormat.PNG, 50, fos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return s;
			}
			s = filePath + File.separator + "infoicon.png";
		}
		return s;
	}

	/** 获取外部传进的图片 */
	private void initSrcPic() {
		// Expects the caller to put the source image Uri in the "uri" extra.
		Uri uri = (Uri) this.getIntent().getExtras().get("uri");

		String path = CommonUtil.getRealFilePathFromUri(getApplicationContext(), uri);
		if (!TextUtils.isEmpty(path)) {
			oldbitmapDrawable = RBitmapUtil.decodeSampledBitmap(path, phonewith, phoneheight);
			if (oldbitmapDrawable != null) {
				mClipImageLayout.setbitmap(oldbitmapDrawable);
			}
		}
	}
}
