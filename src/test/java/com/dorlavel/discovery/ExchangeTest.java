/*
 * Drives the code redemption and record screens under Robolectric against the server that the rule
 * starts. The tests click views and poll with Wait.until while requests run. They cover a
 * successful redemption reached from the shelf menu, refused and unanswered codes, the record list
 * with its detail dialog, and the no-record dialog.
 */
package com.dorlavel.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ViewResIds;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {
	/**
	 * Each test gets a new rule. The second test calls its after() midway to cut off the server
	 * for the last code.
	 */
	@Rule
	public final ServerRule server = new ServerRule();

	@Test
	public void goodCodeFromShelfMenuShowsDetailsAndShelfOwnsIssueOnNextResume() {
		// Splash starts the shelf asynchronously, so the test polls for that intent and builds
		// MainActivity from it. It keeps the controller so it can pause and resume the shelf
		// later.
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		Intent[] next = new Intent[1];
		Wait.until(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		ActivityController<MainActivity> shelf = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
		MainActivity main = shelf.get();
		main.findViewById(ViewResIds.menuButton).performClick();
		ListView menu = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
		// Item 1 of the shelf's popup menu starts the redemption screen.
		menu.performItemClick(null, 1, 0);
		ExchangeActivity ex = start(main, ExchangeActivity.class);

		submit(ex, "SPACE-2017-A");
		// While the request is in flight, the input and submit are disabled and the progress bar
		// shows; the bar turning GONE marks the answer.
		assertFalse(view(ex, ViewResIds.codeInput).isEnabled());
		assertFalse(view(ex, ViewResIds.submitButton).isEnabled());
		assertEquals(View.VISIBLE, view(ex, ViewResIds.progressBar).getVisibility());
		Wait.until(() -> view(ex, ViewResIds.progressBar).getVisibility() == View.GONE);

		TextView status = (TextView) view(ex, ViewResIds.statusText);
		assertEquals("兌換成功！", status.getText().toString());
		assertEquals(Color.GREEN, status.getCurrentTextColor());
		assertTrue(text(ex, ViewResIds.detailsText).endsWith("兌換碼：SPACE-2017-A"));
		assertEquals(View.GONE, view(ex, ViewResIds.submitButton).getVisibility());
		assertEquals(View.VISIBLE, view(ex, ViewResIds.doneButton).getVisibility());
		// Success replaces submit with a done button that closes the screen.
		view(ex, ViewResIds.doneButton).performClick();
		assertTrue(ex.isFinishing());

		RecyclerView grid = main.findViewById(ViewResIds.magRecyclerView);
		// Before the resume, the first issue's button keeps its old label. Only the pause and
		// resume make the shelf pick up the redeemed issue.
		assertEquals("本期內容", label(grid, 0));
		shelf.pause().resume();
		Wait.until(() -> label(grid, 0).equals("下載本期"));
	}

	/**
	 * An empty code must not start a request, so submit stays enabled and no progress shows. Code
	 * B is then redeemed once, so that the second screen finds it already used.
	 */
	@Test
	public void emptyCodeSendsNothingAndUsedCodeOrNoAnswerIsRefusedInRedWithFormUnlocked() {
		ExchangeActivity first = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
		submit(first, "");
		assertTrue(view(first, ViewResIds.submitButton).isEnabled());
		assertEquals(View.GONE, view(first, ViewResIds.progressBar).getVisibility());
		redeem(first, "SPACE-2017-B");

		ExchangeActivity again = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
		// A refused code shows in red, and the form is unlocked for another try with no done
		// button.
		redeem(again, "SPACE-2017-B");
		TextView status = (TextView) view(again, ViewResIds.statusText);
		assertEquals("此兌換碼已經使用過。", status.getText().toString());
		assertEquals(Color.RED, status.getCurrentTextColor());
		assertTrue(view(again, ViewResIds.codeInput).isEnabled());
		assertTrue(view(again, ViewResIds.submitButton).isEnabled());
		assertEquals(View.GONE, view(again, ViewResIds.doneButton).getVisibility());

		// With the server stopped, the same status view shows the connection message and the form
		// is usable again.
		server.after();
		redeem(again, "SPACE-2017-C");
		assertEquals("請先確認您的網路連線正常，再重新兌換。", status.getText().toString());
		assertTrue(view(again, ViewResIds.codeInput).isEnabled());
		assertTrue(view(again, ViewResIds.submitButton).isEnabled());
	}

	@Test
	public void recordsListRedeemedIssueAndRowOpensItsDetails() {
		ExchangeActivity ex = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
		redeem(ex, "SPACE-2017-A");
		view(ex, ViewResIds.recordsButton).performClick();
		ExchangeRecordActivity records = start(ex, ExchangeRecordActivity.class);

		RecyclerView list = records.findViewById(ViewResIds.recordList);
		Wait.until(() -> list.getChildCount() == 1);
		View row = list.getChildAt(0);
		// Record times must match the digit pattern yyyy-MM-dd HH:mm:ss.
		assertTrue(text(row, ViewResIds.exchangeTimeText).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		String name = text(row, ViewResIds.exchangeNameText);
		assertTrue(name.startsWith("2017年1月 第13期"));
		row.findViewById(ViewResIds.exchangeDetailButton).performClick();
		// The detail dialog is added as a fragment tagged "dialog", and the test waits for it to
		// appear.
		Wait.until(() -> records.getSupportFragmentManager().findFragmentByTag("dialog") != null);

		Dialog dialog = ((DialogFragment) records.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
		// These are the standard AlertDialog title and message views; they must hold the row's
		// name and details that end in the redeemed code.
		assertEquals(name, text(dialog.getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle));
		assertTrue(text(dialog.getWindow().getDecorView(), android.R.id.message).endsWith("兌換碼：SPACE-2017-A"));
	}

	/**
	 * With no records, the screen itself pops a dialog, and its positive button finishes the
	 * activity.
	 */
	@Test
	public void noRecordsDialogSaysSoAndItsButtonClosesScreen() {
		ExchangeRecordActivity records = Robolectric.buildActivity(ExchangeRecordActivity.class).setup().get();
		Wait.until(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您目前沒有任何兌換紀錄", text(dialog.getWindow().getDecorView(), android.R.id.message));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until(records::isFinishing);
	}

	/**
	 * Each call consumes one started intent of from and fails if that intent targets another
	 * class.
	 */
	private static <T extends Activity> T start(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Only types the code and clicks, so callers do their own waiting; the empty code never shows
	 * progress at all.
	 */
	private static void submit(ExchangeActivity ex, String code) {
		((TextView) view(ex, ViewResIds.codeInput)).setText(code);
		view(ex, ViewResIds.submitButton).performClick();
	}

	/**
	 * Waits until the progress bar is GONE, that is, until the answer has been handled.
	 */
	private static void redeem(ExchangeActivity ex, String code) {
		submit(ex, code);
		Wait.until(() -> view(ex, ViewResIds.progressBar).getVisibility() == View.GONE);
	}

	private static View view(Activity a, int id) {
		return a.findViewById(id);
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Binds a new holder for the position instead of reading an on-screen row. The label then
	 * reflects the adapter's data even before the grid lays out again.
	 */
	private static String label(RecyclerView grid, int position) {
		RecyclerView.Adapter adapter = grid.getAdapter();
		RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(position));
		adapter.bindViewHolder(holder, position);
		return text(holder.itemView, ViewResIds.lessonStatusButton);
	}
}
