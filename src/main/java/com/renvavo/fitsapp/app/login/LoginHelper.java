/*
 * Keeps the app's login state in static fields and sends the account requests through UrlLoader,
 * each with a RequestManager.MyJsonParser given a request code and a response class. The user key
 * and third-party platform name are stored in the private "user" preferences and cached in memory
 * after their first read. A successful autoLogin, register, login or thirdLogin stores the
 * LoginResponse in mLoginResponse, which isLogin, needRegister and getLoginResponse read until
 * logout clears it. checkVersion wraps RequestManager.checkVersion with an optional spinner and
 * with update dialogs posted to the activity's UI thread.
 */
package com.renvavo.fitsapp.app.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.extend.ErrorInfo;
import android.extend.loader.BaseParser;
import android.extend.loader.BasicHttpLoadParams;
import android.extend.loader.HttpLoader;
import android.extend.loader.UrlLoader;
import android.extend.util.AndroidUtils;
import android.extend.util.LogUtil;
import android.extend.util.NetworkManager;
import android.text.TextUtils;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.renvavo.fitsapp.Config;
import com.renvavo.fitsapp.RequestManager;
import com.renvavo.fitsapp.app.MainActivity;
import com.renvavo.fitsapp.data.response.BaseResponse;
import com.renvavo.fitsapp.data.response.LoginResponse;
import com.renvavo.fitsapp.data.response.RegisterProtocolResponse;
import com.renvavo.fitsapp.data.response.VersionResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Every member is static, so the login state, the cached preferences and the version dialogs are
 * shared by all callers in the process.
 */
public class LoginHelper {
    public static final String TAG = "LoginHelper";
    /**
     * Preferences file and keys under which the user key and platform name are kept between
     * launches; Key_UserKey is also the request parameter name for the key.
     */
    private static final String Pref_Name = "user";
    private static final String Key_UserKey = "key";
    private static final String Key_ThirdPlatform = "thirdPlatform";
    /**
     * In-memory copies of the stored values. An empty string counts as not loaded, so while
     * nothing is stored each getter call reads the preferences again.
     */
    private static String mUserKey;
    private static String mThirdPlatform;
    /**
     * Set only by a response with resultCode 0 from autoLogin, register, login or thirdLogin, and
     * set back to null by logout; null means logged out.
     */
    private static LoginResponse mLoginResponse;

    /**
     * Returns the cached key and reads preferences only when the cache is empty; when nothing was
     * ever saved the result is "" rather than null, because readUserKey defaults to "".
     */
    public static String getUserKey(final Context context) {
        if (TextUtils.isEmpty(mUserKey)) {
            mUserKey = readUserKey(context);
        }

        return mUserKey;
    }

    /**
     * Same lazy read as getUserKey, for the platform name saved by thirdLogin.
     */
    public static String getThirdPlatform(final Context context) {
        if (TextUtils.isEmpty(mThirdPlatform)) {
            mThirdPlatform = readThirdPlatform(context);
        }

        return mThirdPlatform;
    }

    /**
     * The read and save helpers are static synchronized and so share the class lock: a read cannot
     * run while a save is in progress.
     */
    private static synchronized String readUserKey(final Context context) {
        SharedPreferences pref = context.getSharedPreferences(Pref_Name, Context.MODE_PRIVATE);
        return pref.getString(Key_UserKey, "");
    }

