/*
 * Checks that the splash screen starts AppEntry and finishes after three seconds by advancing the
 * main looper's clock: at 2900 ms nothing has started, and at 3000 ms AppEntry has.
 */
package com.talrator.splashscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MySplashScreenTest
{
	@Test
	public void splashLayoutThenAppEntryAfterThreeSeconds()
	{
		MySplashScreen splash = Robolectric.buildActivity(MySplashScreen.class).setup().get();
		// Stopping 100 ms short of the mark makes an early start fail the test.
		ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals("air.com.ixdato.pickapet.chinese.AppEntry", shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertEquals(true, splash.isFinishing());
	}
}
