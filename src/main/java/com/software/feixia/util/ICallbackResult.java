package com.software.feixia.util;

/**
 * 
 * Description:标准接口
 */
public interface ICallbackResult
{
	/**
	 * 标准回调接口
	 * 
	 * @param object
	 */
	public void OnBackResult(Object object);
}
