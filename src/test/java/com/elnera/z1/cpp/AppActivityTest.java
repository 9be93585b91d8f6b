/*
 * Checks AppActivity, PlatformManager and LuaJavaBridge under Robolectric. It covers start-up and
 * teardown registration, the back and volume keys, the Lua calls, push broadcasts, the toasts for
 * login and payment codes, push aliases and local notifications. setUp builds a fully set up
 * activity before each test and takes the PlatformManager singleton. Most checks read ShadowLog
 * messages or the latest toast, after running the main looper so that posted work has run.
 */
package com.elnera.z1.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.elnera.z1.mi.R;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	private ActivityController<AppActivity> controller;
	private AppActivity activity;
	private PlatformManager platform;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
		platform = (PlatformManager) PlatformManager.getInstance();
	}

	/**
	 * Matches the whole message exactly, not a prefix.
	 */
	static boolean logged(String tag, String msg) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(msg));
	}

	/** Runs the main looper until the message is logged, for at most five seconds. */
	static boolean awaitLog(String tag, String msg) throws InterruptedException {
		// Sleeps before each idle so that work on other threads can post its result first.
		for (int i = 0; i < 500 && !logged(tag, msg); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more check, so a message logged in the last round still counts.
		return logged(tag, msg);
	}

	private void keyUp(int keyCode) {
		activity.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		// Lets dialogs or toasts that the key handler posts appear before the checks run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the action, lets the main looper show any toast it posts, and returns the text of the
	 * latest toast.
	 */
	private String toastAfter(Runnable action) {
		action.run();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void startBuildsPlatformManagerAndRegistersPushAndReceiver() {
		assertSame(activity, Cocos2dxActivity.getContext());
		assertNotNull(platform);
		assertTrue(logged("MobClickCppHelper", "analytics started for com.elnera.z1.mi"));
		assertNotNull(MiCommplatform.getInstance());
		String token = UmengRegistrar.getRegistrationId(activity);
		// PushAgent.enable sets a new non-empty token and disable empties it, which the checks
		// after destroy rely on.
		assertFalse(token.isEmpty());
		assertTrue(logged("AppActivityExit", "push registered, device_token " + token));
		assertTrue(logged("PushAgent", "message channel AppPlatform11"));
		Intent push = new Intent("callback_receiver_action");
		assertEquals(1, shadowOf(activity.getApplication()).getReceiversForIntent(push).size());

		controller.destroy();
		// destroy must disable push and unregister the receiver.
		assertEquals("", UmengRegistrar.getRegistrationId(activity));
		assertTrue(logged("AppActivityExit", "push unregistered " + token));
		assertEquals(0, shadowOf(activity.getApplication()).getReceiversForIntent(push).size());
	}

	@Test
	public void backKeyOpensExitDialogThatNegativeCloses() {
		keyUp(KeyEvent.KEYCODE_BACK);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.exit), shadowOf(dialog).getTitle());
		assertEquals(activity.getString(R.string.cancel),
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		assertEquals(activity.getString(R.string.OK),
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());

		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		keyUp(KeyEvent.KEYCODE_BACK);
		// A second back press must build a new dialog rather than show the dismissed one again.
		assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void volumeKeysRaiseAndLowerMusic() {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		int volume = 5;
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		keyUp(KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		keyUp(KeyEvent.KEYCODE_VOLUME_DOWN);
		keyUp(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(volume - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void luaBridgeCallsLuaAndSetsLoginChannel() {
		LuaJavaBridge.finishElneraLogin(LuaJavaBridge.LOGIN_SUCCESS);
		LuaJavaBridge.finishWeixinLogin(LuaJavaBridge.LOGIN_FAILURE);
		LuaJavaBridge.OnGameExit();
		LuaJavaBridge.callbackLua("tip", 7);
		assertTrue(logged("Cocos2dxLuaJavaBridge", "global ElneraLoginSuccess(1)"));
		assertTrue(logged("Cocos2dxLuaJavaBridge", "global WeixinLoginSuccess(0)"));
		assertTrue(logged("Cocos2dxLuaJavaBridge", "global GameExit()"));
		// callbackLua with handler 7 must call the function with success and then release it, as
		// the fourth and fifth entries in that order.
		assertEquals("function 7(success)", ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").get(3).msg);
		assertEquals("release 7", ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").get(4).msg);

		LuaJavaBridge.weChatLogin("", 1);
		assertEquals(AppChannelConstant.WECHAT, LuaJavaBridge.m_LoginChannels);
		LuaJavaBridge.elneRaLogin("", 1);
		assertEquals(AppChannelConstant.ELNERA, LuaJavaBridge.m_LoginChannels);
	}

	@Test
	public void pushBroadcastLogsTextAndDeviceToken() {
		activity.sendBroadcast(new Intent("callback_receiver_action")
				.putExtra("callback_receiver_action", "hello"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("AppActivity", "CALLBACK_RECEIVER_ACTION_str hello"));
		assertTrue(logged("AppActivity", "device_token " + UmengRegistrar.getRegistrationId(activity)));
	}

	@Test
	public void loginCodesShowTheirToasts() {
		assertEquals("登录成功", toastAfter(platform::Android_Login));
		assertTrue(ShadowLog.getLogsForTag("XiaomiManager").stream()
				.anyMatch(item -> item.msg.startsWith("miLogin session:")));
		// -18006 toasts "in progress, don't repeat", and -1 toasts "login failed".
		assertEquals("正在执行，不要重复操作", toastAfter(() -> activity.finishLoginProcess(-18006, null)));
		assertEquals("登录失败", toastAfter(() -> activity.finishLoginProcess(-1, null)));
	}

	@Test
	public void purchaseHandsOrderAndRoleToXiaomi() {
		assertEquals("你还没有登陆，请先登陆", toastAfter(
				() -> platform.Android_OrderBuy("o1", 600, "a-b-c-d-42-30-1000-S1-Hero")));
		// Worked example: a-b-c-d-42-30-1000-S1-Hero gives roleId 42, lv 30, balance 1000,
		// serverName S1 and roleName Hero. The first four fields don't appear, and partyName and
		// vip don't come from the string.
		assertEquals("order o1 amount 600 extra Bundle[{serverName=S1, partyName=冰火, roleId=42, "
				+ "balance=1000, roleName=Hero, lv=30, vip=vip0}]",
				ShadowLog.getLogsForTag("MiCommplatform").get(0).msg);
		platform.Android_Login();
		// After login the payment answers -18003, expected to toast "purchase failed".
		assertEquals("购买失败", toastAfter(
				() -> platform.Android_OrderBuy("o2", 600, "a-b-c-d-42-30-1000-S1-Hero")));
	}

	@Test
	public void payCodesShowTheirToasts() {
		assertEquals("购买成功", toastAfter(() -> activity.finishPayProcess(0)));
		assertEquals("取消购买", toastAfter(() -> activity.finishPayProcess(-18004)));
		assertEquals("购买失败", toastAfter(() -> activity.finishPayProcess(-18003)));
		assertEquals("取消购买", toastAfter(() -> activity.finishPayProcess(-12)));
		assertEquals("操作正在进行中", toastAfter(() -> activity.finishPayProcess(-18006)));
		assertEquals("你还没有登陆，请先登陆", toastAfter(() -> activity.finishPayProcess(-102)));
	}

	@Test
	public void aliasIsAddedOffTheMainThreadAndReplacesThePreviousUser() throws Exception {
		platform.Android_addAlias("", 11);
		platform.Android_addAlias("u1", 11);
		// Aliases are added off the main thread, so this waits for the log instead of checking
		// once.
		assertTrue(awaitLog("PlatformManager", "alias was set successfully."));
		assertEquals(1, ShadowLog.getLogsForTag("PlatformManager").stream()
				.filter(item -> item.msg.equals("alias was set successfully.")).count());
		assertTrue(logged("PushAgent", "alias u1 of type AppPlatform11 on channel AppPlatform11"));

		platform.Android_addAlias("u2", 11);
		assertTrue(awaitLog("PushAgent", "alias u2 of type AppPlatform11 on channel AppPlatform11"));
		// false for u1 shows it was removed when u2 was added, leaving only u2 under
		// AppPlatform11.
		assertFalse(PushAgent.getInstance(activity).removeAlias("u1", "AppPlatform11"));
		assertTrue(PushAgent.getInstance(activity).removeAlias("u2", "AppPlatform11"));
	}

	@Test
	public void localNotificationIsPostedAtItsTimeReplacedAndCancelled() {
		NotificationManager manager = activity.getSystemService(NotificationManager.class);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		platform.addLocalNotificationAndroid(1, "first", 30);
		platform.addLocalNotificationAndroid(2, "second", 60);
		// At 59 seconds nothing has been posted, so the 30-second one was replaced before it
		// fired.
		looper.idleFor(Duration.ofSeconds(59));
		assertEquals(0, shadowOf(manager).getAllNotifications().size());
		looper.idleFor(Duration.ofSeconds(1));
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
		// Posted under id 1000, not under the 1 or 2 passed in.
		Notification notification = shadowOf(manager).getNotification(1000);
		assertEquals(activity.getString(R.string.app_name), shadowOf(notification).getContentTitle());
		assertEquals("second", shadowOf(notification).getContentText());
		assertEquals(com.elnera.open.R.drawable.icon, notification.icon);
		assertEquals(AppActivity.class.getName(), shadowOf(notification.contentIntent)
				.getSavedIntent().getComponent().getClassName());

		// Cancelling removes notifications already posted.
		platform.cancelAllLocalNotificationsAndroid();
		looper.idle();
		assertEquals(0, shadowOf(manager).getAllNotifications().size());

		// Cancelling right after adding keeps a pending notification from ever showing.
		platform.addLocalNotificationAndroid(3, "third", 60);
		platform.cancelAllLocalNotificationsAndroid();
		looper.idleFor(Duration.ofSeconds(60));
		assertEquals(0, shadowOf(manager).getAllNotifications().size());
	}
}
