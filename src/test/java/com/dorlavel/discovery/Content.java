/*
 * Blocks until each install step finishes before starting the next. The install zip is downloaded
 * and unpacked into mag1601, and then each requested section's zip is downloaded and unpacked into
 * its S<id> folder beneath it. A fresh Done listener tracks each step, and any failed step fails
 * the calling test.
 */
package com.dorlavel.discovery;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.AsyncTask;

import tasks.DownloadListener;
import tasks.InstallDownloadTask;
import tasks.ProductDownloadTask;
import tasks.UnzipTask;

/**
 * Gets the free issue 1601 from the stand-in server (it must be running) as a new user does: the
 * install zip as MainActivity.startDownload/startInstall fetch and unzip it, then each section as
 * SectionAdapter.startDownload/startUnzip do, all into the app's files dir.
 */
public final class Content {
	private Content() {
	}

	public static final String MAG = "1601", PRODUCT = "com.dorlavel.mgz.1601";

	public static void install(Context context, String... sectionIds) {
		String files = context.getFilesDir().toString();
		Done done = new Done();
		new InstallDownloadTask(context, MAG, "Free", done, files, PRODUCT).execute(MAG);
		done.await();
		// The install zip must be unpacked first because the section folders go inside mag1601;
		// for example, id "2" ends up in files/mag1601/S2.
		new UnzipTask("install.zip", files + "/mag" + MAG, done = new Done()).execute();
		done.await();
		for (String id : sectionIds) {
			new ProductDownloadTask(context, MAG, id, "Free", done = new Done(), files, PRODUCT).execute();
			done.await();
			new UnzipTask("S" + id + ".zip", files + "/mag" + MAG + "/S" + id, done = new Done())
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			done.await();
		}
	}

	private static class Done implements DownloadListener {
		/**
		 * Stays null until onFinished runs. A Done that is already used would end the next await
		 * at once, so each step gets a new one.
		 */
		Boolean ok;

		public void onProgress(int percentage) {
		}

		public void onFinished(boolean finished) {
			ok = finished;
		}

		public void onStarted() {
		}

		void await() {
			Wait.until(() -> ok != null);
			assertTrue(ok);
		}
	}
}
