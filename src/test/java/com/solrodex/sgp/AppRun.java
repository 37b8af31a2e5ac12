package com.solrodex.sgp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.vending.billing.BillingStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The program's start in its host. Robolectric plays Android's part: it creates the application
 * named by the manifest, answers the store's billing bind intent with the billing stand-in (unpaid),
 * has its external storage mounted,
 * starts the MAIN/LAUNCHER activity, lets the main looper run (past the
 * splash delay and the answers of the game-server stand-in) and starts each activity that the app
 * asks for, bringing back the screen beneath when one finishes. Each screen's class is printed and drawn to target/screens/NN-Class.png.
 * The person at the screen is played by -Drun.taps=id1,id2=text,...: in order, each view id is
 * touched (pressed and let go), or given the text after '=', once a screen showing it is in front;
 * list#N touches row N of the list with that id.
 * Started by run.sh; not part of the test suite (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
	private int shot;
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Deque<String> taps = new ArrayDeque<>(Arrays.asList(System.getProperty("run.taps", "").split(",")));
		taps.remove("");
		BillingStandIn.register(app);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		long seconds = Long.getLong("run.seconds", 60);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		show(launch);
		long end = System.currentTimeMillis() + seconds * 1000;
		while (System.currentTimeMillis() < end && !stack.isEmpty()) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				show(next);
				continue;
			}
			if (back() || tapped(stack.peek().get(), taps)) {
				continue;
			}
			Thread.sleep(100);
		}
		System.out.println("run: ended" + (stack.isEmpty() ? ", no screen left" : " on " + stack.peek().get().getClass().getName()));
	}

	private void show(Intent intent) throws Exception {
		ComponentName c = intent.getComponent();
		Class<? extends Activity> cls = Class.forName(c.getClassName()).asSubclass(Activity.class);
		if (!stack.isEmpty()) {
			stack.peek().pause().stop();
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		stack.push(controller);
		Activity a = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("run: screen " + cls.getName());
		draw(a, cls.getSimpleName());
	}

	/** Finished screens go, and the one beneath comes back to the front. */
	private boolean back() throws Exception {
		if (!stack.peek().get().isFinishing()) {
			return false;
		}
		while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
			stack.pop().pause().stop().destroy();
		}
		if (!stack.isEmpty()) {
			Activity a = stack.peek().restart().resume().get();
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("run: back to " + a.getClass().getName());
			draw(a, a.getClass().getSimpleName());
		}
		return true;
	}

	private boolean tapped(Activity a, Deque<String> taps) throws Exception {
		if (taps.isEmpty()) {
			return false;
		}
		String[] step = taps.peek().split("=", 2), row = step[0].split("#", 2);
		int id = a.getResources().getIdentifier(row[0], "id", a.getPackageName());
		View v = id == 0 ? null : a.getWindow().getDecorView().findViewById(id);
		if (v == null || !v.isShown()) {
			return false;
		}
		taps.pop();
		if (step.length > 1) {
			System.out.println("run: type " + step[0] + " = " + step[1]);
			((TextView) v).setText(step[1]);
			return true;
		}
		System.out.println("run: tap " + step[0]);
		if (row.length > 1) {
			AdapterView<?> list = (AdapterView<?>) v;
			int i = Integer.parseInt(row[1]);
			list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
			shadowOf(Looper.getMainLooper()).idle();
			return true;
		}
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
		draw(a, a.getClass().getSimpleName());
		return true;
	}

	private void draw(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File dir = new File("target/screens");
		dir.mkdirs();
		File f = new File(dir, String.format("%02d-%s.png", ++shot, name));
		try (FileOutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("run: drawn " + f.getPath());
	}
}
