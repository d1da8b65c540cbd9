/*
 * Launches Splash against the served catalogue and checks what it leaves in the files folder: the
 * list saved as magazines.js, a cover per issue under cover/, and both progress views at 100%
 * before MainActivity starts. Other cases cover a saved list with lower versions and a stopped
 * server. They also use a hand-made server that breaks a cover download or answers with an empty
 * body or an empty list.
 */
package com.dorlavel.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.res.ViewResIds;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends ShelfBase {
	private final File files = RuntimeEnvironment.getApplication().getFilesDir();
	private final File list = new File(files, "magazines.js");

	private void launchOpensShelf() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		Intent next = next(splash);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(100, ((ProgressBar) splash.findViewById(ViewResIds.progressBar)).getProgress());
		assertEquals("載入進度 100%", ((TextView) splash.findViewById(ViewResIds.progressText)).getText().toString());
	}

	@Test
	public void launchFetchesListAndCoversThenOpensShelf() throws Exception {
		launchOpensShelf();
		String js = new String(Files.readAllBytes(list.toPath()), "UTF-8");
		for (String id : new String[] {"1601", "1607", "1701"}) {
			assertTrue(js.contains("\"productId\":\"com.dorlavel.mgz." + id));
			assertTrue(new File(files, "cover/com.dorlavel.mgz." + id + ".jpg").length() > 0);
		}
	}

	@Test
	public void listedVersionAboveRecordedDeletesIssueFolderAndKeepsCoversOnDisk() throws Exception {
		String mags = new String(Files.readAllBytes(new File(ServerRule.DATA, "mags.json").toPath()), "UTF-8");
		// String.replace turns every version 2 in the served list into 1, so the saved copy is
		// older than what is served. After launch, mag1701, which holds a section.js, is gone,
		// while mag1601 stays.
		Files.write(list.toPath(), mags.replace("\"version\": 2", "\"version\": 1").getBytes("UTF-8"));
		File cover = new File(files, "cover/com.dorlavel.mgz.1601.jpg");
		cover.getParentFile().mkdirs();
		Files.write(cover.toPath(), new byte[] {7});
		assertTrue(new File(files, "mag1701/S1").mkdirs() && new File(files, "mag1601/S1").mkdirs());
		Files.write(new File(files, "mag1701/section.js").toPath(), new byte[] {1});
		launchOpensShelf();
		assertFalse(new File(files, "mag1701").exists());
		assertTrue(new File(files, "mag1601/S1").exists());
		// The one-byte cover survives as it was and is not fetched again.
		assertEquals(1, cover.length());
	}

	@Test
	public void unreachableServerGoesOnWithListOnDiskOrNone() throws Exception {
		server.after();
		// With the server stopped and nothing saved, the shelf is empty. With a saved list, the
		// launch still opens the shelf and leaves that file unchanged in size.
		assertEquals(0, openShelf().adapter.getItemCount());
		Files.copy(new File(ServerRule.DATA, "mags.json").toPath(), list.toPath());
		launchOpensShelf();
		assertEquals(Files.size(new File(ServerRule.DATA, "mags.json").toPath()), list.length());
	}

	@Test
	public void droppedCoverIsNotKeptAndEmptyAnswerOrListStillOpensShelf() throws Exception {
		server.after();
		String[] body = {"[{\"productId\":\"com.dorlavel.mgz.1601\",\"coverUrl\":\"http://localhost:8731/c.jpg\"}]"};
		// Takes over the port that the stopped ServerRule used.
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8731), 0);
		s.createContext("/", ex -> {
			ex.getResponseHeaders().set("Connection", "close");
			if (ex.getRequestURI().getPath().endsWith(".jpg")) {
				// A length of 0 makes HttpServer send a chunked body; throwing after 300 bytes
				// ends it without the closing chunk, so the cover read fails partway.
				ex.sendResponseHeaders(200, 0);
				ex.getResponseBody().write(new byte[300]);
				ex.getResponseBody().flush();
				throw new IOException("connection dropped");
			}
			byte[] b = body[0].getBytes("UTF-8");
			// A length of -1 sends no body at all, which serves the empty answer.
			ex.sendResponseHeaders(200, b.length > 0 ? b.length : -1);
			ex.getResponseBody().write(b);
			ex.close();
		});
		s.start();
		try {
			launchOpensShelf();
			assertFalse(new File(files, "cover/com.dorlavel.mgz.1601.jpg").exists());
			body[0] = "";
			launchOpensShelf();
			// An empty answer leaves the list saved by the first launch in place.
			assertTrue(list.length() > 0);
			body[0] = "[]";
			// An empty list only has to let Splash start its next activity.
			next(Robolectric.buildActivity(Splash.class).setup().get());
		} finally {
			s.stop(0);
		}
	}
}
