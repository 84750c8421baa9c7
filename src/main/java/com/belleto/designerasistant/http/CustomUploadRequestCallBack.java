/*
 * Shows upload progress in a round progress dialog while an xUtils request runs. onStart resets
 * the dialog to 0 of 100 and shows it, onLoading moves it to the current percentage, and success
 * or failure dismisses it. A subclass that overrides onSuccess or onFailure has to call super or
 * closeDialog, or the dialog stays open.
 */
package com.belleto.designerasistant.http;

import android.content.Context;

import com.belleto.designerasistant.core.CustomRoundProgressDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class CustomUploadRequestCallBack extends RequestCallBack<String> {
    private CustomRoundProgressDialog loadingDialog;

    /**
     * This constructor leaves loadingDialog null, and only closeDialog checks for null.
     */
    public CustomUploadRequestCallBack() {}

    public CustomUploadRequestCallBack(final Context context, String message) {
        loadingDialog = new CustomRoundProgressDialog(context, message);
    }

    @Override
    public void onStart() {
        loadingDialog.setMax(100);
        loadingDialog.setProgress(0);
        loadingDialog.show();
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
    	// The multiplication comes before the division to keep precision: current 512 of total
    	// 2048 gives 51200 / 2048 = 25. A total of 0 throws ArithmeticException.
    	int progress = (int) ((current * 100) / total);
    	// A negative result is skipped. For example, total -1 with current 500 gives -50000.
    	if (progress >= 0) {
    		loadingDialog.setProgress(progress);
		}
    }
    
    @Override
    public void onFailure(HttpException error, String msg) {
        loadingDialog.dismiss();
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        loadingDialog.dismiss();
    }

    public void closeDialog(){
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
    }
}
