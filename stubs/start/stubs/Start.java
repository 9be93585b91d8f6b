/*
 * The start: stands in for the Cocos2d-x engine and the player. It runs AppActivity under
 * Robolectric, Android's host here, turns each line of standard input into what the engine, the
 * player or the push service would do, and prints what the app then shows (see README.md).
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.elnera.sdk.weibo.WBAuthActivity;
import com.elnera.z1.cpp.AppActivity;
import com.elnera.z1.cpp.LuaJavaBridge;
import com.elnera.z1.cpp.PlatformManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

/**
 * Runs one Robolectric test that starts the loopback login server, builds AppActivity, sets music
 * volume to half its maximum and then handles standard input line by line, calling perform and
 * then settle for each non-blank line. perform sends each line by its first word, and settle idles
 * the main looper 25 times with 20 ms sleeps, building any activity started meanwhile, and then
 * prints any new toast, a showing dialog, all notifications and the music volume. main exits with
 * 0 only when the test passes.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		System.setProperty("robolectric.logging", "stdout");
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private Application app;
	private AppActivity activity;
	private int toasts;

	@Test
	public void run() throws Exception {
		app = RuntimeEnvironment.getApplication();
		LoginServer.serve(app, new LoginServer());
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// a device's music volume starts midway (Robolectric's starts at 0, which nothing raises)
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
		settle();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			if (!line.trim().isEmpty()) {
				try {
					perform(line.trim());
				} catch (Exception e) {
					System.out.println("! " + e);
				}
				settle();
			}
		}
	}

	private void perform(String line) throws Exception {
		String[] word = line.split(" ", 2);
		String rest = word.length > 1 ? word[1] : "";
		if (word[0].startsWith("PlatformManager.")) {
			call(PlatformManager.class, PlatformManager.getInstance(), word[0], rest);
		} else if (word[0].startsWith("LuaJavaBridge.")) {
			call(LuaJavaBridge.class, null, word[0], rest);
		} else if (word[0].equals("key")) {
			int code = Integer.parseInt(rest);
			activity.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
		} else if (word[0].equals("button")) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(rest.equals("positive")
					? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		} else if (word[0].equals("push")) {
			activity.sendBroadcast(new Intent("callback_receiver_action")
					.putExtra("callback_receiver_action", rest));
		} else if (word[0].equals("wait")) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(rest)));
		} else if (word[0].equals("weibo")) {
			WBAuthActivity.login(activity, (result, id, userName, token) -> System.out.println(
					"loginFinish " + result + " " + id + " " + userName + " " + token));
		} else {
			System.out.println("? " + line);
		}
	}

	/** Calls the public method so named; the last String parameter takes the rest of the words. */
	private static void call(Class<?> type, Object target, String name, String rest) throws Exception {
		for (Method method : type.getMethods()) {
			if (method.getName().equals(name.substring(name.indexOf('.') + 1))) {
				Class<?>[] params = method.getParameterTypes();
				int last = Arrays.asList(params).lastIndexOf(String.class);
				String[] words = rest.split(" ", -1);
				Object[] values = new Object[params.length];
				for (int i = 0, w = 0; i < params.length; i++) {
					int end = i == last ? words.length - (params.length - 1 - i) : w + 1;
					String value = String.join(" ", Arrays.copyOfRange(words, w, end));
					w = end;
					values[i] = params[i] == int.class ? Integer.valueOf(value) : value;
				}
				method.invoke(target, values);
				return;
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** Runs the main looper while background work finishes, builds started activities, prints. */
	private void settle() throws Exception {
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(app).getNextStartedActivity();
			if (started != null) {
				Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
						.asSubclass(Activity.class), started).setup();
			}
			Thread.sleep(20);
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + " ["
					+ dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "] ["
					+ dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
		}
		for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
			System.out.println("notification: " + shadowOf(n).getContentTitle() + ": "
					+ shadowOf(n).getContentText());
		}
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		System.out.println("music volume: " + audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
