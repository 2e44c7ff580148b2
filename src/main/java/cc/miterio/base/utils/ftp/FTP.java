/*
 * Uploads one file over FTP. openConnect opens the control socket, reads the greeting, logs in and
 * switches to binary; uploadSingleFile then optionally changes folder, asks for passive mode,
 * opens a data socket to the address in the reply, streams the file and reads the final reply.
 * Every command goes through commandLine and reply on the shared reader and writer, so openConnect
 * must run first. uploadSingleFile ends by closing the control connection whether it succeeds or
 * fails, so one connection carries one upload.
 */
package cc.miterio.base.utils.ftp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small FTP client for sending a file to a camera: log in, passive mode, binary upload with
 * progress.
 */
public class FTP {

	public enum STEP {
		FTP_UPLOAD_LOADING, FTP_UPLOAD_SUCCESS, FTP_UPLOAD_FAIL
	}

	public interface UploadProgressListener {
		void onUploadProgress(STEP currentStep, long uploadSize, File file);
	}

	/**
	 * Used both as the connect timeout and as the read timeout on the control socket, so a silent
	 * server ends in an IOException after 15 s.
	 */
	private static final int TIMEOUT_MS = 15000;
	/**
	 * Picks the six comma-separated numbers of a 227 reply: four address parts, then the port's
	 * high and low byte.
	 */
	private static final Pattern PASV = Pattern.compile("(\\d+),(\\d+),(\\d+),(\\d+),(\\d+),(\\d+)");

	private final String host;
	private final int port;
	private final String userName;
	private final String password;
	private Socket control;
	private BufferedReader reader;
	private Writer writer;

	public FTP(String host, int port, String userName, String password) {
		this.host = host;
		this.port = port;
		this.userName = userName;
		this.password = password;
	}

	/** Connects and logs in; an IOException when the server refuses. */
	public void openConnect() throws IOException {
		control = new Socket();
		control.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
		control.setSoTimeout(TIMEOUT_MS);
		reader = new BufferedReader(new InputStreamReader(control.getInputStream(), "UTF-8"));
		writer = new OutputStreamWriter(control.getOutputStream(), "UTF-8");
		// The server speaks first; a greeting that is not 2xx ends the connect here.
		expect(reply(), 2);
		// A 3xx answer to USER means a password is wanted; a 2xx means the user is already logged
		// in, and PASS is skipped.
		int code = command("USER " + userName);
		if (code / 100 == 3) {
			code = command("PASS " + password);
		}
		if (code / 100 != 2) {
			throw new IOException("login refused: " + code);
		}
		// Binary type, so the file's bytes go over unchanged.
		expect(command("TYPE I"), 2);
	}

	/** Stores the file under its own name in remotePath ("" for the login folder). */
	public void uploadSingleFile(File file, String remotePath, UploadProgressListener listener) throws IOException {
		try {
			if (remotePath != null && remotePath.length() > 0) {
				expect(command("CWD " + remotePath), 2);
			}
			// The whole reply line is kept, not just its code, because the data address is in its
			// text.
			String pasv = commandLine("PASV");
			Matcher m = PASV.matcher(pasv);
			if (!pasv.startsWith("227") || !m.find()) {
				throw new IOException("passive mode refused: " + pasv);
			}
			// Port example: the last two numbers 19 and 137 give 19 * 256 + 137 = 5001.
			String dataHost = m.group(1) + "." + m.group(2) + "." + m.group(3) + "." + m.group(4);
			int dataPort = Integer.parseInt(m.group(5)) * 256 + Integer.parseInt(m.group(6));
			Socket data = new Socket();
			// The data link is opened before STOR, as passive mode requires, and gets only a
			// connect timeout, not a read timeout.
			data.connect(new InetSocketAddress(dataHost, dataPort), TIMEOUT_MS);
			int code = command("STOR " + file.getName());
			// STOR is accepted with a 1xx reply (transfer starting); any other code closes the
			// unused data socket first.
			if (code / 100 != 1) {
				data.close();
				throw new IOException("upload refused: " + code);
			}
			long sent = 0;
			InputStream in = new FileInputStream(file);
			OutputStream out = data.getOutputStream();
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					// sent is the running total, so each LOADING call reports all bytes written so
					// far, not the chunk size.
					sent += len;
					if (listener != null) {
						listener.onUploadProgress(STEP.FTP_UPLOAD_LOADING, sent, file);
					}
				}
			} finally {
				in.close();
				// Closing the data socket marks the end of the file for the server; the completion
				// reply read next comes only after this.
				data.close();
			}
			expect(reply(), 2);
			if (listener != null) {
				listener.onUploadProgress(STEP.FTP_UPLOAD_SUCCESS, sent, file);
			}
		} catch (IOException e) {
			if (listener != null) {
				// On any failure the listener gets FAIL with size 0, whatever had been sent, and
				// the exception still goes to the caller.
				listener.onUploadProgress(STEP.FTP_UPLOAD_FAIL, 0, file);
			}
			throw e;
		} finally {
			close();
		}
	}

	/**
	 * Sends QUIT without waiting for its reply, then closes the socket; both steps swallow errors,
	 * so the close can't mask the upload's own exception.
	 */
	private void close() {
		try {
			if (writer != null) {
				writer.write("QUIT\r\n");
				writer.flush();
			}
		} catch (IOException e) {
			// the link is gone already
		}
		try {
			if (control != null) {
				control.close();
			}
		} catch (IOException e) {
			// nothing left to do
		}
	}

	private int command(String line) throws IOException {
		return code(commandLine(line));
	}

	private String commandLine(String line) throws IOException {
		writer.write(line + "\r\n");
		writer.flush();
		return reply();
	}

	/** The last line of a (possibly multi-line) reply. */
	private String reply() throws IOException {
		String line = reader.readLine();
		if (line == null) {
			throw new IOException("connection closed");
		}
		// A fourth character '-' opens a multi-line reply, which ends at the first line starting
		// with the same code and a space, e.g. "220-" up to "220 ".
		if (line.length() > 3 && line.charAt(3) == '-') {
			String end = line.substring(0, 3) + " ";
			while (line != null && !line.startsWith(end)) {
				line = reader.readLine();
			}
			if (line == null) {
				throw new IOException("connection closed");
			}
		}
		return line;
	}

	private static int code(String reply) throws IOException {
		try {
			// A reply shorter than three characters or not starting with digits throws here and
			// becomes an IOException.
			return Integer.parseInt(reply.substring(0, 3));
		} catch (RuntimeException e) {
			throw new IOException("bad reply: " + reply);
		}
	}

	private static void expect(String reply, int kind) throws IOException {
		expect(code(reply), kind);
	}

	/**
	 * kind is the first digit of the code, so kind 2 accepts any of 200 to 299.
	 */
	private static void expect(int code, int kind) throws IOException {
		if (code / 100 != kind) {
			throw new IOException("unexpected reply: " + code);
		}
	}
}
