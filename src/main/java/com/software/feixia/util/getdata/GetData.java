/*
 * Performs one blocking HTTP POST with UTF-8 form parameters and reports the outcome to the given
 * Handler. On success it sends a message carrying the JSON part of the body and the caller's mark.
 * Otherwise it sends one of three empty messages, chosen by status code or by exception type.
 */
package com.software.feixia.util.getdata;

import android.os.Handler;

import com.software.feixia.R;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 获取数据
 */
public class GetData {

	public static void doPost(Handler handler, String urlString, List<NameValuePair> params, int mark) {
		HttpPost httpPost = null;

		try {

			// A null list is replaced by an empty one, so the request still carries an empty form
			// body.
			if (params == null) {
				params = new ArrayList<NameValuePair>();
			}
			// 创建HttpClient
			HttpClient httpClient = new DefaultHttpClient();

			// 创建httpRequest
			httpPost = new HttpPost(urlString);
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));// 设置参数的时候，注意编码
			HttpResponse response = httpClient.execute(httpPost);

			if (response.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(response.getEntity());
				// Keeps the span from the first '{' to the last '}'; for example,
				// <string>{"Code":1}</string> becomes {"Code":1}. A body without '{' makes
				// substring throw, and the last catch reports that as msgServerError.
				strResult = strResult.substring(strResult.indexOf("{"), strResult.lastIndexOf("}") + 1);
				// arg1 carries mark so the receiver can tell which request this result answers.
				handler.sendMessage(handler.obtainMessage(R.id.msgResultSuccess, mark, 0, strResult));

			} else {
				handler.sendEmptyMessage(R.id.msgResultFailure);
			}

		} catch (ClientProtocolException e) {
			// These exceptions are IOException subclasses, so they must be caught before the
			// IOException clause; each of them is reported as msgTimeOut.
			e.printStackTrace();
			handler.sendEmptyMessage(R.id.msgTimeOut);
			HttpConnection.release();

		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(R.id.msgTimeOut);
			HttpConnection.release();

		} catch (ConnectException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(R.id.msgTimeOut);
			HttpConnection.release();

		} catch (SocketException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(R.id.msgTimeOut);
			HttpConnection.release();

		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(R.id.msgServerError);
			HttpConnection.release();
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(R.id.msgServerError);
			HttpConnection.release();
		} finally {
			// Runs on every path, success included, ending the request after the outcome has been
			// sent.
			if (httpPost != null) {
				httpPost.abort();
			}
		}

	}

}
