/*
 * Checks CommonUtil.formatDuration, which takes seconds. Below 3600 it gives m:ss, and from 3600
 * it gives h:mm:ss. For example, 3725 s is 1 h 2 min 5 s, which gives "1:02:05".
 */
package kr.co.valbelor.android.blackbox.utill;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

	@Test
	public void formatDurationSwitchesFromShortToLongAtOneHour() {
		Context c = RuntimeEnvironment.getApplication();
		assertEquals("0:00", CommonUtil.formatDuration(c, 0));
		assertEquals("1:05", CommonUtil.formatDuration(c, 65));
		assertEquals("59:59", CommonUtil.formatDuration(c, 3599));
		assertEquals("1:00:00", CommonUtil.formatDuration(c, 3600));
		assertEquals("1:02:05", CommonUtil.formatDuration(c, 3725));
		assertEquals("10:00:09", CommonUtil.formatDuration(c, 36009));
	}
}
