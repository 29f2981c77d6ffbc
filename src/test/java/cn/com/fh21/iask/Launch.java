package cn.com.fh21.iask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import android.view.View;

/**
 * The start: the app as Android would launch it (IaskApplication, then the launcher MainActivity)
 * against the backend replacement; prints what each tab of the home shows and writes screenshots.
 * Run with: mvn -q test -Dtest=Launch
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTest {

	private static final int[] TABS = { R.id.fl_home, R.id.fl_msg, R.id.fl_near, R.id.fl_member };

	@Test
	public void start() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleFor(1500);
		for (int i = 0; i < TABS.length; i++) {
			View tab = main.findViewById(TABS[i]);
			tab.performClick();
			idleFor(1000);
			System.out.println("== tab " + (i + 1) + " ==");
			System.out.print(visibleTexts(main.getWindow().getDecorView()));
			System.out.println("screenshot: " + screenshot(main, "home-tab" + (i + 1)));
		}
		main.findViewById(TABS[0]).performClick();
	}
}
