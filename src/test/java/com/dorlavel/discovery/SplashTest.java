package com.dorlavel.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.MagazineServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	private MagazineServer server;

	@Before
	public void startServer() throws Exception {
		server = MagazineServer.start(8731, new File("stubs/data"));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void launchFetchesListAndCoversThenOpensShelf() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		Intent[] next = new Intent[1];
		Wait.until(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);

		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		File files = splash.getFilesDir();
		assertTrue(new File(files, "magazines.js").length() > 0);
		assertTrue(new File(files, "cover/com.dorlavel.mgz.1601.jpg").length() > 0);
		assertTrue(new File(files, "cover/com.dorlavel.mgz.1701.jpg").length() > 0);
	}
}
