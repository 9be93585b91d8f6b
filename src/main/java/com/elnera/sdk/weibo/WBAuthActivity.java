/*
 * Signs a user in through Weibo, then trades the Weibo token for a game account on the backend.
 * login() stores the caller's context and callback in static fields and starts this activity.
 * onCreate either reuses a saved token that is still valid or starts SSO authorization, whose
 * result reaches AuthListener through onActivityResult. doLogin sends the uid and token as a
 * third-party binding request; on success it fills Users, reports to the stored callback and sets
 * the third-party auto-login flag. The statics are read in onCreate and in the response handlers,
 * so login() must run before the activity is created.
 */
package com.elnera.sdk.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.elnera.debug.ZqDebug;
import com.elnera.sdk.LoginDialogDefault;
import com.elnera.sdk.ZQException;
import com.elnera.sdk.ElneraSDK;
import com.elnera.sdk.ElneraSDKInterface;
import com.elnera.sdk.entity.Users;
import com.elnera.sdk.net.HttpUtil;
import com.elnera.sdk.net.RequestListener;
import com.elnera.sdk.util.CusProcessDialog;
import com.elnera.sdk.util.PropertiesUtil;

import java.io.IOException;
import java.util.Properties;

/**
 * 微博SDK授权页面
 */
public class WBAuthActivity extends Activity {

	/**
	 * Set only by login(). onCreate and doLogin read it, and the non-200 response branches cast it
	 * to Activity, so login() must receive an Activity.
	 */
	private static Context mContext;
	/**
	 * Receives loginFinish after a successful binding; the 416 branch passes it back into login()
	 * so the retry reports to the same caller.
	 */
	private static ElneraSDKInterface mCallback;
	private CusProcessDialog cusProcessDialogLogin;
	private SharedPreferences spAutoLogin;
	/**
	 * A new instance is created on each doLogin call, and only the 417 branch uses it, to clear
	 * its saved token.
	 */
	private static com.elnera.sdk.util.AccessTokenKeeper accessTokenKeeper;

	/**
	 * Both statics are assigned before startActivity because onCreate and the response handlers
	 * read them.
	 */
	public static void login(Context context, ElneraSDKInterface callback) {
		mContext = context;
		mCallback = callback;
		// 建立Intent
		Intent intent = new Intent(mContext, WBAuthActivity.class);
		mContext.startActivity(intent);
	}

    /** 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能  */
    private Oauth2AccessToken mAccessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Orientation follows ElneraSDK.sStatus. Any other value leaves the system default in
		// place.
		if (ElneraSDK.sStatus == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏
		} else if (ElneraSDK.sStatus == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 横屏
		}
    	// Holds the thirdLogin flag that the successful response sets.
    	spAutoLogin = WBAuthActivity.this.getSharedPreferences("autoLoginInfo", MODE_PRIVATE);
        // 从 SharedPreferences 中读取上次已保存好 AccessToken 等信息，
        // 第一次启动本应用，AccessToken 不可用
        mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
        
        cusProcessDialogLogin = new CusProcessDialog(mContext, "登录中...", false);
        
