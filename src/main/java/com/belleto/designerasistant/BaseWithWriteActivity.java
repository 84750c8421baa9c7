/*
 * Base activity for editing screens that re-authenticates the XMPP session in the background on
 * resume, with the same steps as BaseActivity. It also offers showBackConfirm, a styled yes/no
 * dialog that asks before leaving. Subclasses call showBackConfirm with their own prompt.
 * Confirming closes the dialog and finishes the activity; cancelling only closes the dialog.
 */
package com.belleto.designerasistant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleto.designerasistant.util.ActivityUtil;
import com.belleto.designerasistant.xmpp.RecieveService;
import com.belleto.designerasistant.xmpp.XmppUtils;

/**
 * 基类，带返回确认对话框
 */
public class BaseWithWriteActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();

        if (!XmppUtils.isAuthenticated()) {//未认证时重连并登录XMPP服务器
            // Off the UI thread because closing the connection and logging in use the network; an
            // exception is just printed, so the screen carries on unauthenticated.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        XmppUtils.closeConnection();
                        boolean isRunning = ActivityUtil.isServiceRun(BaseWithWriteActivity.this, "com.belleto.designerasistant.xmpp.RecieveService");
                        if (isRunning) {
                            Intent myIntent = new Intent(BaseWithWriteActivity.this, RecieveService.class);
                            stopService(myIntent);
                        }

                        // Login uses this activity's local class name, the saved userId (empty
                        // when none is stored) and the shared password.
                        XmppUtils.login(BaseWithWriteActivity.this.getLocalClassName(),
                                BaseWithWriteActivity.this.getSharedPreferences("basic_data", Context.MODE_PRIVATE).getString("userId", ""),
                                com.belleto.designerasistant.xmpp.CommonData.LOGIN_PASSWORD, BaseWithWriteActivity.this);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

    }


    public void showBackConfirm(String content) {
        // Inflated with a null parent, so the layout root's own params are not applied and the
        // dialog gets full-size params below instead.
        View v = LayoutInflater.from(this).inflate(
                R.layout.confirm_dialog, null);// 得到加载view
        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.confirm_view);// 加载布局
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
        Button sureBtn = (Button) v.findViewById(R.id.bt_sure);
        Button cancelBtn = (Button) v.findViewById(R.id.bt_cancel);

        tipTextView.setText(content);// 设置显示内容

        final Dialog confirmDialog = new Dialog(this, R.style.MyDialogStyle);// 创建自定义样式dialog
        // Cancelable, so the back key also closes the dialog without finishing the activity.
        confirmDialog.setCancelable(true);
        confirmDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before finish so it is no longer attached to the
                // activity's window when the activity goes away.
                confirmDialog.dismiss();

                BaseWithWriteActivity.this.finish();
            }
        });

        confirmDialog.show();

    }


}
