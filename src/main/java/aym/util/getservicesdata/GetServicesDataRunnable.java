/*
 * Runs one blocking HTTP request on the thread that calls run. It form-encodes params into the
 * query string for GET or the body for POST, and reads a 200 response as UTF-8 text. It then posts
 * exactly one Message to handler, whatever the outcome.
 */
package aym.util.getservicesdata;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 以GET或POST（表单）请求ip+actionName，结果以Message发给handler：
 * what 0为成功（否则非0），obj为返回内容或错误信息，arg2为msgTag
 */
public class GetServicesDataRunnable implements Runnable {

	/**
	 * Milliseconds; used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 15000;

	private String ip;
	private String actionName;
	private Map<String, String> params;
	private Handler handler;
	private boolean isGet;
	private int msgTag;

	public GetServicesDataRunnable(String ip, String actionName, Map<String, String> params,
			Handler handler, boolean isGet) {
		this.ip = ip;
		this.actionName = actionName;
		this.params = params;
		this.handler = handler;
		this.isGet = isGet;
	}

	public void setMsgTag(int msgTag) {
		this.msgTag = msgTag;
	}

	public void run() {
		// Stays -1 when an exception happens before a status code is read, so any failure gives a
		// non-zero what.
		int what = -1;
		String result;
		HttpURLConnection conn = null;
		try {
			StringBuilder query = new StringBuilder();
			// Null params give an empty query: no "?" is added for GET and the POST body is zero
			// bytes.
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (query.length() > 0) {
						query.append('&');
					}
					query.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				}
			}
			String url = ip.endsWith("/") && actionName.startsWith("/") ? ip + actionName.substring(1) : ip + actionName;
			if (isGet && query.length() > 0) {
				// Uses "&" if the action already has a query, for example "a?x=1" plus "y=2" gives
				// "a?x=1&y=2".
				url += (url.indexOf('?') < 0 ? "?" : "&") + query;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (!isGet) {
				byte[] body = query.toString().getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// The body length is known in advance, so it is streamed with a fixed length and
				// not buffered by the connection.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code == 200) {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				// Reads the whole body in 4 KB chunks before decoding, so a multi-byte UTF-8
				// character split across chunks still decodes correctly.
				while ((n = in.read(buf)) != -1) {
					bytes.write(buf, 0, n);
				}
				in.close();
				result = bytes.toString("UTF-8");
				what = 0;
			} else {
				// Any status other than 200 becomes what, for example 404 gives what 404 and "HTTP
				// 404".
				what = code;
				result = "HTTP " + code;
			}
		} catch (Exception e) {
			result = e.toString();
		} finally {
			// Runs on success and failure alike, and before the message is sent.
			if (conn != null) {
				conn.disconnect();
			}
		}
		// arg1 is always 0; arg2 carries msgTag so the receiver can tell requests apart.
		handler.sendMessage(handler.obtainMessage(what, 0, msgTag, result));
	}
}