        // A saved token that is still valid skips Weibo authorization and goes straight to the
        // backend; a missing or expired one falls through to SSO.
        if (mAccessToken != null && mAccessToken.isSessionValid()) {
        	doLogin(mAccessToken);
        }else {
        	// The Weibo app credentials come from thirdlogin.properties; a missing key makes
        	// getProperty return null, and that null is passed to AuthInfo unchanged.
        	Properties pp = PropertiesUtil.getProperties(mContext, "thirdlogin.properties");
            String APP_KEY = pp.getProperty("WB_APP_KEY");
            String SCOPE = pp.getProperty("WB_SCOPE");
            String REDIRECT_URL = pp.getProperty("WB_REDIRECT_URL");
    		mAuthInfo = new AuthInfo(this, APP_KEY, REDIRECT_URL, SCOPE);
    		mSsoHandler = new SsoHandler(this, mAuthInfo);
    		// The outcome arrives in AuthListener, which calls doLogin itself when the token is
    		// valid.
    		mSsoHandler.authorize(new AuthListener());
        }
    }
    
	private AuthInfo mAuthInfo;
    /** 注意：SsoHandler 仅当 SDK 支持 SSO 时有效 */
    private SsoHandler mSsoHandler;
    
	/**
	 * Exchanges the Weibo uid and token for a game session. The request is asynchronous and the
	 * activity finishes right after sending it, so the listener below outlives this screen and
	 * shows its messages through mContext.
	 */
	private void doLogin(Oauth2AccessToken accessToken) {
		// 第三方用户ID
		final String openid = accessToken.getUid();
		
		accessTokenKeeper = new com.elnera.sdk.util.AccessTokenKeeper(mContext);
		
		// Third-party type sent to the server; on success the same value is stored in
		// LoginDialogDefault.thirdType.
		String thirdtype = "3";
		String wb_accesstoken = accessToken.getToken();
		// The expiry time is sent as a decimal string, e.g. a getExpiresTime of 86400 becomes
		// "86400".
		String expires_in = "" + accessToken.getExpiresTime();
		String adverinfo = ElneraSDK.getAdvertInfo(mContext);
		String gameid = ElneraSDK.getGameId(mContext);
		String referrer = "0";
		
		// All three listener callbacks dismiss this dialog, so every response path closes it.
		cusProcessDialogLogin.show();
		
		String url = HttpUtil.elneRa_PhoneThirdBinding(mContext,
				thirdtype, openid, wb_accesstoken, expires_in, adverinfo,
				gameid, referrer);
		HttpUtil.elneRa_DoGet(url, new RequestListener() {

			@Override
			public void onError(ZQException e) {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						cusProcessDialogLogin.dismiss();
						Toast.makeText(mContext, "网络异常，请检查网络后重试",
								Toast.LENGTH_LONG).show();
					}
				});
			}
			
			@Override
			public void onIOException(IOException e) {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						cusProcessDialogLogin.dismiss();
						Toast.makeText(mContext, "网络异常，请检查网络后重试",
								Toast.LENGTH_LONG).show();
					}});
			}

			@Override
			public void onComplete(int httpCode, final String response) {

				ZqDebug.debug("response", response);
				cusProcessDialogLogin.dismiss();
				// 200 only means the HTTP call worked; whether login succeeded is decided by
				// parsing the body.
				if (httpCode == 200) {
					String reserved = HttpUtil.elneRa_AnalyticalThirdLoginData(WBAuthActivity.this, response);
					
					// A null parser result is treated as a failed login and recorded with
					// Users.setLoginResult(false).
					if (reserved == null) {
						Toast.makeText(mContext, "登录失败",
								Toast.LENGTH_LONG).show();
						
						Users.setLoginResult(false);
					} else {
						
						LoginDialogDefault.thirdType = "3";

						// The username is set to the Weibo uid before loginFinish, so the callback
						// receives it along with the parsed id and token.
						Users.setLogin_userName(openid);
						mCallback.loginFinish(Users.getLogin_Result(),
								Users.getLogin_id(), Users.getLogin_userName(),
								Users.getLogin_tocken());
						spAutoLogin.edit().putBoolean("thirdLogin", true).commit();

						LoginDialogDefault.closeLoginDialog();
					}
				} else if (httpCode == 416) {
					((Activity) mContext).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// On 416 the saved Weibo token is dropped and login() restarts this
							// activity, which then goes through SSO because no valid token
							// remains.
							Users.setLoginResult(false);
							AccessTokenKeeper.clear(WBAuthActivity.this);
							WBAuthActivity.login(mContext, mCallback);
						}
					});
				} else if (httpCode == 417) {
					((Activity) mContext).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// On 417 the token is cleared through the util AccessTokenKeeper, a
							// different class from the one read in onCreate, and the server's
							// message is shown with a request to sign in again.
							accessTokenKeeper.cleanAccessToken();
							Toast.makeText(
									mContext,
									HttpUtil.getHttpErrorMsg(response)
											+ "，请退出重新登陆",
									Toast.LENGTH_LONG).show();
						}
					});
				} else {
					((Activity) mContext).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Any other status shows the server's error text and marks the login
							// as failed.
							Toast.makeText(mContext,
									HttpUtil.getHttpErrorMsg(response),
									Toast.LENGTH_LONG).show();
							Users.setLoginResult(false);
						}
					});
				}
			}
		});
		
		// Finishes as soon as the request is queued, so the response is handled after this screen
		// has closed.
		this.finish();
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (mSsoHandler != null) {
            // Hands the SSO result to SsoHandler, which delivers it to AuthListener; the activity
            // then finishes whatever the outcome.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            
            finish();
        }
    }
	
	/**
     * 微博认证授权回调类。
     * 1. SSO 授权时，需要在 {@link #onActivityResult} 中调用 {@link SsoHandler#authorizeCallBack} 后，该回调才会被执行。
     * 2. 非 SSO 授权时，当授权结束后，该回调就会被执行。
     * 当授权成功后，请保存该 access_token、expires_in、uid 等信息到 SharedPreferences 中。
     */
    private class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // Only a valid token is saved and used. The invalid branch shows the returned code, if
            // any, and does not finish; in the SSO path onActivityResult does that.
            if (mAccessToken.isSessionValid()) {
                // 保存 Token 到 SharedPreferences
                AccessTokenKeeper.writeAccessToken(WBAuthActivity.this, mAccessToken);
                
                doLogin(mAccessToken);
                
                Toast.makeText(WBAuthActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
            } else {
                // 当您注册的应用程序签名不正确时，会收到 Code，请确保签名正确
                String code = values.getString("code");
                String message = "授权失败";
                // The code is appended on a new line only when it is present and non-empty.
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(WBAuthActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(WBAuthActivity.this, "授权取消", Toast.LENGTH_LONG).show();
            
            // Cancel and exception both close the screen without calling the login callback.
            WBAuthActivity.this.finish();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(WBAuthActivity.this,
                    "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
            
            WBAuthActivity.this.finish();
        }
    }
}
