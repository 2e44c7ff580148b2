package standin.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Tests' access to the running cloud stand-in: registers an account over HTTP as the register
 * screen does (the captcha the stand-in "sends" is read from its store) and returns the login
 * answer's result (uId, ucId, accessToken, refreshToken, defaultFamily).
 */
public final class CloudAccounts {

	private CloudAccounts() {
	}

	public static JSONObject register(String phone, String password) throws IOException {
		// Asking for a captcha first makes the server store one for this phone, which is then read
		// straight from the store.
		call("user/captcha/get?type=0&phone=" + URLEncoder.encode(phone, "UTF-8"));
		String captcha = CloudServer.store().captchas.get(phone);
		JSONObject answer = call("user/register?phone=" + URLEncoder.encode(phone, "UTF-8")
				+ "&password=" + URLEncoder.encode(password, "UTF-8") + "&captcha=" + captcha);
		// A non-zero errorCode is a refusal and is raised as IOException. Only the answer's result
		// is returned.
		if (answer.getIntValue("errorCode") != 0) {
			throw new IOException("register refused: " + answer);
		}
		return answer.getJSONObject("result");
	}

	/** POSTs to a path under the stand-in's base and returns its JSON answer. */
	public static JSONObject call(String pathAndQuery) throws IOException {
		URL url = new URL("http://127.0.0.1:" + CloudServer.configuredPort() + "/api/" + pathAndQuery);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		// Closing the empty output sends the POST with no body. The parameters travel in the
		// query.
		connection.getOutputStream().close();
		// An error HTTP status makes getInputStream throw IOException.
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return JSON.parseObject(new String(bytes.toByteArray(), "UTF-8"));
	}
}
