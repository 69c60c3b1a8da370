/*
 * Shared helpers for the Robolectric tests. The store server runs in the same process, and every
 * wait is a loop that idles the main looper and sleeps briefly so background network threads can
 * answer. runUntil is the one waiting primitive; call, follow and the tests' own conditions build
 * on it. server asks the Dispatcher directly for expected data, while shoot and find inspect
 * views.
 */
package com.velvevio.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.Dispatcher;
import server.StoreServer;

/** What the tests share: the in-process server, running the main looper while the app waits, and the screens' pictures. */
public class TestSupport {

	public interface Condition {
		boolean holds() throws Exception;
	}

	public static void startServer() {
		StoreServer.start();
	}

	/** Runs the main looper, and the time that the app's timers and network calls take, until the condition holds. */
	public static void runUntil(String what, Condition condition) throws Exception {
		// At most 1500 rounds of 10 ms each, about 15 seconds. The sleep gives real time to the
		// threads that the paused looper does not run.
		for (int i = 0; i < 1500 && !condition.holds(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// A last idle and check, so an answer posted during the final sleep still counts before a
		// timeout is reported.
		shadowOf(Looper.getMainLooper()).idle();
		if (!condition.holds()) throw new AssertionError("timed out waiting for " + what);
	}

	/** Runs the main looper for about the given time, for answers that change nothing a test could wait for. */
	public static void runFor(long millis) throws Exception {
		// Runs millis / 10 rounds: 500 gives 50 rounds, and anything under 10 runs none.
		for (long i = 0; i < millis / 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Calls ApiHelper the way the screens do and runs the main looper until the answer arrives. */
	public static Result call(boolean socket, String className, String method, Object params) throws Exception {
		// A one-slot array lets the anonymous callback hand its result out. A callback that
		// delivers null looks like no answer, so the wait times out.
		final Result[] answer = new Result[1];
		ApiCallBack callBack = new ApiCallBack() {
			@Override
			public void receive(Result ret) {
				answer[0] = ret;
			}
		};
		Context ctx = RuntimeEnvironment.getApplication();
		if (socket) ApiHelper.getScoket(ctx, className, method, params, callBack);
		else ApiHelper.get(ctx, className, method, params, callBack);
		runUntil(className + "." + method, new Condition() {
			public boolean holds() {
				return answer[0] != null;
			}
		});
		return answer[0];
	}

	/** The server's own answer to a call, without the network: the test's view of what the store holds. */
	public static Object server(String classname, String method, Object params) {
		JSONObject data = new JSONObject();
		data.put("classname", classname);
		data.put("method", method);
		data.put("params", params);
		JSONObject envelope = new JSONObject();
		envelope.put("data", data);
		// The envelope mirrors the request shape {data: {classname, method, params}} and goes
		// straight to Dispatcher.handle. A non-zero code fails the test, with the server's msg as
		// the message.
		JSONObject answer = JSON.parseObject(Dispatcher.handle(envelope.toJSONString()));
		assertEquals(answer.getString("msg"), 0, answer.getIntValue("code"));
		return answer.get("result");
	}

	/** The activity that the given one started next, launched the way Android would. */
	public static <T extends Activity> T follow(final Activity from, Class<T> expected) throws Exception {
		final Intent[] next = new Intent[1];
		runUntil(expected.getSimpleName(), new Condition() {
			public boolean holds() {
				// getNextStartedActivity consumes the recorded intent, so the intent is kept once
				// seen. The final check in runUntil calls holds again and would otherwise lose it.
				if (next[0] == null) next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		assertNotNull(next[0].getComponent());
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		// Robolectric records the start but launches nothing, so the activity is built here from
		// that same intent.
		return Robolectric.buildActivity(expected, next[0]).setup().get();
	}

	/** Writes what the activity shows to target/screens/NAME.png. */
	public static void shoot(Activity activity, String name) throws Exception {
		View view = activity.getWindow().getDecorView();
		// createBitmap rejects a zero size, so a view not yet laid out gives a 1x1 picture instead
		// of an exception.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The first view of the given type under root. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View root, Class<T> type) {
		// Searches depth-first in child order, root included, and returns null when nothing under
		// root matches.
		if (type.isInstance(root)) return (T) root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}
}
