/*
 * Base activity that gives each activity instance a toast helper and a loading-dialog manager in
 * onCreate, and destroys the dialog manager when the activity is destroyed.
 */
package aym.activity;

import android.os.Bundle;

import aym.view.toast.ToastUtil;

import net.tsz.afinal.AFinalActivity;

import telromex.util.used.view.view.MyLoadingDataDialogManager;

public class AAAAcitivty extends AFinalActivity {
	public MyLoadingDataDialogManager loadingToast;
	public ToastUtil toast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toast = ToastUtil.initToast(this);
		loadingToast = MyLoadingDataDialogManager.init(this);
	}
	@Override
	protected void onDestroy() {
		if (loadingToast!=null) {
			loadingToast.destroy();
		}
		super.onDestroy();
	}
	
	
}
