/*
 * Holds one web request and, once it finishes, its result. The caller builds it with the target,
 * method, parameters and callback, then passes it to GetServicesDataUtil.getData. The main-thread
 * handler there fills in isOk and info before handing this same object to the callback. The
 * package-private getters and setters are read and written only by that util, so outside code can
 * set up a request but can't mark one as done.
 */
package aym.util.getservicesdata;

import java.util.Map;

/**
 * 一个webservices请求任务及其结果
 */
public class GetServicesDataQueue {

	/**
	 * Caller's request code; it travels as the message's arg2 and comes back unchanged through
	 * getWhat.
	 */
	private int what;
	private Object tag;
	/**
	 * A queue built with the empty constructor sends GET unless setGet(false) is called.
	 */
	private boolean isGet = true;
	private String ip;
	private String actionName;
	private Map<String, String> params;
	private GetServicesDataUtil.IGetServicesDataCallBack callBack;

	/**
	 * isOk and info stay false and null until the result message has been handled on the main
	 * thread.
	 */
	private boolean isOk;
	private String info;

	public GetServicesDataQueue() {
	}

	public GetServicesDataQueue(int what, Object tag, boolean isGet, String ip, String actionName,
			Map<String, String> params, GetServicesDataUtil.IGetServicesDataCallBack callBack) {
		this.what = what;
		this.tag = tag;
		this.isGet = isGet;
		this.ip = ip;
		this.actionName = actionName;
		this.params = params;
		this.callBack = callBack;
	}

	public int getWhat() {
		return what;
	}

	public Object getTag() {
		return tag;
	}

	boolean isGet() {
		return isGet;
	}

	public void setGet(boolean isGet) {
		this.isGet = isGet;
	}

	String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	GetServicesDataUtil.IGetServicesDataCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(GetServicesDataUtil.IGetServicesDataCallBack callBack) {
		this.callBack = callBack;
	}

	public boolean isOk() {
		return isOk;
	}

	void setOk(boolean isOk) {
		this.isOk = isOk;
	}

	public String getInfo() {
		return info;
	}

	void setInfo(String info) {
		this.info = info;
	}
}
