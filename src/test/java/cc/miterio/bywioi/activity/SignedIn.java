/*
 * Registers an account through CloudAccounts.register, then writes the resulting session into
 * every place the later screens read it. Those places are the UserDao row, the
 * MicroSmartApplication fields, ConfigValue.DATA_KEY, the FamilyInfoDao row and the
 * Constant.FILE_NAME preferences. It also hands the binder of a created ConnectService to
 * Robolectric for bindService calls. CloudServer must already be running when account is called.
 */
package cc.miterio.bywioi.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.galdaria.onlineshopping.config.ConfigValue;

import java.util.Collections;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.mainframe.dao.FamilyInfoDao;
import cc.miterio.bywioi.mainframe.model.FamilyInfo;
import cc.miterio.bywioi.wifioutlet.bo.User;
import cc.miterio.bywioi.wifioutlet.dao.UserDao;
import cc.miterio.wioi.sdk.AESNewutil;

/**
 * For tests of the screens behind the login: registers an account with the running cloud
 * stand-in and leaves the app as LoginActivity's password login leaves it (the user row in
 * UserDao, the session in MicroSmartApplication and the config preferences, the default family).
 */
final class SignedIn {

	/**
	 * Only static use; never instantiated.
	 */
	private SignedIn() {
	}

	static JSONObject account(String phone, String password) throws Exception {
		JSONObject session = standin.cloud.CloudAccounts.register(phone, password);
		MicroSmartApplication app = MicroSmartApplication.getInstance();
		String uId = session.getString("uId");
		String accessToken = session.getString("accessToken");
		User user = new User();
		user.setU_id(uId);
		user.setuOtherName("");
		user.setAccessToken(accessToken);
		user.setRefreshToken(session.getString("refreshToken"));
		user.setLoginname(phone);
		user.setPassword(password);
		user.setSex(0);
		user.setPhonenumber("");
		new UserDao(app).insert(user);
		new UserDao(app).updateisgesturepdByU_id(uId, "false");
		app.setU_id(uId);
		app.setUcId(session.getString("ucId"));
		app.setCurrentUser(user);
		app.setAccessToken(accessToken);
		// DATA_KEY is derived from the access token, so it changes with every registration.
		ConfigValue.DATA_KEY = AESNewutil.Decode2str(accessToken, 0);
		JSONObject home = session.getJSONObject("defaultFamily");
		FamilyInfo family = new FamilyInfo();
		family.setAdministrator(uId);
		family.setIsDefault(0);
		family.setFamilyUid(home.getString("id"));
		// A default family with a null or empty name gets the eHome string as its name.
		family.setFamilyName(home.getString("name") == null || home.getString("name").isEmpty()
				? app.getString(cc.miterio.bywioi.R.string.eHome) : home.getString("name"));
		family.setUsername(uId);
		new FamilyInfoDao(app).updateFamilyInfo(Collections.singletonList(family));
		app.setFamilyName(family.getFamilyName());
		app.setFamilyUid(family.getFamilyUid());
		// commit writes synchronously, so the preferences hold these values before any screen
		// reads them.
		SharedPreferences.Editor editor = app.getSharedPreferences(Constant.FILE_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("u_id", uId);
		editor.putString("ucId", session.getString("ucId"));
		editor.putString("userName", phone);
		editor.putString("password", password);
		editor.putString("isAutoLogin", "true");
		editor.putString("familyUid", family.getFamilyUid());
		editor.putString("familyName", family.getFamilyName());
		editor.putBoolean("isLoginRecent", true);
		editor.commit();
		// The phone hands the camera service's binder to the screens that bind it.
		cc.miterio.bywl.owl.service.ConnectService camera = org.robolectric.Robolectric
				.buildService(cc.miterio.bywl.owl.service.ConnectService.class).create().get();
		// Any bindService call for ConnectService's component receives this binder, taken from the
		// service created just above.
		org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
				new android.content.ComponentName(app, cc.miterio.bywl.owl.service.ConnectService.class),
				camera.onBind(null));
		return session;
	}
}
