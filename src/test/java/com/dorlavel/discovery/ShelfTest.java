/*
 * Runs MainActivity's shelf against the served catalogue, whose three issues sit at positions 0 to
 * 2 from newest to oldest, with the free 1601 last. The cases cover the year filter and detail
 * panel, the news and exit dialogs, and the menu. They also cover ownership through a redeemed
 * code, buying, a free download, the one-download rule, a failed download, and install from a
 * leftover zip.
 */
package com.dorlavel.discovery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import app.model.MagItem;
import app.res.AppRegistry;
import app.res.ViewResIds;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


/**
 * A screen this tall lets all three rows be laid out at once, which row() needs in order to find
 * their holders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h2000dp")
public class ShelfTest extends ShelfBase {
	static void year(MainActivity m, int pos) {
		((Spinner) m.findViewById(ViewResIds.yearSpinner)).setSelection(pos);
	}

	@Test
	public void shelfShowsIssuesNewestFirstFiltersByYearAndOpensDetailPanel() {
		MainActivity m = openShelf();
		Spinner years = m.findViewById(ViewResIds.yearSpinner);
		assertEquals(2, years.getCount());
		assertEquals("2017年雜誌列表", years.getItemAtPosition(0));
		assertEquals("2016年雜誌列表", years.getItemAtPosition(1));
		assertEquals("太空旅行", text(m.getWindow().getDecorView(), ViewResIds.magTitle));
		String[] titles = {"2017年1月 第13期", "2016年7月 第7期", "2016年1月 第1期"};
		String[] labels = {"本期內容", "本期內容", "免費試閱"};
		// Filtering hides the other year's rows with GONE rather than removing them, so positions
		// stay 0 to 2 either way: with 2016 selected only row 0 is gone, and with 2017 only row 2.
		int[] shown2016 = {View.GONE, View.VISIBLE, View.VISIBLE};
		year(m, 1);
		for (int i = 0; i < 3; i++) {
			assertEquals(titles[i], text(row(m, i), ViewResIds.lessonTitleText));
			assertEquals(labels[i], label(m, i));
			assertEquals(shown2016[i], row(m, i).getVisibility());
		}
		year(m, 0);
		assertEquals(View.GONE, row(m, 2).getVisibility());
		assertEquals(View.VISIBLE, row(m, 0).getVisibility());

		View panel = m.findViewById(ViewResIds.detailPanel);
		m.findViewById(ViewResIds.magInfoButton).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("太空旅行", text(panel, ViewResIds.detailTitle));
		m.findViewById(ViewResIds.detailCloseButton).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		year(m, 1);
		row(m, 1).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("夏日節慶", text(panel, ViewResIds.detailTitle));
	}

	@Test
	public void newsDialogShowsUntilTickedAndBackAsksBeforeLeaving() {
		MainActivity m = openShelf();
		assertEquals("現正提供一期雜誌完整版免費試閱，請立即到「我的書櫃」裡下載閱讀喔！", dialog());
		// Ticking the box stops the news dialog on later launches: after ShadowDialog.reset, a
		// second MainActivity shows no dialog at all.
		ShadowDialog.getLatestDialog().findViewById(ViewResIds.dontShowCheckBox).performClick();
		ShadowDialog.reset();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(dialog());

		// Back only asks; the activity finishes once the confirmation's positive button is
		// pressed.
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(m.isFinishing());
		closeDialog("確定要離開？");
		assertTrue(m.isFinishing());
	}

	@Test
	public void menuOpensInstructionsExchangeAndMyMagazines() {
		MainActivity m = openShelf();
		menu(m, ViewResIds.menuInstruction);
		assertEquals(InstructionActivity.class.getName(), next(m).getComponent().getClassName());
		menu(m, ViewResIds.menuExchange);
		assertEquals(ExchangeActivity.class.getName(), next(m).getComponent().getClassName());
		menu(m, ViewResIds.menuMyMags);
		assertEquals(MyMagListActivity.class.getName(), next(m).getComponent().getClassName());
	}

	@Test
	public void deviceAuthorizedIssueBecomesOwnedAndDownloads() {
		// Redeeming before launch makes row 0 offer a download, and its MagItem carries the token
		// Device.
		redeem("SPACE-2017-A");
		MainActivity m = openShelf();
		Wait.until(() -> label(m, 0).equals("下載本期"));
		assertEquals("Device", ((MagItem) MainActivity.magList.get(0)).token);
		row(m, 0).performClick();
		opened(m, "1701");
		// By the time the reader opens, the issue's section.js is already in mag1701 of the files
		// folder.
		assertTrue(new File(m.getFilesDir(), "mag1701/section.js").exists());
	}

	@Test
	public void buyingGoesToBillingWhichLeavesEverythingUnowned() {
		MainActivity m = openShelf();
		m.findViewById(ViewResIds.magStatusButton).performClick();
		year(m, 1);
		row(m, 1).performClick();
		m.findViewById(ViewResIds.detailBuyButton).performClick();
		// After the billing round the panel is closed and neither issue holds a token, so both
		// rows keep their unowned label.
		assertEquals(View.GONE, m.findViewById(ViewResIds.detailPanel).getVisibility());
		Wait.until(() -> true);
		assertEquals("本期內容", label(m, 0));
		assertEquals("本期內容", label(m, 1));
		assertNull(((MagItem) MainActivity.magList.get(0)).token);
		assertNull(((MagItem) MainActivity.magList.get(1)).token);
	}

	@Test
	public void freeIssueDownloadsWithRisingProgressInstallsAndOpens() {
		MainActivity m = openShelf();
		MagItem free = (MagItem) MainActivity.magList.get(2);
		List<Integer> progress = new ArrayList<>();
		// Registered before the tap, the observer samples the free issue's progress at each row
		// change while its status is Downloading.
		m.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onItemRangeChanged(int start, int count) {
				if ("Downloading".equals(free.status)) progress.add(free.progress);
			}
		});
		year(m, 1);
		row(m, 2).performClick();
		opened(m, "1601");
		// The samples must number more than two, never fall, and end at exactly 100.
		assertTrue(progress.size() > 2);
		for (int i = 1; i < progress.size(); i++) assertTrue(progress.get(i) >= progress.get(i - 1));
		assertEquals(100, (int) progress.get(progress.size() - 1));
		File mag = new File(m.getFilesDir(), "mag1601");
		assertTrue(new File(mag, "section.js").exists());
		// Installing unpacks the issue and deletes the downloaded zip, and no job stays registered
		// afterwards.
		assertFalse(new File(mag, "install.zip").exists());
		assertEquals("閱讀本期", label(m, 2));
		assertTrue(AppRegistry.runningJobs.isEmpty());
	}

	@Test
	public void whileOneDownloadRunsAnotherAndMyMagazinesAreRefused() {
		redeem("SPACE-2017-A");
		MainActivity m = openShelf();
		Wait.until(() -> label(m, 0).equals("下載本期"));
		year(m, 1);
		row(m, 2).performClick();
		// While the 1601 download runs, My Magazines and the status button are both refused with
		// BUSY. The reset between them makes the second check see a new dialog rather than the
		// first one.
		menu(m, ViewResIds.menuMyMags);
		assertEquals(BUSY, dialog());
		ShadowDialog.reset();
		m.findViewById(ViewResIds.magStatusButton).performClick();
		assertEquals(BUSY, dialog());
		opened(m, "1601");
		assertEquals("下載本期", label(m, 0));
	}

	@Test
	public void refusedTokenShowsFailureAndPutsIssueBack() throws Exception {
		redeem("SPACE-2017-A");
		MainActivity m = openShelf();
		Wait.until(() -> label(m, 0).equals("下載本期"));
		// The server restarts between redeeming and downloading. The download then fails with NET,
		// the row returns to its download label, and no reader starts.
		server.restart();
		row(m, 0).performClick();
		closeDialog(NET);
		assertEquals("下載本期", label(m, 0));
		// the row no longer shows the download's percentage
		assertEquals(View.GONE, row(m, 0).findViewById(ViewResIds.lessonProgressText).getVisibility());
		assertTrue(AppRegistry.runningJobs.isEmpty());
		assertNull(shadowOf(m).getNextStartedActivity());
	}

	@Test
	public void installedIssueWithZipLeftIsOfferedRedownloadAndBadZipFailsInstall() throws Exception {
		// A mag1601 folder holding only a three-byte install.zip shows the issue as readable.
		// Tapping it tries that zip, reports the failure, still opens the reader and deletes the
		// zip.
		File mag = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mag1601"), zip = new File(mag, "install.zip");
		mag.mkdirs();
		Files.write(zip.toPath(), new byte[] {1, 2, 3});
		MainActivity m = openShelf();
		year(m, 1);
		assertEquals("閱讀本期", label(m, 2));
		row(m, 2).performClick();
		closeDialog("下載安裝程序失敗，請您重新下載安裝。");
		opened(m, "1601");
		assertFalse(zip.exists());

		// Calling startInstall directly on a new bad zip fails with a different message, puts the
		// issue back to download, and keeps the zip.
		Files.write(zip.toPath(), new byte[] {1, 2, 3});
		m.startInstall(((MagItem) MainActivity.magList.get(2)).magId);
		closeDialog("請確認您有足夠的儲存空間，網路連線正常，再重新下載安裝。");
		assertEquals("下載本期", label(m, 2));
		assertTrue(zip.exists());
		assertTrue(AppRegistry.runningJobs.isEmpty());
	}
}
