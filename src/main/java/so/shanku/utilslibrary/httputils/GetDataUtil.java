/*
 * Sends form posts through GetServicesDataRunnable, each on a new background thread, and delivers
 * every outcome to a single ICallBackResult on the main thread through the shared handler. The Map
 * variants turn the parameters into JSON and place them under one form key, either as they are or
 * AES-encrypted and then hex-encoded. The other two variants post an empty form.
 */
package so.shanku.utilslibrary.httputils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.software.feixia.util.getdata.GetDataConfing;

import java.util.HashMap;
import java.util.Map;

import aym.util.getservicesdata.GetServicesDataRunnable;
import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;

/**
 * 向 GetDataConfing.ip + action 提交表单，回复 {"Code","Msg","Info"} 在主线程回调：
 * flag 1 收到回复，-1 网络错误；tag 为请求的 what
 */
public class GetDataUtil {

	public interface ICallBackResult {
		void resultReturn(int flag, Object tag, SingletEntity entity);
	}

	private ICallBackResult callBack;

	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			SingletEntity entity = null;
			// Only a message whose what is 0 is read as reply text; any other message, such as the
			// -1 posted when encryption fails, ends in flag -1 with an empty entity.
			if (msg.what == 0) {
				JsonMap<String, Object> reply = JsonParseHelper.getJsonMap((String) msg.obj);
				// Text that does not parse to a non-empty JSON object also counts as a failure; a
				// parsed reply gives flag 1 whatever its Code is.
				if (reply != null && !reply.isEmpty()) {
					entity = new SingletEntity(reply.getStringNoNull("Code"),
							reply.getStringNoNull("Msg"), reply.getStringNoNull("Info"));
				}
			}
			// The tag is the request's what, read from arg2, so callers with several requests in
			// flight can tell which one finished.
			callBack.resultReturn(entity == null ? -1 : 1, Integer.valueOf(msg.arg2),
					entity == null ? new SingletEntity("", "", "") : entity);
		}
	};

	public GetDataUtil(ICallBackResult callBack) {
		this.callBack = callBack;
	}

	public void doPost(String action, int what) {
		post(action, null, null, what);
	}

	public void doPostNoAES(String action, int what) {
		post(action, null, null, what);
	}

	public void doPostMap(String action, String key, Map<String, Object> params, int what) {
		try {
			// The encrypted Base64 text is then hex-encoded by this package's StringUtil before it
			// is sent.
			post(action, key, StringUtil.str2HexStr(AESUtil.encrypt(toJson(params))), what);
		} catch (Exception e) {
			handler.obtainMessage(-1, 0, what, e.toString()).sendToTarget();
		}
	}

	public void doPostMapNoAES(String action, String key, Map<String, Object> params, int what) {
		post(action, key, toJson(params), what);
	}

	private String toJson(Map<String, Object> params) {
		return new JsonMapOrListJsonMap2JsonUtil<Object>().map2Json(params);
	}

	private void post(String action, String key, String value, int what) {
		Map<String, String> form = new HashMap<String, String>();
		if (key != null) {
			form.put(key, value);
		}
		GetServicesDataRunnable runnable = new GetServicesDataRunnable(GetDataConfing.ip, action,
				form, handler, false);
		runnable.setMsgTag(what);
		// Every request gets its own thread, so replies to several requests can come back in any
		// order.
		new Thread(runnable).start();
	}
}
