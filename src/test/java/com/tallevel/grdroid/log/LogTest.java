/*
 * Checks that the app's Log wrapper, at each of its five levels, records a null message as the
 * text "null" under the given tag, read back through Robolectric's ShadowLog.
 */
package com.tallevel.grdroid.log;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

	@Test
	public void nullMessagesAreLoggedAsNull() {
		// An Exception built without a message returns null from getMessage, so every call below
		// logs a null message.
		String nulo = new Exception().getMessage();
		Log.e("LogTest", nulo);
		Log.w("LogTest", nulo);
		Log.i("LogTest", nulo);
		Log.d("LogTest", nulo);
		Log.v("LogTest", nulo);

		List<ShadowLog.LogItem> registro = ShadowLog.getLogsForTag("LogTest");
		// There is one entry per level, so a level that dropped the null message would make this
		// count fall below five.
		assertEquals(5, registro.size());
		for (ShadowLog.LogItem linea : registro)
			assertEquals("null", linea.msg);
	}
}
