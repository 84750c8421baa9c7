/*
 * Base activity that checks the XMPP session each time a subclass comes to the foreground and
 * reconnects on a background thread if it is not authenticated. The thread closes the old
 * connection and stops RecieveService if it is running. It then logs in again with the userId
 * saved in the basic_data preferences and the shared login password.
 */
package com.belleto.designerasistant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belleto.designerasistant.util.ActivityUtil;
import com.belleto.designerasistant.xmpp.RecieveService;
import com.belleto.designerasistant.xmpp.XmppUtils;

public class BaseActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();


        if (!XmppUtils.isAuthenticated()) {//未认证时重连并登录XMPP服务器
            // Runs on a new thread because closing the connection and logging in do network work
            // that must stay off the UI thread; a failure is only printed, so the screen resumes
            // either way.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        XmppUtils.closeConnection();
                        boolean isRunning = ActivityUtil.isServiceRun(BaseActivity.this, "com.belleto.designerasistant.xmpp.RecieveService");
                        if (isRunning) {
                            Intent myIntent = new Intent(BaseActivity.this, RecieveService.class);
                            stopService(myIntent);
                        }

                        XmppUtils.login(BaseActivity.this.getLocalClassName(),
                                BaseActivity.this.getSharedPreferences("basic_data", Context.MODE_PRIVATE).getString("userId", ""),
                                com.belleto.designerasistant.xmpp.CommonData.LOGIN_PASSWORD, BaseActivity.this);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

    }
}
