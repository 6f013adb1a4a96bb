/*
 * Holds one web-service request and its outcome: the request-mode flag, host, action path and
 * parameters the runnable sends, the callback to notify, and the success flag and response text
 * written back afterwards. GetServicesDataUtil reads the package-private getters to start the
 * request, then sets isOk and info before it calls the callback. Those two fields therefore only
 * hold results inside or after onLoaded.
 */
package aym.util.getservicesdata.old;

import java.util.Map;

/**
 * 
 * 此类已经废弃
 * 
 */
@Deprecated
public class GetServicesDataQueue {
	
	/**
	 * 当出现线程不安全的时候，可能是tag不唯一引起的，可以设置此值为0，让程序自动生成
	 * 或者也可以自己判断是否为一个任务，然后给他们赋予一样的tag值
	 */
	private int tag;
	/**
	 * Defaults to true and is passed to the runnable as its request mode.
	 */
	private boolean isGet = true;
	private String ip;//webservices的ip
	private String actionName;//webservices的actioname---例如 IPestributionDistributionInfo/GetDistributionInfoCount
	private Map<String, String> params;//例如IPestributionDistributionInfo/GetDistributionInfoCount的参数
	private GetServicesDataUtil.IGetDataCallBack callBack;
	
	/**
	 * Set from the reply message, and true only when that message's what code is 0.
	 */
	private boolean isOk;
	private String info;

	public GetServicesDataQueue(int tag) {
		super();
		this.tag = tag;
	}

	public GetServicesDataQueue(int tag,
								boolean isGet,
								String ip, 
								String actionName,
			Map<String, String> params, 
			GetServicesDataUtil.IGetDataCallBack callBack) {
		super();
		this.tag = tag;
		this.isGet = isGet;
		this.ip = ip;
		this.actionName = actionName;
		this.params = params;
		this.callBack = callBack;
	}

	public int getTag() {
		return tag;
	}
	public void setTag(int tag) {
		this.tag = tag;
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
	GetServicesDataUtil.IGetDataCallBack getCallBack() {
		return callBack;
	}
	public void setCallBack(GetServicesDataUtil.IGetDataCallBack callBack) {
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
