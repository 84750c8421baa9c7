/*
 * An xUtils string request callback that shows a loading dialog when the request starts and
 * dismisses it on success or failure. A subclass that overrides onStart, onSuccess or onFailure
 * must call super, or the dialog will not be shown or dismissed.
 */
package com.belleto.designerasistant.http;

import android.content.Context;

import com.belleto.designerasistant.core.CustomDataLoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 请求期间显示加载对话框
 */
public class CustomRequestCallBack extends RequestCallBack<String> {
    private CustomDataLoadingDialog loadingDialog;

    /**
     * The dialog is built here but shown only when the request starts.
     */
    public CustomRequestCallBack(Context context, String message) {
        loadingDialog = new CustomDataLoadingDialog(context, message);
    }

    @Override
    public void onStart() {
        loadingDialog.show();
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        loadingDialog.dismiss();
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        loadingDialog.dismiss();
    }

    /**
     * Dismisses the dialog outside the success and failure paths.
     */
    public void closeDialog() {
        loadingDialog.dismiss();
    }
}
