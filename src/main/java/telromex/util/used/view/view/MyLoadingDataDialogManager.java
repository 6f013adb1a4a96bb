/*
 * Shares one loading dialog among overlapping tasks by counting opens. The init factories build
 * and configure the dialog. show raises openCount and displays the dialog only on the first call,
 * while dismiss hides it only when the last open closes. If building the dialog fails, the error
 * is swallowed and the dialog stays null, so show, update and dismiss then only log a warning.
 */
package telromex.util.used.view.view;

import android.content.Context;

import aym.util.log.Log;

import com.example.aymutilused2.R;

import telromex.util.used.view.view.gridview.LoadingDataDialog;

public class MyLoadingDataDialogManager {
	private final String TAG = MyLoadingDataDialogManager.class.getSimpleName();
	/**
	 * Counts show calls not yet matched by dismiss. For example, show, show, dismiss leaves 1 and
	 * the dialog visible, and a second dismiss hides it.
	 */
	private int openCount = 0;
	private LoadingDataDialog progressDialog;
	private Context context;
	private boolean isCancelable = true;
	private String defaultMsg = "正在加载数据...";
	
	private MyLoadingDataDialogManager(Context context, String loadingMsg) {
		try {
			this.context = context;
			progressDialog = new LoadingDataDialog(context, R.style.selectorDialog);
			if(loadingMsg != null) {
				defaultMsg = loadingMsg;
			}
			progressDialog.setMessage(defaultMsg);
			progressDialog.setCancelable(isCancelable);
			progressDialog.setCanceledOnTouchOutside(false);
		} catch (Exception e) {
		}
	}
	
	public void setDefaultMsg() {
		progressDialog.setMessage(defaultMsg);
	}

	public boolean isCancelable() {
		return isCancelable;
	}

	public void setIsCancelable(boolean isCancelable) {
		this.isCancelable = isCancelable;
	}



	public static MyLoadingDataDialogManager init(Context context) {
		return new MyLoadingDataDialogManager(context, null);
	}
	
	public static MyLoadingDataDialogManager init(Context context, String loadingMsg) {
		return new MyLoadingDataDialogManager(context, loadingMsg);
	}
	
	public static MyLoadingDataDialogManager init(Context context, int resIdLoadingMsg) {
		// The text is looked up before construction, so an unknown resource id throws here rather
		// than inside the constructor's catch.
		return new MyLoadingDataDialogManager(context, context.getResources().getString(resIdLoadingMsg));
	}
	
	/**
	 * openCount is not reset here, and later calls find a null dialog and only log.
	 */
	public void destroy() {
		if(progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Only the first open call shows the dialog, and it resets the message to the default, the
	 * message given to init if any.
	 */
	public void show() {
		if(openCount == 0) {
			if(progressDialog != null) {
				setDefaultMsg();
				progressDialog.show();
			} else {
				Log.w(TAG, "progressDialog not init");
			}
		}
		openCount ++;
	}
	
	public void update(String msg) {
		if(progressDialog != null) {
			progressDialog.setMessage(msg);
		} else {
			Log.w(TAG, "progressDialog not init");
		}
	}
	
	public void update(int resId) {
		if(progressDialog != null) {
			progressDialog.setMessage(resId);
		} else {
			Log.w(TAG, "progressDialog not init");
		}
	}
	
	public void dismiss() {
		// A dismiss with no matching show also lands here, so the count returns to 0 and never
		// goes negative.
		if(openCount <= 1) {
			if(progressDialog != null) {
				progressDialog.hide();
			} else {
				Log.w(TAG, "progressDialog not init");
			}
			openCount = 0;
		} else {
			openCount --;
		}
	}
}
