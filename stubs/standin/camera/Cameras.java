/*
 * Stand-in for the cameras, devices that are not rebuilt: the cameras named in the devices
 * settings file (system property devices.config: {"cameras":[{"uid","name","model","password",
 * "wifi","vendor","firmware"}]}). A camera with no "wifi" waits for a sound wave: it hears the text
 * that the app plays (VoicePlayer hands it on), joins the network it names, connects to the
 * phone's address in the wave on port 8999, reads FamilyId and ClientId, sends its UID, binds
 * itself to that family at the cloud and reports the bind (bd) through wioi. Through wioi it also
 * answers a UID typed or scanned (b5) and keeps its name (p1/p2 "A"), and hands a command for a
 * lock bound to it (p4 H) on to the gateway that holds the lock, whose answers come back from the
 * camera; over P2P the com.tutk.IOTC stand-in reaches it through find().
 */
package standin.camera;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

import cc.miterio.wioi.sdk.Native;

public final class Cameras {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	/** the port of the phone's GetUidService */
	static final int PHONE_PORT = 8999;

	private static Map<String, StandInCamera> cameras;
	/** the network named by the last "12" packet of a sound wave */
	private static String heardSsid;

	private Cameras() {
	}

	private static synchronized Map<String, StandInCamera> all() {
		if (cameras == null) {
			cameras = new LinkedHashMap<String, StandInCamera>();
			JSONArray list = standin.gateway.Gateway.settings().getJSONArray("cameras");
			for (int i = 0; list != null && i < list.size(); i++) {
				StandInCamera camera = new StandInCamera(list.getJSONObject(i), i);
				cameras.put(camera.uid, camera);
			}
		}
		return cameras;
	}

	/** The camera with this UID, or with this P2P id (the UID without its 00F1-00F3 prefix). */
	public static synchronized StandInCamera find(String id) {
		for (StandInCamera camera : all().values()) {
			if (id != null && (camera.uid.equalsIgnoreCase(id) || camera.p2pId().equalsIgnoreCase(id))) {
				return camera;
			}
		}
		return null;
	}

	/** Whether the camera is on a network, so that P2P reaches it. */
	public static synchronized boolean isOnline(StandInCamera camera) {
		return camera.wifi != null;
	}

	public static synchronized String passwordOf(StandInCamera camera) {
		return camera.password;
	}

	/** The camera's answer to an IO-control request: {type, content}, or null. */
	public static Object[] ioctrl(StandInCamera camera, int type, byte[] data) {
		return camera.answer(type, data);
	}

	public static android.graphics.Bitmap frame(StandInCamera camera) {
		return camera.frame();
	}

	/** Something recorded from live view, kept in the camera's event list. */
	public static void recorded(StandInCamera camera, int eventType, long startMillis) {
		camera.record(eventType, startMillis);
	}

	/**
	 * A sound-wave packet played by the phone (the hex of its text): "12" + SSID, then "22" +
	 * language (none or 2 letters) + the phone's IPv4 address (8 hex digits, last byte first) +
	 * the Wi-Fi password. Each camera not on a network joins it and hands the phone its UID.
	 */
	public static void hear(String packet) {
		String text = new String(hex(packet), UTF8);
		if (text.startsWith("12")) {
			heardSsid = text.substring(2);
			return;
		}
		if (!text.startsWith("22") || heardSsid == null || text.length() < 10) {
			return;
		}
		int at = isHex(text.charAt(2)) && isHex(text.charAt(3)) ? 2 : 4;
		byte[] ip = hex(text.substring(at, at + 8));
		final String phone = (ip[3] & 0xff) + "." + (ip[2] & 0xff) + "." + (ip[1] & 0xff) + "." + (ip[0] & 0xff);
		synchronized (Cameras.class) {
			for (final StandInCamera camera : all().values()) {
				if (camera.wifi == null) {
					camera.wifi = heardSsid;
					System.out.println("[camera] " + camera.uid + " joined Wi-Fi " + heardSsid);
					Thread join = new Thread(new Runnable() {
						@Override
						public void run() {
							handUid(camera, phone);
						}
					}, "camera " + camera.uid);
					join.setDaemon(true);
					join.start();
				}
			}
		}
	}

	/** Connects to the phone, reads the family and user, sends the UID, binds and reports bd. */
	private static void handUid(StandInCamera camera, String phone) {
		for (int tries = 0; tries < 60; tries++) {
			try (Socket socket = new Socket()) {
				socket.connect(new InetSocketAddress(phone, PHONE_PORT), 1000);
				InputStream in = socket.getInputStream();
				ByteArrayOutputStream read = new ByteArrayOutputStream();
				int b;
				while ((b = in.read()) >= 0) {
					read.write(b);
					if (b == '}') {
						break;
					}
				}
				JSONObject bind = JSON.parseObject(new String(read.toByteArray(), UTF8));
				socket.getOutputStream().write(camera.uid.getBytes(UTF8));
				socket.shutdownOutput();
				pause(1000); // the camera reaches the cloud a moment after the phone has its UID
				bind(camera, bind.getString("FamilyId"), bind.getString("ClientId"));
				report(camera.uid, "bd", 0, concat(new byte[2], camera.model.getBytes(UTF8)));
				return;
			} catch (Exception e) {
				pause(500);
			}
		}
	}

