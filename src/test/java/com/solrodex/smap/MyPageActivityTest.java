package com.solrodex.smap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.solrodex.sgp.SgpApplication;
import com.solrodex.smap.migration.PrefsManager;
import com.solrodex.smap.scenario.ScenarioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The home's jobs, against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MyPageActivityTest {

	/** Runs the main looper until the app starts an activity of the class, or fails after 20 s. */
	static Intent waitForStart(Class<?> cls) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent().getClassName().equals(cls.getName())) {
				return next;
			}
			Thread.sleep(20);
		}
		throw new AssertionError(cls.getSimpleName() + " not started");
	}

	@Test
	public void firstStartUnpacksAndRegistersTheName() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SgpApplication.getInstance(app).setOwner("home-first-" + System.nanoTime(), "");
		PrefsManager.initInstance(app).putString("isFirstStarting", "true");

		Robolectric.buildActivity(MyPageActivity.class).setup();
		Intent reg = waitForStart(NameRegistrationActivity.class);
		assertTrue(new java.io.File(app.getFilesDir(), "content").list().length > 0);

		NameRegistrationActivity name = Robolectric.buildActivity(NameRegistrationActivity.class, reg).setup().get();
		((EditText) name.findViewById(name.getResourceIdTypeId("et_firstName"))).setText("Anna");
		((EditText) name.findViewById(name.getResourceIdTypeId("et_lastName"))).setText("Lee");
		name.findViewById(name.getResourceIdTypeId("iv_registBtn")).performClick();

		assertNotNull(waitForStart(InitialDataLoadActivity.class));
		assertEquals("Anna", ScenarioManager.getInstance().getFirstName());
		assertEquals("Lee", ScenarioManager.getInstance().getLastName());
	}
}
