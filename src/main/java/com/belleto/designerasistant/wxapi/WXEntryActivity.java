/*
 * Runs the login screen, covering phone-and-password login against the app's own server and
 * third-party login through QQ, Sina Weibo and WeChat. Phone login posts the credentials, checks
 * the returned status and role, saves the profile in the "basic_data" preferences, opens
 * MainActivity, starts an XMPP login on a background thread and closes itself. The Weibo and
 * WeChat paths fetch a token and a profile, build one JSON payload shape and pass it to
 * LoginDao.thirdLoginCheck, whose answer comes back through callBack. That answer either opens a
 * binding screen or runs the same save-and-open steps. The activity also registers itself as the
 * WeChat event handler, so WeChat results that arrive in its launching intent reach onResp.
 */
package com.belleto.designerasistant.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belleto.designerasistant.MainActivity;
import com.belleto.designerasistant.R;
import com.belleto.designerasistant.api.User;
import com.belleto.designerasistant.api.UsersAPI;
import com.belleto.designerasistant.dao.DaoListener;
import com.belleto.designerasistant.dao.LoginDao;
import com.belleto.designerasistant.http.CustomRequestCallBack;
import com.belleto.designerasistant.ui.main.BindThirdLoginActivity;
import com.belleto.designerasistant.ui.main.ForgetPasswordActivity;
import com.belleto.designerasistant.util.AccessTokenKeeper;
import com.belleto.designerasistant.util.ToastUtil;
import com.belleto.designerasistant.util.Util;
import com.belleto.designerasistant.xmpp.XmppUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jivesoftware.smack.XMPPException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler, DaoListener {

    /**
     * WeChat API handle created in initWeiXinAPI. loginByWeixin sends the auth request through it,
     * and handleIntent uses it to route a launching intent back into onReq or onResp.
     */
    private IWXAPI api;
    private Context mContext;
    /**
     * Static so that the static initOpenidAndToken can store the QQ token on it; each onCreate
     * replaces it with a new instance.
     */
    public static Tencent mTencent;
    /**
     * Weibo token: first the value AccessTokenKeeper has stored, then replaced in
     * AuthListener.onComplete. mListener reads this field when it builds the server payload, so it
     * must be set before the profile request returns.
     */
    private Oauth2AccessToken mAccessToken;
    private UsersAPI mUsersAPI;
    private AuthInfo mAuthInfo;
    /**
     * Used by loginByWeibo to start authorization and fed every activity result in
     * onActivityResult so the Weibo SDK can finish its flow.
     */
    private SsoHandler mSsoHandler;
    // 登录认证对应的listener
    private AuthListener mLoginListener = new AuthListener();
    // 登出按钮的监听器，接收登出处理结果。（API 请求结果的监听器）
    private LogOutRequestListener mLogoutListener = new LogOutRequestListener();

    private TextView titleText;
    private EditText mobileEdit, pwdEdit;
    private TextView forgotLabel;
    /**
     * The "basic_data" preferences; both successful login paths write userId, mobile, nickName,
     * realName, signature and avatar into it.
     */
    private SharedPreferences share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        mContext = this;
        share = getSharedPreferences("basic_data", Context.MODE_PRIVATE);
        // Must follow setContentView, because the view lookups resolve ids inside the login
        // layout.
        findView();
        // ------------ 腾讯QQ登录---------------------------------
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",this);
        // ------------ 新浪微博登录---------------------------------
        initWeiboLogin();
        // ------------ 微信登录---------------------------------
        initWeiXinAPI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 微信登录
     */
    public void initWeiXinAPI()
    {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // Passes the intent that started this activity to the WeChat SDK with this class as
        // handler; when WeChat launches the activity with an auth result, this is what dispatches
        // it to onResp. The api has to exist before this call.
        api.handleIntent(getIntent(), this);
        // 将该app注册到微信
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * 微博登录
     */
    public void initWeiboLogin() {
        // 创建授权认证信息
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mSsoHandler = new SsoHandler(this, mAuthInfo);
        // Loads any previously saved Weibo token; a fresh authorization in AuthListener overwrites
        // it.
        mAccessToken = AccessTokenKeeper.readAccessToken(this);
    }

    /**
     * 发现标签
     */
    public void findView(){
        titleText = (TextView) findViewById(R.id.title_text);
        mobileEdit = (EditText) findViewById(R.id.mobile);
        pwdEdit = (EditText) findViewById(R.id.password);
        titleText.setText("登    录");
        forgotLabel = (TextView) findViewById(R.id.forgot_label);
        forgotLabel.setText("忘记密码？    ");
        SpannableString spanText = new SpannableString("立即找回 >>");
        // The colour span covers the whole "立即找回 >>" string, and it is appended after the plain
        // label text, so only the appended part is coloured.
        spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#03a6e0")), 0, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        forgotLabel.append(spanText);

        /**
         * 立即找回点击事件
         */
        forgotLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WXEntryActivity.this, ForgetPasswordActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 返回按钮
     *
     * @param v
     */
    public void back(View v) {
        // Clears the saved Weibo token before closing, so a later initWeiboLogin does not pick up
        // this session's token.
        AccessTokenKeeper.clear(this.getApplicationContext());
        finish();
    }

    /**
     * 忘记密码
     *
     * @param v
     */
   public void forgetPwd(View v)
    {
        Intent intent = new Intent(this, ForgetPasswordActivity.class);
        startActivity(intent);
    }

    /**
     * 登录
     *
     * @param v
     */
    public void login(View v) {
        // Only exact empty strings are rejected; input made of spaces passes both checks and is
        // sent to loginToServer as typed.
        String mobile = mobileEdit.getText().toString();
        if ("".equals(mobile))
            ToastUtil.showCustomToast(mContext, "请输入手机号！");
        else {
            String pwd = pwdEdit.getText().toString();
            if ("".equals(pwd))
                ToastUtil.showCustomToast(mContext, "请输入密码！");
            else {
                loginToServer(mobile, pwd);
            }
        }
    }

    // ------------------------------ qq -------------------------------------
    /**
     * QQ登录
     * @param v
     */
    public void loginByQQ(View v) {
        // With no valid QQ session it starts QQ login with scope "all", and the result reaches
        // loginListener. Otherwise it logs out first and then calls updateUserInfo, which only
        // requests a profile while the session is still valid.
        if (!mTencent.isSessionValid())
        {
            mTencent.login(this, "all", loginListener);
            Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());

        } else {
            mTencent.logout(this);
            updateUserInfo();

        }

    }

    /**
     * Receives the messages posted from updateUserInfo: what 0 carries the QQ profile JSON and
     * what 1 carries the avatar Bitmap built on a worker thread. Created with the default
     * constructor, it is bound to the thread that builds the activity, so both messages are
     * handled on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0)
            {
                JSONObject response = (JSONObject) msg.obj;
                if (response.has("nickname")) {
                }
            }

            else if (msg.what == 1) {
                Bitmap bitmap = (Bitmap) msg.obj;
            }
        }
    };

    /**
     * BaseUiListener.onComplete first rejects null or empty responses and then calls this
     * doComplete, which stores the token and openid before requesting the profile.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
            // The token has to be on mTencent first, because updateUserInfo checks isSessionValid
            // and then builds UserInfo from getQQToken.
            initOpenidAndToken(values);
            updateUserInfo();
        }
    };

    /**
     * Does nothing unless mTencent exists and holds a valid session.
     */
    private void updateUserInfo() {
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {

                @Override
                public void onError(UiError e) {

                }

                @Override
                public void onComplete(final Object response) {

                    // The profile JSON is posted to the handler at once; the avatar is fetched
                    // afterwards on a separate thread and reported with what 1.
                    Message msg = new Message();
                    msg.obj = response;
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                    new Thread() {

                        @Override
                        public void run() {

                            JSONObject json = (JSONObject) response;

                            // Runs only when the profile has "figureurl", but reads
                            // "figureurl_qq_2". If that key is absent the JSONException is
                            // swallowed and a null bitmap is still posted.
                            if (json.has("figureurl")) {
                                Bitmap bitmap = null;
                                try {

                                    bitmap = Util.getbitmap(json
                                            .getString("figureurl_qq_2"));
                                } catch (JSONException e) {
                                }
                                Message msg = new Message();
                                msg.obj = bitmap;
                                msg.what = 1;
                                mHandler.sendMessage(msg);
                            }
                        }

                    }.start();
                }

                @Override
                public void onCancel() {

                }
            };
            // Stores the UserInfo in the mInfo field declared below onActivityResult.
            mInfo = new UserInfo(this, mTencent.getQQToken());
            mInfo.getUserInfo(listener);

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        
        // The Weibo SSO handler sees every result first, whatever the request code; the QQ request
        // codes are checked after it.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        // The codes are compared as literal numbers. For 10100 with result 10101,
        // Tencent.handleResultData forwards the data to loginListener. For 10102 with result
        // 10101, the profile is refreshed and the "login_info" extra is shown in a dialog.
        if (requestCode == 10100) {
            if (resultCode == 10101) {
                Tencent.handleResultData(data, loginListener);
            }
        } else if (requestCode == 10102) {
            if (resultCode == 10101) {
                updateUserInfo();
                Util.showResultDialog(WXEntryActivity.this, data.getStringExtra("login_info"), "登录成功");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    private UserInfo mInfo;

    /**
     * Reads access_token, expires_in and openid. If any key is missing, the exception is caught
     * and mTencent is left unchanged. If any value is empty, nothing is set either, so the token
     * and openid are only ever stored together.
     */
    public static void initOpenidAndToken(JSONObject jsonObject) {

        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 服务器登录
     *
     * @param username
     * @param password
     */
    public void loginToServer(String username, String password) {
        // Sends mobile and password as POST body parameters. CustomRequestCallBack is built with a
        // progress message, and each callback path below closes that dialog itself.
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", username);
        params.addBodyParameter("password", password);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://api.example/index.php/User/User/login", params, new CustomRequestCallBack(mContext, "正在登录...") {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("用户登录:" + responseInfo.result);
                try {
                    JSONObject root = new JSONObject(responseInfo.result);
                    // Two gates: status must be the string "200" and data.role_id must be "79".
                    // For example, {"status":"200","data":{"role_id":"79",...}} proceeds, any
                    // other role_id shows the no-permission toast, and a non-200 status shows the
                    // "data" field as the message.
                    if ("200".equals(root.getString("status"))) {
                        if ("79".equals(root.getJSONObject("data").getString("role_id"))) {
                            ToastUtil.showCustomToast(mContext, "登录成功！");
                            SharedPreferences.Editor editor = share.edit();
                            editor.putString("userId", root.getJSONObject("data").getString("id"));
                            editor.putString("mobile", root.getJSONObject("data").getString("mobile"));
                            editor.putString("nickName", root.getJSONObject("data").getString("nickname"));
                            editor.putString("realName", root.getJSONObject("data").getString("real_name"));
                            editor.putString("signature", root.getJSONObject("data").getString("signature"));
                            editor.putString("avatar", root.getJSONObject("data").getString("avatar"));
                            // commit writes synchronously, so the values are saved before
                            // MainActivity is started.
                            editor.commit();
                            Intent intent = new Intent(WXEntryActivity.this, MainActivity.class);
                            startActivity(intent);
                            // The id is copied into a final local so the background thread can use
                            // it after this callback returns. The XMPP login runs off the UI
                            // thread, and its result is not waited for.
                            final String uid = root.getJSONObject("data").getString("id");
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    XmppLogin(uid);
                                }
                            }).start();
                            // Finishing after starting MainActivity takes the login screen off the
                            // back stack.
                            finish();
                        } else {
                            ToastUtil.showCustomToast(mContext, "该用户无权限使用该系统！");
                        }
                    } else {
                        ToastUtil.showCustomToast(mContext, root.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showCustomToast(mContext, "登录失败！");
                } finally {
                    // The finally block closes the dialog for both a parsed reply and a JSON
                    // error; onFailure closes it separately.
                    closeDialog();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                closeDialog();
                ToastUtil.showCustomToast(mContext, "网络异常，请稍候重试");
            }
        });
    }

    /**
     * Uses the user id as the XMPP username with the shared CommonData.LOGIN_PASSWORD. Returns
     * true only if XmppUtils.login returns without throwing; any exception closes the connection
     * and returns false.
     */
    public  boolean XmppLogin(String username)
    {
        boolean iSsuccess=false;
        try {
            XmppUtils.login( getLocalClassName(), username,com.belleto.designerasistant.xmpp.CommonData.LOGIN_PASSWORD,this);
            iSsuccess=true;
        }catch(XMPPException e){
            XmppUtils.closeConnection();
            Log.i(getLocalClassName(),"catch xmppexception");
        } catch (Exception e) {
            XmppUtils.closeConnection();
            Log.i(getLocalClassName(),"catch exception");
            e.printStackTrace();
        }
        return iSsuccess;
    }


    // 获取用户信息
    public void getUserInfo() {
        // Builds a new local UserInfo rather than the mInfo field, and sends the simple-profile
        // result to QQUserInfoUIListener.
        LogUtils.i("获取用户信息");
        UserInfo mInfo = new UserInfo(this, mTencent.getQQToken());
        mInfo.getUserInfo(new QQUserInfoUIListener(this, "get_simple_userinfo"));
    }

    /**
     * Shared QQ callback. onComplete treats both null and an empty JSON object {} as a failed
     * login, shows "返回为空" and stops before doComplete.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            if (null == response) {
                Util.showResultDialog(WXEntryActivity.this, "返回为空", "登录失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                Util.showResultDialog(WXEntryActivity.this, "返回为空", "登录失败");
                return;
            }

            LogUtils.i("QQ登录成功");

            LogUtils.i("获取用户信息--------------------------");
            //获取用户信息
            getUserInfo();

            // Runs after the profile request; subclasses such as loginListener replace doComplete
            // with their own token handling.
            doComplete((JSONObject) response);

        }

        protected void doComplete(JSONObject values) {
            Util.showResultDialog(WXEntryActivity.this, "获取用户信息--------------------------", "登录成功");
            LogUtils.i("获取用户信息--------------------------");
            //获取用户信息
            getUserInfo();
        }

        @Override
        public void onError(UiError e) {
            Util.toastMessage(WXEntryActivity.this, "onError: " + e.errorDetail);
            // Error and cancel both show a toast and dismiss the dialog held by Util.
            Util.dismissDialog();
        }

        @Override
        public void onCancel() {
            Util.toastMessage(WXEntryActivity.this, "onCancel: ");
            Util.dismissDialog();
        }
    }

    /**
     * 新浪微博 点击授权登录
     *
     * @param v
     */
    public void loginByWeibo(View v) {
        // Starts Weibo web authorization with a new AuthListener; the token arrives in
        // AuthListener.onComplete, and SSO results also pass through onActivityResult.
        mSsoHandler.authorizeWeb(new AuthListener());
    }

    /**
     * 微信 点击授权登录
     *
     * @param v
     */
    public void loginByWeixin(View v) {
        // Requests the snsapi_userinfo scope with a fixed state string. The activity finishes
        // right after sending, and the auth result is handled in onResp once handleIntent receives
        // it from a launching intent.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only ERR_OK continues; any other error code is ignored without a message. The cast
        // assumes the successful response is a SendAuth.Resp carrying the auth code.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                SendAuth.Resp authResp = ((SendAuth.Resp) resp);
                getAccessTokenFromWeixinServer(authResp.code);
                break;
            default:
                break;
        }
    }

    /**
     * Exchanges the WeChat auth code for a token with a GET whose query uses grant_type
     * authorization_code and has the code appended. A reply missing any of the four fields read
     * below throws JSONException and shows "登录失败".
     */
    public void getAccessTokenFromWeixinServer(String code) {
        RequestParams params = new RequestParams();
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=" + code + "&grant_type=authorization_code", params, new CustomRequestCallBack(mContext, "正在登录...") {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject root = new JSONObject(responseInfo.result);
                    // The reply's unionid value is what becomes the openid argument, which is then
                    // used both in the userinfo URL and in the payload.
                    getUserInfoFromWeixinServer(root.getString("access_token"), root.getString("unionid"), root.getString("expires_in"), root.getString("refresh_token"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showCustomToast(mContext, "登录失败！");
                } finally {
                    closeDialog();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                closeDialog();
                ToastUtil.showCustomToast(mContext, "网络异常，请稍候重试");
            }
        });
    }

    /**
     * Fetches the WeChat profile and builds the payload {access_token, expires_in, refresh_token,
     * openid, userInfo:{type:"WEIXIN", name, nick, head}}. Both name and nick come from nickname
     * and head from headimgurl, matching the shape the Weibo path builds with type "SINA".
     */
    public void getUserInfoFromWeixinServer(final String token, final String openid, final String expiresIn, final String refreshToken) {
        RequestParams params = new RequestParams();
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, "https://api.weixin.qq.com/sns/userinfo?access_token=" + token + "&openid=" + openid, params, new CustomRequestCallBack(mContext, "正在登录...") {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject root = new JSONObject(responseInfo.result);
                    JSONObject rootParam = new JSONObject();
                    rootParam.put("access_token", token);
                    rootParam.put("expires_in", expiresIn);
                    rootParam.put("refresh_token", refreshToken);
                    rootParam.put("openid", openid);
                    JSONObject userJson = new JSONObject();
                    userJson.put("type", "WEIXIN");
                    userJson.put("name", root.getString("nickname"));
                    userJson.put("nick", root.getString("nickname"));
                    userJson.put("head", root.getString("headimgurl"));
                    rootParam.put("userInfo", userJson);
                    // This activity serves as both the context and the DaoListener, so the check's
                    // result comes back through callBack.
                    LoginDao.thirdLoginCheck(rootParam.toString(), WXEntryActivity.this, WXEntryActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showCustomToast(mContext, "登录失败！");
                } finally {
                    closeDialog();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                closeDialog();
                ToastUtil.showCustomToast(mContext, "网络异常，请稍候重试");
            }
        });
    }

    @Override
    public void onReq(BaseReq req) {

        // Any incoming WeChat request only shows a toast; the switch has no case but default and
        // returns.
        ToastUtil.showCustomToast(mContext,"请求返回。。。");
        switch (req.getType()) {
            default:
                return;
        }

    }

    /**
     * Handles the third-party check result. Status "300" opens BindThirdLoginActivity with remark
     * as the "token" extra and finishes. Status "200" reads the "info" object, not "data" as
     * loginToServer does, and applies the same role_id "79" gate and profile saving. Any other
     * status does nothing, and JSON errors are only printed.
     */
    @Override
    public void callBack(String backMsg, String type, String remark) {
        LogUtils.i(backMsg);
        try {
            JSONObject result = new JSONObject(backMsg);
            if ("300".equals(result.getString("status"))) {
                Intent intent = new Intent(this, BindThirdLoginActivity.class);
                intent.putExtra("token", remark);
                startActivity(intent);
                finish();
            } else if ("200".equals(result.getString("status"))) {
                JSONObject userResult = result.getJSONObject("info");
                if ("79".equals(userResult.getString("role_id"))) {
                    ToastUtil.showCustomToast(mContext, "登录成功！");
                    SharedPreferences.Editor editor = share.edit();
                    editor.putString("userId", userResult.getString("id"));
                    editor.putString("mobile", userResult.getString("mobile"));
                    editor.putString("nickName", userResult.getString("nickname"));
                    editor.putString("realName", userResult.getString("real_name"));
                    editor.putString("signature", userResult.getString("signature"));
                    editor.putString("avatar", userResult.getString("avatar"));
                    editor.commit();
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    final String uid = userResult.getString("id");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            XmppLogin(uid);
                        }
                    }).start();
                    finish();
                } else {
                    ToastUtil.showCustomToast(mContext, "该用户无权限使用该系统！");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登出请求的监听器
     */
    private class LogOutRequestListener implements RequestListener {
        @Override
        public void onComplete(String response) {

            // clear access token from SharedPreferences
            AccessTokenKeeper.clear(WXEntryActivity.this);

        }

        @Override
        public void onWeiboException(WeiboException error) {

        }
    }

    /**
     * Parses the token from the authorization bundle. Only a non-null, session-valid token leads
     * to the profile request and to saving the token; an invalid token or a cancel does nothing.
     */
    private class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (null != mAccessToken && mAccessToken.isSessionValid()){
                
                // getExpiresTime is used as a millisecond timestamp for Date and formatted as
                // yyyy/MM/dd HH:mm:ss, only for the log line.
                String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                        .format(new java.util.Date(mAccessToken.getExpiresTime()));
                LogUtils.i(String.format("有效期：%1$s", date));
                
                LogUtils.i(mAccessToken.getUid());
                mUsersAPI = new UsersAPI(mContext, "YOUR_WEIBO_APP_KEY", mAccessToken);
                // Long.parseLong requires the token's uid to be a decimal string, for example
                // "1234567890"; the users/show result goes to mListener.
                long uid = Long.parseLong(mAccessToken.getUid());
                mUsersAPI.show(uid, mListener);
                // 保存 Token 到 SharedPreferences
                AccessTokenKeeper.writeAccessToken(WXEntryActivity.this.getApplicationContext(), mAccessToken);
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(WXEntryActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * 微博 OpenAPI 回调接口。
     */
    private RequestListener mListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                // 调用 User#parse 将JSON串解析成User对象
                User user = User.parse(response);
                try {
                    JSONObject rootParam = new JSONObject();
                    rootParam.put("access_token", mAccessToken.getToken());
                    rootParam.put("expires_in", mAccessToken.getExpiresTime());
                    rootParam.put("refresh_token", mAccessToken.getRefreshToken());
                    rootParam.put("openid", user.id);
                    JSONObject userJson = new JSONObject();
                    userJson.put("type", "SINA");
                    userJson.put("name", user.name);
                    userJson.put("nick", user.name);
                    userJson.put("head", user.avatar_hd);
                    rootParam.put("userInfo", userJson);
                    LoginDao.thirdLoginCheck(rootParam.toString(), WXEntryActivity.this, WXEntryActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
        }
    };

}
