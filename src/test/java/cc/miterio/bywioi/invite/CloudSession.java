package cc.miterio.bywioi.invite;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.mainframe.dao.FamilyInfoDao;
import cc.miterio.bywioi.mainframe.model.FamilyInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test support: an account of the cloud stand-in, registered the way a person does (the captcha
 * is the one the stand-in prints), and signed in to the application as the login screen leaves
 * it (user id, access token, current family).
 */
public final class CloudSession {

	public final String uId;
	public final String accessToken;
	public final String homeId;

	private CloudSession(JSONObject session) {
		uId = session.getString("uId");
		accessToken = session.getString("accessToken");
		homeId = session.getJSONObject("defaultFamily").getString("id");
	}

	/** Registers a new account under the phone number. */
	public static CloudSession register(String phone) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The server only prints the captcha to standard output, so it is captured here; autoflush
		// writes every print into the buffer.
		System.setOut(new PrintStream(printed, true));
		try {
			post("user/captcha/get", "phone=" + phone + "&type=0");
		} finally {
			// Restored in finally, so a failing post does not leave System.out redirected for
			// later tests.
			System.setOut(out);
		}
		// Pattern.quote matches the phone number literally.
		Matcher captcha = Pattern.compile("captcha for " + Pattern.quote(phone) + ": (\\d+)")
				.matcher(printed.toString());
		if (!captcha.find()) {
			throw new AssertionError("no captcha printed: " + printed);
		}
		JSONObject answer = post("user/register",
				"action=0&phone=" + phone + "&password=secret1&captcha=" + captcha.group(1));
		return new CloudSession(answer.getJSONObject("result"));
	}

	/** Makes this account the application's signed-in one, in its own default family. */
	public CloudSession signIn() {
		MicroSmartApplication app = MicroSmartApplication.getInstance();
		app.setU_id(uId);
		app.setAccessToken(accessToken);
		app.setFamilyUid(homeId);
		return this;
	}

	/** Saves this account's default family on the phone under the name, as the family sync does. */
	public FamilyInfo saveHome(String name) {
		FamilyInfo home = new FamilyInfo();
		home.setFamilyUid(homeId);
		home.setFamilyName(name);
		home.setAdministrator(uId);
		home.setUsername(uId);
		new FamilyInfoDao(MicroSmartApplication.getInstance()).insFamilyInfo(home);
		return home;
	}

	/** A call to the cloud with this account's token. */
	public JSONObject call(String path, String form) throws Exception {
		// Only the token is URL-encoded here. Callers must encode their own form values.
		return post(path, "accessToken=" + URLEncoder.encode(accessToken, "UTF-8") + "&" + form);
	}

	public static JSONObject post(String path, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(Constant.NEWWEB + path).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream body = connection.getOutputStream()) {
			// Every request body starts with the app id, ahead of the caller's form.
			body.write(("appId=" + Constant.APPID + "&" + form).getBytes("UTF-8"));
		}
		// HttpURLConnection.getInputStream throws on an HTTP error status, so a refused call ends
		// the test with that exception.
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream read = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0;) {
				read.write(buffer, 0, n);
			}
			return JSON.parseObject(read.toString("UTF-8"));
		}
	}

	/** Runs the main looper until the condition holds (the cloud's answers arrive on it). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 200 rounds, each of 10 ms of looper time and 20 ms of real time, so about 4 s of
		// waiting. A final idle and check follow before it fails.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}
}
