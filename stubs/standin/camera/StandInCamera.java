/*
 * Stand-in for one camera, a device that is not rebuilt: its settings (from the devices settings
 * file) and the state that the app's requests change, and the answer to each IO-control request
 * that the screens send over P2P (the request's type + 1, laid out as the screens read it).
 * There is no video: a frame is one solid colour.
 */
package standin.camera;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StandInCamera {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	final String uid;
	String name;
	final String model;
	String password;
	final String vendor;
	/** firmware version as the app shows it, a.b.c.d */
	final int version;
	/** the Wi-Fi network the camera is on; null while it waits for a sound wave */
	String wifi;
	/** the family it is bound to, null while unbound */
	String familyId;
	int quality = 3, recordMode = 1, envMode, flipMode, sensitivity;
	boolean alarmOn;
	/** SD card, in MB */
	final int totalMb = 8192;
	int freeMb = 8000;
	/** what the camera has recorded: {start, end (STimeDay), event type} */
	final List<byte[][]> events = new ArrayList<byte[][]>();
	private final int colour;
	private Bitmap frame;

	StandInCamera(JSONObject settings, int index) {
		uid = settings.getString("uid").toUpperCase();
		name = settings.getString("name");
		model = settings.containsKey("model") ? settings.getString("model") : "CA0001";
		password = settings.containsKey("password") ? settings.getString("password") : "123456";
		vendor = settings.containsKey("vendor") ? settings.getString("vendor") : "standin";
		String[] parts = (settings.containsKey("firmware") ? settings.getString("firmware") : "1.0.0.1").split("\\.");
		int v = 0;
		for (int i = 0; i < 4; i++) {
			v = v << 8 | (i < parts.length ? Integer.parseInt(parts[i]) : 0);
		}
		version = v;
		wifi = settings.getString("wifi");
		colour = index % 2 == 0 ? Color.rgb(40, 110, 160) : Color.rgb(150, 90, 40);
	}

	/** The id that the P2P connect uses: the UID without a 00F1-00F3 prefix. */
	String p2pId() {
		return uid.startsWith("00F1") || uid.startsWith("00F2") || uid.startsWith("00F3") ? uid.substring(4) : uid;
	}

	/** The live-view frame: one solid colour, 640x360. */
	synchronized Bitmap frame() {
		if (frame == null) {
			frame = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
			frame.eraseColor(colour);
		}
		return frame;
	}

	/** Something was recorded now (a snapshot or a recording): it joins the event list. */
	synchronized void record(int eventType, long startMillis) {
		events.add(new byte[][] { time(startMillis), time(System.currentTimeMillis()), { (byte) eventType } });
	}

	/** The answer to an IO-control request: {type, content}, or null for none. */
	synchronized Object[] answer(int type, byte[] data) {
		ByteBuffer out = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
		switch (type) {
		case 816: // device info: model, vendor, version, channel, SD total and free, minutes left
			out.put(field(model, 16)).put(field(vendor, 16)).putInt(version).putInt(0).putInt(totalMb)
					.putInt(freeMb).putInt(0).putInt(freeMb / 10);
			break;
		case 800: // video quality
			quality = data[4];
			out.putInt(0).putInt(0);
			break;
		case 802:
			out.putInt(0).put((byte) quality).put(new byte[3]);
			break;
		case 784: // record mode
			recordMode = data[4];
			out.putInt(0).putInt(0);
			break;
		case 786:
			out.putInt(0).putInt(recordMode);
			break;
		case 804: // motion detection
			sensitivity = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt(4);
			out.putInt(0).putInt(0);
			break;
		case 806:
			out.putInt(0).putInt(sensitivity);
			break;
		case 864: // environment mode
			envMode = data[4];
			out.putInt(0).putInt(0);
			break;
		case 866:
			out.putInt(0).put((byte) envMode).put(new byte[3]);
			break;
		case 880: // flip
			flipMode = data[4];
			out.putInt(0).putInt(0);
			break;
		case 882:
			out.putInt(0).put((byte) flipMode).put(new byte[3]);
			break;
		case 832: // the networks it sees: its own (status 1) and a neighbour's
			out.putInt(2).put(field(wifi, 32)).put(new byte[] { 1, 10, 90, 1 })
					.put(field("neighbour", 32)).put(new byte[] { 1, 10, 40, 0 });
			break;
		case 834: // join another network
			wifi = new String(data, 0, 32, UTF8).trim();
			out.putInt(0).putInt(0);
			break;
		case 818: { // password
			boolean same = password.equals(new String(data, 0, 32, UTF8).trim());
			if (same) {
				password = new String(data, 32, 32, UTF8).trim();
			}
			out.putInt(same ? 0 : -1).putInt(0);
			break;
		}
		case 1552: // alarm
			alarmOn = data[0] == 1;
			out.putInt(0);
			break;
		case 1554:
			out.put((byte) (alarmOn ? 1 : 0)).put(new byte[3]);
			break;
		case 1548: // upgrade: the firmware is the newest
			out.putInt(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt(0)).putInt(1);
			break;
		case 1556: // a snapshot taken in live view
			record(1, System.currentTimeMillis());
			out.putInt(0);
			break;
		case 1536: { // the event list: those that began in the window asked (its start, its end)
			long from = millis(data, 4);
			long to = millis(data, 12);
			List<byte[][]> listed = new ArrayList<byte[][]>();
			for (byte[][] event : events) {
				long start = millis(event[0], 0);
				if (start >= from && start < to && listed.size() < 40) {
					listed.add(event);
				}
			}
			out.putInt(0).putInt(listed.size()).put((byte) 0).put((byte) 1).put((byte) listed.size()).put((byte) 0);
			for (byte[][] event : listed) {
				out.put(event[0]).put(event[1]).put(event[2][0]).put(new byte[3]);
			}
			break;
		}
		case 794: { // playback control: command, result
			int command = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt(4);
			out.putInt(command).putInt(command == 16 ? 1 : 0).put(new byte[8]);
			break;
		}
		case 810: // audio format
		case 808: // streams
		case 944: // time zone
		case 1550: // time and language
		case 1542: // reset
		case 1544: // reset the network
		case 1557: // debug log
			out.put(new byte[8]);
			break;
		default:
			return null;
		}
		byte[] content = new byte[out.position()];
		out.flip();
		out.get(content);
		return new Object[] { type + 1, content };
	}

	private static byte[] field(String text, int size) {
		byte[] field = new byte[size];
		if (text != null) {
			byte[] bytes = text.getBytes(UTF8);
			System.arraycopy(bytes, 0, field, 0, Math.min(bytes.length, size));
		}
		return field;
	}

	/** The time (STimeDay, 8 bytes) at this offset, in milliseconds. */
	private static long millis(byte[] data, int at) {
		byte[] time = new byte[8];
		System.arraycopy(data, at, time, 0, 8);
		return new com.tutk.IOTC.AVIOCTRLDEFs.STimeDay(time).getTimeInMillis();
	}

	private static byte[] time(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		return new byte[] { (byte) cal.get(Calendar.YEAR), (byte) (cal.get(Calendar.YEAR) >> 8),
				(byte) (cal.get(Calendar.MONTH) + 1), (byte) cal.get(Calendar.DAY_OF_MONTH),
				(byte) cal.get(Calendar.DAY_OF_WEEK), (byte) cal.get(Calendar.HOUR_OF_DAY),
				(byte) cal.get(Calendar.MINUTE), (byte) cal.get(Calendar.SECOND) };
	}
}
