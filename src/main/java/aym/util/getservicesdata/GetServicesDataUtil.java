/*
 * Runs each request on a new background thread and delivers its result on the main thread. getData
 * wraps the queue's settings in a GetServicesDataRunnable, and a main-looper Handler turns the
 * runnable's one message back into fields on that same queue before calling its callback.
 */
package aym.util.getservicesdata;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 在子线程中请求webservices，在主线程中回调结果
 */
public final class GetServicesDataUtil {

	private static GetServicesDataUtil util;

	public interface IGetServicesDataCallBack {
		/**加载完成后的回调方法（主线程）
		 * @param entity 加载完成的队列对象
		 */
		void onLoaded(GetServicesDataQueue entity);
	}

	/**
	 * Creates the shared instance lazily; being synchronized, concurrent first calls still get the
	 * same object.
	 */
	public static synchronized GetServicesDataUtil init() {
		if (util == null) {
			util = new GetServicesDataUtil();
		}
		return util;
	}

	/**开始获取数据，每个任务一个线程
	 */
	public void getData(final GetServicesDataQueue queue) {
		// A new handler per request, bound to the main looper, so onLoaded always runs on the UI
		// thread whichever thread called getData.
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				queue.setInfo(String.valueOf(msg.obj));
				// Success means what 0, which the runnable sends only for HTTP 200; info then
				// holds the body, otherwise "HTTP <code>" or the exception text.
				queue.setOk(msg.what == 0);
				queue.getCallBack().onLoaded(queue);
			}
		};
		GetServicesDataRunnable runnable = new GetServicesDataRunnable(queue.getIp(),
				queue.getActionName(), queue.getParams(), handler, queue.isGet());
		// The queue's what goes out as the message's arg2.
		runnable.setMsgTag(queue.getWhat());
		// Nothing limits or pools these threads: ten calls start ten threads.
		new Thread(runnable).start();
	}
}