    /**
     * Sets the cache before the write and commits synchronously. The callers in this class ignore
     * the returned commit result, so if the write fails only the in-memory value is updated.
     */
    private static synchronized boolean saveUserKey(final Context context, final String key) {
        mUserKey = key;
        SharedPreferences pref = context.getSharedPreferences(Pref_Name, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(Key_UserKey, key);
        return edit.commit();
    }

    private static synchronized String readThirdPlatform(final Context context) {
        SharedPreferences pref = context.getSharedPreferences(Pref_Name, Context.MODE_PRIVATE);
        return pref.getString(Key_ThirdPlatform, "");
    }

    /**
     * Same pattern as saveUserKey. thirdLogin calls it before it checks the platform, so an
     * unsupported name is stored too.
     */
    private static synchronized boolean saveThirdPlatform(final Context context, final String platform) {
        mThirdPlatform = platform;
        SharedPreferences pref = context.getSharedPreferences(Pref_Name, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(Key_ThirdPlatform, platform);
        return edit.commit();
    }

    /**
     * Looks only at the in-memory response and not at the stored key, so after a process restart
     * this is false until autoLogin or a login succeeds.
     */
    public static boolean isLogin() {
        return mLoginResponse != null;
    }

    public static LoginResponse getLoginResponse() {
        return mLoginResponse;
    }

    /**
     * True when logged out or when datas.identity is any value other than 2. The isLogin check
     * short-circuits first, so datas is read only when a response is held.
     */
    public static boolean needRegister() {
        return !isLogin() || mLoginResponse.datas.identity != 2;
    }

    /**
     * Loads the registration protocol text as a RegisterProtocolResponse. This is the only request
     * here that passes Config.UseCache as the last startLoad argument; the others pass false.
     */
    public static void getRegisterProtocal(final Context context, final RequestManager.RequestCallback callback) {
        int requestCode = 1008;
        String url = "http://app-server.example/mobile/index.php?act=login&op=protocol";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Each request repeats its request code as this parameter and also passes it to the
        // parser, which returns it in the callback. The spelling "reqeustCode" is the same in
        // every request, and renaming it changes the field the server receives.
        nameValuePairs.add(new BasicNameValuePair("reqeustCode", "" + requestCode));
        HttpLoader.HttpLoadParams loadParams = new BasicHttpLoadParams(false, nameValuePairs);
        UrlLoader.getDefault().startLoad(context,
                url,
                loadParams,
                new RequestManager.MyJsonParser(context, requestCode, callback, RegisterProtocolResponse.class),
                Config.UseCache);

    }

    /**
     * Asks the server to send a registration verification code to phoneNumber. The result is
     * parsed as a plain BaseResponse and goes straight to the caller's callback.
     */
    public static void getRegisterVerifyCode(final Context context, String phoneNumber,
            final RequestManager.RequestCallback callback) {
        int requestCode = 1009;
        String url = "http://app-server.example/mobile/index.php?act=phone&op=postSendMessage";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("reqeustCode", "" + requestCode));
        nameValuePairs.add(new BasicNameValuePair("mobile", phoneNumber));
        HttpLoader.HttpLoadParams loadParams = new BasicHttpLoadParams(false, nameValuePairs);
        UrlLoader.getDefault().startLoad(context,
                url,
                loadParams,
                new RequestManager.MyJsonParser(context, requestCode, callback, BaseResponse.class),
                false);
    }

    /**
     * Restores a session without user input: it sends the device IMEI and the stored user key
     * under request code 0. When resultCode is 0 it keeps the LoginResponse and saves the key in
     * it. There is no caller callback, so callers can learn the outcome only through isLogin
     * afterwards.
     */
    public static void autoLogin(final Context context) {
        LogUtil.d(TAG, "autoLogin...");
        int requestCode = 0;
        String url = "http://app-server.example/mobile/index.php?act=login&op=open_isoapp";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("reqeustCode", "" + requestCode));
        // In autoLogin, register, login and thirdLogin, deviceToken is sent empty and deviceType
        // is sent as "1".
        nameValuePairs.add(new BasicNameValuePair("deviceId", NetworkManager.getIMEI(context)));
        nameValuePairs.add(new BasicNameValuePair("deviceToken", ""));
        nameValuePairs.add(new BasicNameValuePair("deviceType", "1"));
        // On a first launch this is "", because getUserKey falls back to an empty string.
        nameValuePairs.add(new BasicNameValuePair(Key_UserKey, getUserKey(context)));
        HttpLoader.HttpLoadParams loadParams = new BasicHttpLoadParams(false, nameValuePairs);
        UrlLoader.getDefault().startLoad(context,
                url,
                loadParams,
                new RequestManager.MyJsonParser(context, requestCode, new RequestManager.RequestCallback() {
                    @Override
                    public void onRequestResult(int requestCode, long taskID, BaseResponse baseResponse, BaseParser.DataFrom dataFrom) {
                        // The cast depends on LoginResponse.class being the response type passed
                        // to the parser below.
                        if (baseResponse.resultCode == 0) { // success
                            mLoginResponse = (LoginResponse) baseResponse;
                            // The key is saved so that the next launch's autoLogin sends it.
                            saveUserKey(context, mLoginResponse.datas.key);
                            MobclickAgent.onEvent(context, "login");
                        }
                    }

                    @Override
                    public void onRequestError(int requestCode, long taskID, ErrorInfo error) {

                    }
                }, LoginResponse.class),
                false);
    }

