/*
 * Runs each queued request on its own new thread and routes the reply through one Handler back to
 * the matching queue entry. getData puts the entry in a shared Vector keyed by tag, starts the
 * runnable and returns the tag. The handler finds the entry by msg.arg2, fills in the result
 * fields, calls the callback and then removes the entry.
 */
package aym.util.getservicesdata.old;

import android.os.Handler;
import android.os.Message;

import aym.util.getservicesdata.GetServicesDataRunnable;

import java.util.List;
import java.util.Random;
import java.util.Vector;

/**
 * 此类已经废弃
 * 
 */
@Deprecated
public final class GetServicesDataUtil {
	
	private static GetServicesDataUtil util;
	private List<GetServicesDataQueue> queues = new Vector<GetServicesDataQueue>();
	
	/**
	 * Created with no Looper argument, so it binds to the looper of the thread that first calls
	 * init, and the callbacks run on that thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			GetServicesDataQueue getServicesDataQueue = getQueueInQueuesByTag(msg.arg2);
			if (getServicesDataQueue!=null) {
				getServicesDataQueue.setInfo(msg.obj.toString());
				getServicesDataQueue.setOk(msg.what==0?true:false);
				getServicesDataQueue.getCallBack().onLoaded(getServicesDataQueue);
				synchronized (queues) {
					queues.remove(getServicesDataQueue);
				}
			}
		};
	};
	
	public interface IGetDataCallBack{
		/**加载完成后的回调方法
		 * @param getServicesDataQueue 加载完成的队列对象
		 */
		void onLoaded(GetServicesDataQueue getServicesDataQueue);
	}
	
	
	public static GetServicesDataUtil init(){
		if (util==null) {
			util = new GetServicesDataUtil();
		}
		return util;
	}

	/**开始获取数据,把任务添加进 队列
	 */
	public int getData(GetServicesDataQueue getServicesDataQueue) {
		// A tag of 0 means the caller chose none, so a random tag that no queued entry already
		// uses is assigned.
		if (getServicesDataQueue.getTag()==0) {
			//判断该tag是否已经存在
			getServicesDataQueue.setTag(createTag());
		}
		synchronized (queues) {
			queues.add(getServicesDataQueue);
			
		}
		GetServicesDataRunnable runnable = new GetServicesDataRunnable(getServicesDataQueue.getIp(), getServicesDataQueue.getActionName(), getServicesDataQueue.getParams(), handler, getServicesDataQueue.isGet());
		runnable.setMsgTag(getServicesDataQueue.getTag());
		Thread thread = new Thread(runnable);
		thread.start();
		return getServicesDataQueue.getTag();
	}
	/**
	 * 生成一个随机的不重复的tag,在创建一个队列的时候
	 */
	private int createTag(){
		// Retries recursively until the random value matches no queued entry's tag.
		Random random = new Random();
		int tag = random.nextInt();
		GetServicesDataQueue getServicesDataQueue = getQueueInQueuesByTag(tag);
		if (getServicesDataQueue!=null) {
			tag = createTag();
		}
		return tag;
	}
	
	/**通过传入的tag，返回相应的队列，如果没有，就返回null
	 */
	private GetServicesDataQueue getQueueInQueuesByTag(int tag){
		int j = queues.size();
		GetServicesDataQueue getServicesDataQueue = null;
		for (int i = 0; i < j; i++) {
			if (queues.get(i).getTag()==tag) {
				getServicesDataQueue = queues.get(i);
				break;
			}
		}
		return getServicesDataQueue;
	}
	

}
