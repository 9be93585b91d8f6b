/*
 * Runs the Weibo login through WBAuthActivity under Robolectric against a local HTTP server, one
 * server behaviour per test. Each test checks what loginFinish receives, the saved Weibo token,
 * the toasts and the autoLoginInfo preferences. login starts the flow from a fresh AppActivity and
 * keeps running the main looper and building each started activity until the test's condition
 * holds.
 */
package com.elnera.sdk.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.elnera.sdk.entity.Users;
import com.elnera.z1.cpp.AppActivity;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.LoginServer;

@RunWith(RobolectricTestRunner.class)
public class WBAuthActivityTest {

	/**
	 * A fresh AppActivity for each test; its preferences and its application are what the checks
	 * read.
	 */
	private Activity caller;
	/**
	 * Stays null in unreachableServerShowsNetworkError, which starts no server.
	 */
	private HttpServer server;
	/**
	 * One entry per loginFinish call, holding the result as text, the id, the user name and the
	 * token.
	 */
	private final List<String[]> finished = new ArrayList<>();

	@Before
	public void setUp() {
		caller = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		if (server != null) {
			// stop(0) shuts the server down without waiting for open exchanges.
			server.stop(0);
		}
	}

	private void serve(HttpHandler handler) throws IOException {
		server = LoginServer.serve(caller, handler);
	}

	private static HttpHandler answering(int code, String body) {
		// Answers every request with the same status and body.
		return exchange -> LoginServer.answer(exchange, code, body);
	}

	/** Logs in as the game does, building each started activity, until done (five seconds at most). */
	private void login(BooleanSupplier done) throws InterruptedException {
		// The listener only records each call; the loop below drives the flow forward.
		WBAuthActivity.login(caller, (result, id, userName, token) -> finished.add(
				new String[] { String.valueOf(result), id, userName, token }));
		// 500 rounds of at least 10 ms give the five-second cap, and the loop ends early once done
		// holds.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			// Runs the work queued on the main thread, such as callbacks posted back from
			// background requests.
			shadowOf(Looper.getMainLooper()).idle();
			// Robolectric records started activities instead of launching them, so each one is
			// built and set up here or the flow would stall.
			Intent started = shadowOf(caller.getApplication()).getNextStartedActivity();
			if (started != null) {
				Robolectric.buildActivity(WBAuthActivity.class, started).setup();
			}
			// Gives work on other threads, such as the HTTP request, time to finish before the
			// next round.
			Thread.sleep(10);
		}
	}

	private SharedPreferences autoLogin() {
		// The same file that util.AccessTokenKeeper wipes.
		return caller.getSharedPreferences("autoLoginInfo", Activity.MODE_PRIVATE);
	}

	@Test
	public void loginAuthorizesBindsAndThenReusesTheSavedToken() throws Exception {
		serve(new LoginServer());
		login(() -> finished.size() == 1);
		String weiboToken = AccessTokenKeeper.readAccessToken(caller).getToken();
		assertEquals("true", finished.get(0)[0]);
		assertNotNull(finished.get(0)[1]);
		// The user name given to loginFinish is expected to be the Weibo uid.
		assertEquals(AccessTokenKeeper.readAccessToken(caller).getUid(), finished.get(0)[2]);
		assertTrue(autoLogin().getBoolean("thirdLogin", false));
		assertEquals(1, ShadowToast.shownToastCount());

		login(() -> finished.size() == 2);
		assertEquals(finished.get(0)[1], finished.get(1)[1]);
		// Same account, but each binding returns a new server token.
		assertNotEquals(finished.get(0)[3], finished.get(1)[3]);
		// Reused, not replaced, because the saved token is still valid.
		assertEquals(weiboToken, AccessTokenKeeper.readAccessToken(caller).getToken());
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void refusedBodyFailsTheLogin() throws Exception {
		serve(answering(200, "{}"));
		login(() -> ShadowToast.showedToast("登录失败"));
		assertTrue(ShadowToast.showedToast("登录失败"));
		assertFalse(Users.getLogin_Result());
		assertTrue(finished.isEmpty());
	}

	@Test
	public void status416ClearsTheWeiboTokenAndLogsInAgain() throws Exception {
		LoginServer binding = new LoginServer();
		// An array so the lambda can count requests: the first gets 416 and later ones go to
		// binding.
		int[] requests = { 0 };
		serve(exchange -> {
			if (requests[0]++ == 0) {
				LoginServer.answer(exchange, 416, "{\"msg\":\"token expired\"}");
			} else {
				binding.handle(exchange);
			}
		});
		login(() -> finished.size() == 1);
		assertEquals("true", finished.get(0)[0]);
		assertEquals(2, requests[0]);
		assertEquals(2, ShadowToast.shownToastCount()); // authorized twice
	}

	@Test
	public void status417ClearsAutoLoginAndAsksToLogInAgain() throws Exception {
		autoLogin().edit().putBoolean("thirdLogin", true).commit();
		serve(answering(417, "{\"msg\":\"账号异常\"}"));
		login(() -> ShadowToast.showedToast("账号异常，请退出重新登陆"));
		assertTrue(ShadowToast.showedToast("账号异常，请退出重新登陆"));
		assertFalse(autoLogin().contains("thirdLogin"));
	}

	@Test
	public void otherStatusShowsTheServerMessage() throws Exception {
		serve(answering(500, "{\"msg\":\"服务器维护中\"}"));
		login(() -> ShadowToast.showedToast("服务器维护中"));
		assertTrue(ShadowToast.showedToast("服务器维护中"));
		assertFalse(Users.getLogin_Result());
	}

	@Test
	public void unreachableServerShowsNetworkError() throws Exception {
		login(() -> ShadowToast.showedToast("网络异常，请检查网络后重试"));
		assertTrue(ShadowToast.showedToast("网络异常，请检查网络后重试"));
		assertTrue(finished.isEmpty());
	}
}
