package com.solrodex.sgp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The program's start in its host. Robolectric plays Android's part: it creates the application
 * named by the manifest, answers the store's billing bind intent with the billing stand-in (unpaid),
 * has its external storage mounted,
 * starts the MAIN/LAUNCHER activity, lets the main looper run (past the
 * splash delay and the answers of the game-server stand-in) and starts each activity that the app
 * asks for, bringing back the screen beneath when one finishes; an intent for another app is printed
 * and the run stays on the same screen. Each screen's class is printed and drawn to target/screens/NN-Class.png.
 * The person at the screen is played by -Drun.taps=id1,id2=text,...: in order, each view id is
 * touched (a finger pressed and let go on its middle), or given the text after '=', once a screen
 * showing it is in front; list#N touches row N of the list with that id; back presses the back key
 * and menu:ID picks that options-menu item (a number as it is) while no dialog shows;
 * dialog:positive|negative|neutral touches that button of the dialog showing, dialog:ID a view in it.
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
			if (back() || stepped(stack.peek().get(), taps)) {
				continue;
			}
			Thread.sleep(100);
		}
		System.out.println("run: ended" + (stack.isEmpty() ? ", no screen left" : " on " + stack.peek().get().getClass().getName()));
	}

	private void show(Intent intent) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ComponentName c = intent.getComponent();
		ResolveInfo r = c == null ? app.getPackageManager().resolveActivity(intent, 0) : null;
		if (r != null) {
			c = new ComponentName(r.activityInfo.packageName, r.activityInfo.name);
		}
		if (c == null || !c.getPackageName().equals(app.getPackageName())) {
			System.out.println("run: other app " + intent);
			return;
		}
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

	private boolean stepped(Activity a, Deque<String> taps) throws Exception {
		if (taps.isEmpty()) {
			return false;
		}
		String step = taps.peek();
		Dialog d = dialog(a);
		if (step.startsWith("dialog:")) {
			String which = step.substring(7);
			int button = which.equals("positive") ? DialogInterface.BUTTON_POSITIVE
					: which.equals("negative") ? DialogInterface.BUTTON_NEGATIVE
					: which.equals("neutral") ? DialogInterface.BUTTON_NEUTRAL : 0;
			View v = d == null ? null : button == 0 ? d.findViewById(id(a, which))
					: d instanceof AlertDialog ? ((AlertDialog) d).getButton(button) : null;
			if (v == null || !v.isShown()) {
				return false;
			}
			System.out.println("run: " + step);
			touch(v);
		} else if (step.equals("back")) {
			if (d != null) {
				return false;
			}
			System.out.println("run: back");
			long t = SystemClock.uptimeMillis();
			a.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
			a.dispatchKeyEvent(new KeyEvent(t, t + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
		} else if (step.startsWith("menu:")) {
			String name = step.substring(5);
			MenuBuilder menu = new MenuBuilder(a);
			MenuItem item = d == null && a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu)
					&& a.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu)
					? menu.findItem(name.matches("\\d+") ? Integer.parseInt(name) : id(a, name)) : null;
			if (item == null || !item.isVisible() || !item.isEnabled()) {
				return false;
			}
			System.out.println("run: " + step);
			a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		} else {
			String[] typed = step.split("=", 2), row = typed[0].split("#", 2);
			int id = id(a, row[0]);
			View v = id == 0 ? null : a.getWindow().getDecorView().findViewById(id);
			if (v == null || !v.isShown()) {
				return false;
			}
			if (typed.length > 1) {
				taps.pop();
				System.out.println("run: type " + typed[0] + " = " + typed[1]);
				((TextView) v).setText(typed[1]);
				return true;
			}
			System.out.println("run: tap " + step);
			if (row.length > 1) {
				AdapterView<?> list = (AdapterView<?>) v;
				int i = Integer.parseInt(row[1]);
				list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
			} else {
				touch(v);
			}
		}
		taps.pop();
		shadowOf(Looper.getMainLooper()).idle();
		draw(a, a.getClass().getSimpleName());
		return true;
	}

	private static int id(Activity a, String name) {
		return a.getResources().getIdentifier(name, "id", a.getPackageName());
	}

	/** The dialog of this screen now showing, if any. */
	private static Dialog dialog(Activity a) {
		Dialog shown = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			Context c = d.getContext();
			while (c != a && c instanceof ContextWrapper) {
				c = ((ContextWrapper) c).getBaseContext();
			}
			if (d.isShowing() && c == a) {
				shown = d;
			}
		}
		return shown;
	}

	/** What a finger on the middle of the view does: from its window's root, scrolled into sight. */
	private static void touch(View v) {
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		View root = v.getRootView();
		long t = SystemClock.uptimeMillis();
		if (root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		}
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
