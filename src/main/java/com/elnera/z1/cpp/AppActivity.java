/*
 * Runs the Cocos2d-x game screen and connects the platform manager, Umeng analytics and push, and
 * the Xiaomi game SDK. onCreate creates PlatformManager before the push channel reads its platform
 * type, initializes the Xiaomi SDK, enables push and registers a broadcast receiver that onDestroy
 * unregisters. Xiaomi login and payment results become integer message codes on handler, which
 * shows toasts on the main thread; a successful login is also passed to native code through
 * KPlatformLogin. The back key routes exits through PlatformManager.exitGame, while
 * exitGame_xiaomi reaches the exit confirmation dialog through message 10000.
 */
package com.elnera.z1.cpp;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.mobclickcpp.MobClickCppHelper;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppType;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;
import com.elnera.z1.mi.R;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity implements OnPayProcessListener,OnLoginProcessListener{

	private static String TAG = "AppActivity";
	/**
	 * Public and static; each init_SDK call replaces it.
	 */
	public static MiAppInfo appInfo;
	
	//PlatformManager
	private PlatformManager mPMgr;
	//LuaJavaBridge
	private LuaJavaBridge mLuaJavaBridge;
	
	public AlertDialog m_AlertDialog;
	/**
	 * Static, so every instance of this activity shares it; mHandler dismisses and clears it on
	 * STOP_SPLASH.
	 */
	private static AlertDialog m_splashDialog; //开屏的dialog
	private static final int STOP_SPLASH = 1;  //关闭开屏的标志
	private AlertDialog mAlertDialog;
	/**
	 * Set by exitGame_xiaomi and cleared when message 10000 is handled, so each exit request shows
	 * the dialog at most once.
	 */
	private static boolean isOperateExit = false;

	private PushAgent mPushAgent;
	private CallbackReceiver callbackReceiver;

	//收到关闭开屏的消息后 sleep 3秒再去掉开屏Dialog
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case STOP_SPLASH:
					try {
						// The sleep runs on this Handler's thread and holds it for 3000 ms before
						// the splash dialog is dismissed.
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The null check makes a repeated STOP_SPLASH do nothing once the dialog is
					// gone.
					if (m_splashDialog != null) {
						m_splashDialog.dismiss();
						m_splashDialog = null;
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化PlatformManager、并传入Activity（GLSurfaceView）
		mPMgr = new PlatformManager(this.getContext(), AppActivity.class);
		mPMgr.PlatformManager_AppActivity(this);
		// 友盟初始化
		MobClickCppHelper.init(this);
		// 音量控制器
		this.mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

		// Login and OrderBuy depend on the Xiaomi SDK initialized here.
		init_SDK(); //初始化SDK
		
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart(); // 统计应用启动数据
		// 注册推送服务
		mPushAgent.enable(AppActivityExit.mRegisterCallback);
		// 设置消息推送渠道
		mPushAgent.setMessageChannel("AppPlatform" + mPMgr.getPlatformType());
		
		callbackReceiver = new CallbackReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("callback_receiver_action");
		// Registered here and unregistered in onDestroy; only intents with action
		// callback_receiver_action reach CallbackReceiver.
		registerReceiver(callbackReceiver, filter);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.d(TAG, "onActivityResult");
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.d(TAG," onKeyUp " + keyCode + " " + event.getKeyCode() + " " + event.getRepeatCount());

		// 返回键退出游戏
		boolean ret = false;
		// Only an event with repeat count 0 triggers exit, and the key is consumed even when mPMgr
		// is null.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {			
			//应用退出接口
			if(mPMgr != null){
				mPMgr.exitGame();
			}
			ret = true;
		}
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {  //音量感应键――加
			// Volume keys adjust the music stream with the system volume UI and are consumed
			// instead of being passed to super.
			mAudioManager.adjustStreamVolume(  
	                AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,  
	                AudioManager.FLAG_SHOW_UI); 
			ret = true;
		}
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {  //音量感应键――减
			mAudioManager.adjustStreamVolume(  
	                AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,  
	                AudioManager.FLAG_SHOW_UI);
			ret = true;
		}
		else {
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent() calls return the newest one.
		setIntent(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mPushAgent != null) {
			// 注销推送服务
			mPushAgent.disable(AppActivityExit.mUnregisterCallback);
		}
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(callbackReceiver);
	}

	//音量键
	private AudioManager mAudioManager;

	/**
	 * Shows the exit confirmation only when no dialog is tracked and the activity is not
	 * finishing. Both buttons reset mAlertDialog so a later request can build a new one; OK also
	 * finishes the activity and ends the process with System.exit(0).
	 */
	private void showExitDialog() {

		if (mAlertDialog == null) {
			if (this.isFinishing()) {
				mAlertDialog = null;
			} else {
				try {
					mAlertDialog =
							new AlertDialog.Builder(this).setTitle(R.string.exit)
									.setNegativeButton(R.string.cancel,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface arg0, int arg1) {
													mAlertDialog = null;
												}
											}).setPositiveButton(R.string.OK,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface arg0, int arg1) {
													mAlertDialog = null;
													AppActivity.this.finish();
													System.exit(0);
												}
											}).create();
					mAlertDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	//小米系列
	public void exitGame_xiaomi(){
		// The flag is set before posting 10000 because the handler ignores that message unless the
		// flag is true.
		isOperateExit = true;
		handler.sendEmptyMessage(10000);
	}

	/**
	 ***************************************************
	 * <p>功能: 小米SDK初始化
	 * <p>参数: void
	 * <p>返回: void
	 ***************************************************
	 */
	public void init_SDK() {

		Log.d("XiaomiManager", "AppActivity init_SDK");
		appInfo = new MiAppInfo();
		appInfo.setAppId("YOUR_MI_APP_ID");
		appInfo.setAppKey("YOUR_MI_APP_KEY");
		appInfo.setAppType(MiAppType.online);
		appInfo.setOrientation(ScreenOrientation.horizontal);
		// Registers appInfo with the SDK; Login and OrderBuy later call
		// MiCommplatform.getInstance().
		MiCommplatform.Init(AppActivity.this, appInfo);
	}

	/**
	 ***************************************************
	 * <p>功能: 小米登录接口
	 * <p>参数: null
	 * <p>返回: null
	 ***************************************************
	 */
	public void Login() {
		Log.d("XiaomiManager", "AppActivity xiaomiLogin");
		// This activity serves as both context and listener, so the result arrives in
		// finishLoginProcess.
		MiCommplatform.getInstance().miLogin( this, this);
	}

	/**
	 ***************************************************
	 * <p>功能: 小米支付接口
	 * <p>参数: void
	 * <p>返回: void
	 ***************************************************
	 */
	public void OrderBuy(String pOrder, int money, String pParam1) {

		Log.d("XiaomiManager", "AppActivity xiaomiOrderBuy");
		// pParam1 needs at least nine dash-separated fields. Fields 4 to 8 are used and 0 to 3 are
		// ignored, and fewer fields throw ArrayIndexOutOfBoundsException. For
		// "a-b-c-d-1001-30-500-S1-Hero", roleId is 1001, lv is 30, balance is 500, serverName is
		// S1 and roleName is Hero. A dash inside a value shifts every later field.
		String[] Param = pParam1.split("-");

		MiBuyInfo miBuyInfo = new MiBuyInfo();
		miBuyInfo.setCpOrderId(pOrder);
		miBuyInfo.setCpUserInfo("CpUserInfo_xiaomi");
		miBuyInfo.setAmount(money);
		Bundle mBundle = new Bundle();
		mBundle.putString("balance", Param[6]);
		mBundle.putString("vip", "vip0");
		mBundle.putString("lv", Param[5]);
		mBundle.putString("partyName", "冰火");
		mBundle.putString("roleName", Param[8]);
		mBundle.putString("roleId", Param[4]);
		mBundle.putString("serverName", Param[7]);
		miBuyInfo.setExtraInfo(mBundle); // 设置支付调起界面的的用户信息。

		// With this activity as listener, the result arrives in finishPayProcess.
		MiCommplatform.getInstance().miUniPay(AppActivity.this, miBuyInfo, this);
	}

	@Override
	public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
		// Code 0 is success: the uid and session go to native code first, then message 30000 shows
		// a toast. -18006 maps to 70000 and any other code maps to 40000.
		if (code == 0) {
			long uid = accountInfo.getUid();
			String session = accountInfo.getSessionId();
			Log.d("XiaomiManager", "miLogin uid:".concat(String.valueOf(uid)));
			Log.d("XiaomiManager", "miLogin session:".concat(session));

			KPlatformLogin.LoginCallback(0, String.valueOf(uid), session);
			handler.sendEmptyMessage(30000);
		} else if (-18006 == code) {
			handler.sendEmptyMessage(70000);
		} else {
			handler.sendEmptyMessage(40000);
		}
	}

	@Override
	public void finishPayProcess(int code) {
		// The payment code becomes the message what unchanged, so it shares the switch with the
		// login and exit codes; e.g. 0 shows the purchase-success toast and -102 asks the user to
		// log in.
		handler.sendEmptyMessage(code);
	}

	/**
	 * Bound to the main thread, where the activity is constructed, so SDK callbacks that post here
	 * show their toasts there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 30000:
					Toast.makeText(AppActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
					break;
				case 70000:
					Toast.makeText(AppActivity.this, "正在执行，不要重复操作",
							Toast.LENGTH_SHORT).show();
					break;
				case 40000:
					Toast.makeText(AppActivity.this, "登录失败", Toast.LENGTH_SHORT)
							.show();
					break;
				case 0:
					Toast.makeText(AppActivity.this, "购买成功", Toast.LENGTH_SHORT).show();
					break;
				case -18004:
				case -12:
					Toast.makeText(AppActivity.this, "取消购买", Toast.LENGTH_SHORT)
							.show();
					break;
				case -18003:
					Toast.makeText(AppActivity.this, "购买失败", Toast.LENGTH_SHORT)
							.show();
					break;
				case -18006:
					Toast.makeText(AppActivity.this, "操作正在进行中", Toast.LENGTH_SHORT)
							.show();
					break;
				case -102:
					Toast.makeText(AppActivity.this, "你还没有登陆，请先登陆",
							Toast.LENGTH_SHORT).show();
					break;
				case 10000:
					// Acts only after exitGame_xiaomi. Clearing mAlertDialog first means
					// showExitDialog builds a new dialog even if one was tracked.
					if (isOperateExit) {
						isOperateExit = false;
						mAlertDialog = null;
						showExitDialog();
					}
					break;
				default:
					break;
			}
		}
	};

	class CallbackReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra uses the same key as the action; it is read here and then logged by the
			// runnable on mHandler's thread.
			final String callbackReceiverAction = intent
					.getStringExtra("callback_receiver_action");
			if (intent.getAction().equals("callback_receiver_action")) {
				// 打印出服务端的透传信息
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						Log.d(TAG, "CALLBACK_RECEIVER_ACTION_str " + callbackReceiverAction);
						// The push registration id is looked up when the broadcast arrives and is
						// only logged.
						String device_token = UmengRegistrar.getRegistrationId(AppActivity.this);
						Log.d(TAG, "device_token " + device_token);
					}
				});
			}
		}

	}

}
