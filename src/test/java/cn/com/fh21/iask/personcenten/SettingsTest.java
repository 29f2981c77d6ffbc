/*
 * Checks that the new-message switch on the Install screen stores its state and starts or stops
 * the polling alarm. After each click the test reads the alarm manager's shadow, then opens a
 * fresh Install activity to see that the checkbox comes back from the stored value.
 */
package cn.com.fh21.iask.personcenten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.CheckBox;
import cn.com.fh21.iask.AppTest;
import cn.com.fh21.iask.R;
import cn.com.fh21.iask.service.SharedPrefsUtil;

/** Settings (Install): the new-message switch, stored and starting or stopping the polling. */
public class SettingsTest extends AppTest {

	@Test
	public void newMessageSwitch() {
		Context app = RuntimeEnvironment.getApplication();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// One alarm is already scheduled before the screen opens, so the switch starts in the on
		// state.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		CheckBox toggle = Robolectric.buildActivity(Install.class).setup().get().findViewById(R.id.mCheckSwithcButton);
		assertTrue(toggle.isChecked());

		toggle.performClick();
		// The default passed here is true, so reading false proves that false was really stored.
		assertFalse(SharedPrefsUtil.getValue(app, "newmassgeswitch", true));
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		CheckBox again = Robolectric.buildActivity(Install.class).setup().get().findViewById(R.id.mCheckSwithcButton);
		assertFalse(again.isChecked());

		again.performClick();
		// Here the default is false, so only a stored true passes.
		assertTrue(SharedPrefsUtil.getValue(app, "newmassgeswitch", false));
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
	}
}