    /**
     * Registers a phone account with a code from getRegisterVerifyCode and sends the stored key.
     * On success it keeps the response but, unlike login, does not save the returned key. Results
     * and errors go on to the callback when it is not null.
     */
    public static void register(final Context context, String phoneNumber, String password, String verifyCode, final RequestManager.RequestCallback callback) {
        int requestCode = 1001;
        String url = "http://app-server.example/mobile/index.php?act=phone&op=register";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("reqeustCode", "" + requestCode));
        nameValuePairs.add(new BasicNameValuePair("username", phoneNumber));
        nameValuePairs.add(new BasicNameValuePair("password", password));
        nameValuePairs.add(new BasicNameValuePair("vcode", verifyCode));
        nameValuePairs.add(new BasicNameValuePair("deviceId", NetworkManager.getIMEI(context)));
        nameValuePairs.add(new BasicNameValuePair("deviceToken", ""));
        nameValuePairs.add(new BasicNameValuePair("deviceType", "1"));
        nameValuePairs.add(new BasicNameValuePair(Key_UserKey, getUserKey(context)));

        HttpLoader.HttpLoadParams loadParams = new BasicHttpLoadParams(true, nameValuePairs);
        UrlLoader.getDefault().startLoad(context,
                url,
                loadParams,
                new RequestManager.MyJsonParser(context, requestCode, new RequestManager.RequestCallback() {
                    @Override
                    public void onRequestResult(int requestCode, long taskID, BaseResponse baseResponse, BaseParser.DataFrom dataFrom) {
                        if (baseResponse.resultCode == 0) { // success
                            mLoginResponse = (LoginResponse) baseResponse;
                            MobclickAgent.onEvent(context, "register");
                        }

                        // Forwarded after the state is updated, so on success the callback already
                        // sees isLogin() as true. Non-zero result codes are forwarded as well, so
                        // the callback must check resultCode itself.
                        if (callback != null) {
                            callback.onRequestResult(requestCode, taskID, baseResponse, dataFrom);
                        }
                    }

                    @Override
                    public void onRequestError(int requestCode, long taskID, ErrorInfo error) {
                        if (callback != null) {
                            callback.onRequestError(requestCode, taskID, error);
                        }
                    }
                }, LoginResponse.class),
                false);
    }

    /**
     * Logs in with a user name and password and does not send the stored key. When resultCode is 0
     * it keeps the response and saves its key. The callback then gets the result whatever the
     * code, or gets the error.
     */
    public static void login(final Context context, String userName, String password, final RequestManager.RequestCallback callback) {
        int requestCode = 1002;
        String url = "http://app-server.example/mobile/index.php?act=login&op=index";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("reqeustCode", "" + requestCode));
        nameValuePairs.add(new BasicNameValuePair("username", userName));
        nameValuePairs.add(new BasicNameValuePair("password", password));
        nameValuePairs.add(new BasicNameValuePair("deviceId", NetworkManager.getIMEI(context)));
        nameValuePairs.add(new BasicNameValuePair("deviceToken", ""));
        nameValuePairs.add(new BasicNameValuePair("deviceType", "1"));
        HttpLoader.HttpLoadParams loadParams = new BasicHttpLoadParams(true, nameValuePairs);
        UrlLoader.getDefault().startLoad(context,
                url,
                loadParams,
                new RequestManager.MyJsonParser(context, requestCode, new RequestManager.RequestCallback() {
                    @Override
                    public void onRequestResult(int requestCode, long taskID, BaseResponse baseResponse, BaseParser.DataFrom dataFrom) {
                        if (baseResponse.resultCode == 0) { // success
                            mLoginResponse = (LoginResponse) baseResponse;
                            saveUserKey(context, mLoginResponse.datas.key);
                            MobclickAgent.onEvent(context, "login");
                        }

                        if (callback != null) {
                            callback.onRequestResult(requestCode, taskID, baseResponse, dataFrom);
                        }
                    }

                    @Override
                    public void onRequestError(int requestCode, long taskID, ErrorInfo error) {
                        if (callback != null) {
                            callback.onRequestError(requestCode, taskID, error);
                        }
                    }
                }, LoginResponse.class),
                false);
    }

    /**
     * Third-party login. The platform's SDK NAME selects the platformType in the URL (QQ 1, Sina
     * Weibo 2, WeChat 3). The access token is sent under both access_token and code, with the
     * openid and the stored key. It reuses request code 1002, so the callback sees the same code
     * as for login, but it sends no "reqeustCode" parameter. platform must not be null, because
     * equals is called on it.
     */
    public static void thirdLogin(final Context context, String userId, String access_token, String platform, final RequestManager.RequestCallback callback) {
        LogUtil.d(TAG, "thirdLogin: userId=" + userId + "; platform=" + platform);

        // Runs before the platform check, so the name is saved even when it is rejected below.
        saveThirdPlatform(context, platform);

        int requestCode = 1002;
        String url = null;
        if (platform.equals(QQ.NAME)) {
            url = "http://app-server.example/mobile/index.php?act=third_login&op=index&platformType=1";
        } else if (platform.equals(Wechat.NAME)) {
            url = "http://app-server.example/mobile/index.php?act=third_login&op=index&platformType=3";
        } else if (platform.equals(SinaWeibo.NAME)) {
            url = "http://app-server.example/mobile/index.php?act=third_login&op=index&platformType=2";
        } else {
            // An unsupported platform returns after this warning without calling either callback
            // method, so a caller waiting for a result is never notified.
            LogUtil.w(TAG, "the platform " + platform + " login unsupported");
            return;
        }

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("access_token", access_token));
        nameValuePairs.add(new BasicNameValuePair("code", access_token));
        nameValuePairs.add(new BasicNameValuePair("openid", userId));
        nameValuePairs.add(new BasicNameValuePair((Key_UserKey), getUserKey(context)));

        // The token and the user key go in the POST body only, never in the url.
        nameValuePairs.add(new BasicNameValuePair("deviceId", NetworkManager.getIMEI(context)));
        nameValuePairs.add(new BasicNameValuePair("deviceToken", ""));
        nameValuePairs.add(new BasicNameValuePair("deviceType", "1"));

        HttpLoader.HttpLoadParams loadParams = new BasicHttpLoadParams(true, nameValuePairs);

        UrlLoader.getDefault().startLoad(context,
                url,
                loadParams,
                new RequestManager.MyJsonParser(context, requestCode, new RequestManager.RequestCallback() {
                    @Override
                    public void onRequestResult(int requestCode, long taskID, BaseResponse baseResponse, BaseParser.DataFrom dataFrom) {
                        if (baseResponse.resultCode == 0) { // success
                            mLoginResponse = (LoginResponse) baseResponse;
                            saveUserKey(context, mLoginResponse.datas.key);
                            MobclickAgent.onEvent(context, "login");
                        }

                        if (callback != null) {
                            callback.onRequestResult(requestCode, taskID, baseResponse, dataFrom);
                        }
                    }

                    @Override
                    public void onRequestError(int requestCode, long taskID, ErrorInfo error) {
                        if (callback != null) {
                            callback.onRequestError(requestCode, taskID, error);
                        }
                    }
                }, LoginResponse.class),
                false);
    }

    /**
     * Clears only the in-memory response. The stored user key and platform stay, so a later
     * autoLogin still sends the old key.
     */
    public static void logout() {
        mLoginResponse = null;
    }

    /**
     * Same request shape as getRegisterVerifyCode but with a different endpoint and code 1010; the
     * result goes straight to the callback.
     */
    public static void getResetPasswordVerifyCode(final Context context, String phoneNumber,
            final RequestManager.RequestCallback callback) {
        int requestCode = 1010;
        String url = "http://app-server.example/mobile/index.php?act=phone&op=postSendCode";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("reqeustCode", "" + requestCode));
        nameValuePairs.add(new BasicNameValuePair("mobile", phoneNumber));
        HttpLoader.HttpLoadParams loadParams = new BasicHttpLoadParams(false, nameValuePairs);
        UrlLoader.getDefault().startLoad(context,
                url,
                loadParams,
                new RequestManager.MyJsonParser(context, requestCode, callback, BaseResponse.class),
                false);
    }

    /**
     * Sends the new password as both password and password_confirm, so the two fields always
     * match. It also sends client=android and leaves the login state unchanged.
     */
    public static void resetPassword(final Context context, String phoneNumber, String password, String verifyCode, final RequestManager.RequestCallback callback) {
        int requestCode = 1003;
        String url = "http://app-server.example/mobile/index.php?act=phone&op=resetting";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("reqeustCode", "" + requestCode));
        nameValuePairs.add(new BasicNameValuePair("username", phoneNumber));
        nameValuePairs.add(new BasicNameValuePair("password", password));
        nameValuePairs.add(new BasicNameValuePair("password_confirm", password));
        nameValuePairs.add(new BasicNameValuePair("vcode", verifyCode));
        nameValuePairs.add(new BasicNameValuePair("client", "android"));
        HttpLoader.HttpLoadParams loadParams = new BasicHttpLoadParams(true, nameValuePairs);
        UrlLoader.getDefault().startLoad(context,
                url,
                loadParams,
                new RequestManager.MyJsonParser(context, requestCode, callback, BaseResponse.class),
                false);
    }

    /**
     * One dialog reference shared by all calls. It is set only when a foreground checkVersion
     * shows the spinner, and cleared when its response or error arrives.
     */
    private static ProgressDialog mCheckVersionProgressDialog;

    /**
     * The dialog is created and shown inside runOnUiThread. It cannot be cancelled by back or by
     * an outside touch, so it stays until hideCheckVersionProgressDialog runs.
     */
    private static void showCheckVersionProgressDialog(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCheckVersionProgressDialog = new ProgressDialog(activity);
                mCheckVersionProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mCheckVersionProgressDialog.setMessage("版本检查中,请稍等...");
                mCheckVersionProgressDialog.setCancelable(false);
                mCheckVersionProgressDialog.setCanceledOnTouchOutside(false);
                mCheckVersionProgressDialog.show();
            }
        });
    }

    /**
     * Both callbacks call this, including background checks that showed no spinner; the null check
     * covers that case. Setting the field to null afterwards makes a repeated call do nothing.
     */
    static void hideCheckVersionProgressDialog(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCheckVersionProgressDialog != null) {
                    mCheckVersionProgressDialog.dismiss();
                }

                mCheckVersionProgressDialog = null;
            }
        });
    }

    /**
     * The last successful version response, kept in a field so the dialog buttons can still read
     * datas.Url after the callback has returned.
     */
    static VersionResponse mVersionResponse;

    public static VersionResponse getVersionResponse() {
        return mVersionResponse;
    }

    /**
     * Checks for a newer app version. With background false it shows a spinner and reports "up to
     * date" or the server error in a toast. With background true the only visible output is an
     * update dialog.
     */
    public static void checkVersion(final Activity activity, final boolean background) {
        LogUtil.d(TAG, "checkVersion: " + background);

        if (!background) {
            showCheckVersionProgressDialog(activity);

        }
        RequestManager.checkVersion(activity, new RequestManager.RequestCallback() {

            @Override
            public void onRequestResult(int requestCode, long taskID, BaseResponse baseResponse, BaseParser.DataFrom dataFrom) {
                hideCheckVersionProgressDialog(activity);

                // On success, datas being null means no update is needed. isMust "1" forces an
                // update, "0" offers one, and any other value shows nothing.
                if (baseResponse.resultCode == 0) {
                    mVersionResponse = (VersionResponse) baseResponse;
                    if (mVersionResponse.datas != null) {
                        // 版本需要更新
                        if ("1".equals(mVersionResponse.datas.isMust)) {
                            // Forced update: the single button opens the download Url in a browser
                            // and calls MainActivity.quit(). Neither back nor an outside touch
                            // dismisses the dialog, so that button is the only way out of it.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    builder.setTitle("升级提示");
                                    builder.setMessage("您当前的版本太旧啦!请升级至最新版本");
                                    builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AndroidUtils.launchBrowser(activity, mVersionResponse.datas.Url);
                                            MainActivity.quit();
                                        }
                                    });
                                    builder.setCancelable(false);
                                    AlertDialog dialog = builder.create();
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.show();
                                }
                            });
                        } else if ("0".equals(mVersionResponse.datas.isMust)) {
                            // Optional update: back closes the dialog but an outside touch does
                            // not. "Yes" opens the Url and "No" only closes the dialog.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    builder.setTitle("升级提示");
                                    builder.setMessage("饰优美饰有新版本啦!您是否要升级至最新版本?");
                                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            AndroidUtils.launchBrowser(activity, mVersionResponse.datas.Url);
                                        }
                                    });
                                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.setCancelable(true);
                                    AlertDialog dialog = builder.create();
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.show();
                                }
                            });
                        }
                    } else {
                        if (!background) {
                            AndroidUtils.showToast(activity, "您已是最新版本");
                        }
                    }
                } else {
                    // A server-side failure is shown only to a foreground check; background checks
                    // fail silently.
                    if (!background) {
                        AndroidUtils.showToast(activity, baseResponse.error);
                    }
                }
            }

            // A request error only removes the spinner; no message is shown, even for a foreground
            // check.
            @Override
            public void onRequestError(int requestCode, long taskID, ErrorInfo error) {
                hideCheckVersionProgressDialog(activity);

            }
        });
    }

}
