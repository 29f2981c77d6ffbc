// Stands in for the platform's android.test.AndroidTestCase (served only as a jar of "Stub!" bodies): a JUnit 3 case whose host sets the context.
package android.test;

import android.content.Context;

import junit.framework.TestCase;

public class AndroidTestCase extends TestCase {

	protected Context mContext;

	/** The host sets the context before it runs the test methods. */
	public void setContext(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}
}