	/** Binds the camera to the family (and user, or the family's admin when null), at the cloud too. */
	private static void bind(StandInCamera camera, String familyId, String clientId) {
		synchronized (Cameras.class) {
			camera.familyId = familyId;
		}
		standin.cloud.CloudServer.deviceBound(camera.uid, clientId, familyId, camera.model, camera.password, camera.name);
	}

	/**
	 * A native call that the gateway stand-in hands on for a uid that no gateway holds: a login
	 * (ld, status 0) or a payload; false when the uid is no camera's.
	 */
	public static boolean call(String call, String uid, String data) {
		if ("payload".equals(call)) {
			return payload(uid, data);
		}
		if ("login".equals(call) && find(uid) != null) {
			report(find(uid).uid, "ld", 0, new byte[0]);
			return true;
		}
		return false;
	}

	/**
	 * A payload that the app sends to a camera through wioi (the hex of a 2-letter head and its
	 * JSON); false if the UID is no camera's. b5 (a UID typed or scanned: {"d":uid,"f":family})
	 * binds it; p1 "A" names it; p2 ["A"] reads its name; p4 H {a: a lock's MAC} is handed on.
	 */
	public static boolean payload(String uid, String hexPayload) {
		final StandInCamera camera = find(uid);
		if (camera == null) {
			return false;
		}
		String text = new String(hex(hexPayload), UTF8).trim();
		String head = text.substring(0, 2);
		JSONObject body = JSON.parseObject(text.substring(2).replace("\0", ""));
		JSONObject answer = new JSONObject(true);
		if (head.equals("b5")) {
			if (camera.wifi == null) {
				return true; // not on a network: no answer
			}
			boolean other = camera.familyId != null && !camera.familyId.equals(body.getString("f"));
			if (!other) {
				bind(camera, body.getString("f"), null);
			}
			answer.put("d", camera.uid);
			answer.put("f", body.getString("f"));
			answer.put("m", camera.model);
			report(camera.uid, head, other ? 37 : 0, answer.toJSONString().getBytes(UTF8));
			return true;
		}
		if (head.equals("p4") && body.get("H") instanceof JSONObject) {
			standin.gateway.Gateway.handOn(body.getJSONObject("H").getString("a"), hexPayload, new java.util.function.Consumer<byte[]>() {
				@Override
				public void accept(byte[] content) {
					report(camera.uid, new String(content, 0, 2, UTF8), content[2] & 0xff,
							java.util.Arrays.copyOfRange(content, 3, content.length));
				}
			});
			return true;
		}
		if (!head.equals("p1") && !head.equals("p2")) {
			return true; // nothing else is answered
		}
		answer.put("Timestamp", body.getString("Timestamp"));
		answer.put("Status", 0);
		synchronized (Cameras.class) {
			if (head.equals("p1") && body.containsKey("A")) {
				camera.name = body.getString("A");
			} else if (head.equals("p2")) {
				answer.put("A", camera.name);
			}
		}
		report(camera.uid, head, 0, answer.toJSONString().getBytes(UTF8));
		return true;
	}

	/**
	 * Sends a frame for the camera through wioi a moment later, from a thread of its own; the
	 * app's clock waits for it, as for the gateway's answers.
	 */
	static void report(final String uid, final String cmd, final int status, final byte[] body) {
		standin.gateway.Gateway.later(new Runnable() {
			@Override
			public void run() {
				byte[] id = uid.matches("00F[0-9].*") ? concat(hex(uid.substring(0, 4)), uid.substring(4).getBytes(UTF8)) : hex(uid);
				byte[] content = concat(concat(cmd.getBytes(UTF8), new byte[] { (byte) status }), body);
				byte[] frame = concat(concat(length(id.length), id), concat(length(content.length), content));
				Native.getInstance().onNativeCallback(frame, 2);
			}
		}, 100);
	}

	private static byte[] length(int n) {
		return new byte[] { (byte) n, (byte) (n >> 8) };
	}

	static byte[] concat(byte[] a, byte[] b) {
		byte[] both = new byte[a.length + b.length];
		System.arraycopy(a, 0, both, 0, a.length);
		System.arraycopy(b, 0, both, a.length, b.length);
		return both;
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}

	private static byte[] hex(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	public static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
