package com.talrator.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	private Backend backend;

	@Before
	public void setUp() throws Exception
	{
		Settings.Instance = null;
		backend = Backend.start();
	}

	@After
	public void tearDown()
	{
		backend.stop();
	}

	@Test
	public void startReachesGameActivityThroughSplashWithServerSettings() throws Exception
	{
		MyStartActivity start = Robolectric.buildActivity(MyStartActivity.class).create().get();
		Intent splash = shadowOf(start).getNextStartedActivity();
		assertEquals(MySplashScreen.class.getName(), splash.getComponent().getClassName());

		for (int i = 0; i < 100 && !Settings.Instance.isJsonRead(); i++)
			Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Settings.Instance.isJsonRead());
		assertEquals(1500, Settings.Instance.getSplashTimeOut());
		assertTrue(Settings.Instance.isUpdateAvailable());

		MySplashScreen screen = Robolectric.buildActivity(MySplashScreen.class, splash).create().get();
		ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals("air.com.ixdato.pickapet.chinese.AppEntry", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
