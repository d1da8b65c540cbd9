/*
 * Each test gets a freshly started server from the ServerRule field and empty static AppRegistry
 * maps. The static helpers then drive the app like a user through Robolectric: Splash into
 * MainActivity, menu items, grid rows and dialogs. Helpers that read results poll with Wait.until,
 * so callers can assert right after a call.
 */
package com.dorlavel.discovery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.res.AppRegistry;
import app.res.ViewResIds;


import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tasks.RedeemCodeTask;

/** The stand-in server for each test, and the steps a user takes: launch, menu, dialogs, rows. */
abstract class ShelfBase {
	/**
	 * BUSY is the text ShelfTest expects while a download is already running; NET is the text that
	 * follows the failed token download.
	 */
	static final String BUSY = "已有雜誌正在下載當中，請稍後。", NET = "請先確認您的網路連線正常，再重新下載安裝。";

	@Rule
	public final ServerRule server = new ServerRule();

	@Before
	public void clearRegistries() {
		// Both maps are static, so one test's jobs and recorded versions would otherwise reach the
		// next test.
		AppRegistry.runningJobs.clear();
		AppRegistry.magVersions.clear();
	}

	/**
	 * The one-slot array lets the lambda hand the intent out. getNextStartedActivity takes each
	 * intent off Robolectric's queue, so repeated calls see successive starts.
	 */
	static Intent next(Activity a) {
		Intent[] next = new Intent[1];
		Wait.until(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Launches as a new user does: Splash, then the shelf it opens. */
	static MainActivity openShelf() {
		Intent main = next(Robolectric.buildActivity(Splash.class).setup().get());
		MainActivity shelf = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		Wait.until(() -> true);
		return shelf;
	}

	/** Checks that the reader is opened for this issue. */
	static void opened(Activity a, String magId) {
		Intent i = next(a);
		assertEquals(SectionMain.class.getName(), i.getComponent().getClassName());
		assertEquals(magId, i.getStringExtra("magID"));
	}

	/** Redeems a code for this device through the app's own task. */
	static void redeem(String code) {
		boolean[] done = new boolean[1];
		new RedeemCodeTask(RuntimeEnvironment.getApplication(), r -> done[0] = true, code).execute();
		Wait.until(() -> done[0]);
	}

	static void menu(Activity a, int id) {
		a.findViewById(ViewResIds.menuButton).performClick();
		// The popup's content is a ListView of MenuItem rows, and every row with the given id is
		// clicked.
		ListView list = (ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < list.getCount(); i++) {
			if (((MenuItem) list.getItemAtPosition(i)).getItemId() == id) list.performItemClick(null, i, 0);
		}
	}

	static View row(Activity a, int pos) {
		Wait.until(() -> true);
		RecyclerView grid = a.findViewById(ViewResIds.magRecyclerView);
		// The row must already be laid out; otherwise findViewHolderForAdapterPosition yields null
		// and this line throws.
		return grid.findViewHolderForAdapterPosition(pos).itemView;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String label(Activity a, int pos) {
		return text(row(a, pos), ViewResIds.lessonStatusButton);
	}

	static String dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns null when no dialog has been shown since the last ShadowDialog.reset, so callers
		// can assert that none appeared.
		return d == null ? null : text(d.getWindow().getDecorView(), android.R.id.message);
	}

	/** Waits for a dialog with this message and closes it with its positive button. */
	static void closeDialog(String message) {
		// Matching the exact message keeps an older dialog with other text from ending the wait
		// early.
		Wait.until(() -> message.equals(dialog()));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Wait.until(() -> true);
	}
}
