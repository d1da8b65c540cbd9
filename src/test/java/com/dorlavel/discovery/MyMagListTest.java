/*
 * Robolectric tests of the my-magazines list, which is reached from the shelf menu after a code is
 * redeemed. Each test builds MyMagListActivity from the intent the shelf started, then clicks its
 * rows. openMyMags waits for the shelf's first row to change its label before it uses the menu, so
 * the list is built from the redeemed state. The tests check row order and labels, the files an
 * install leaves behind, that a second download is refused while one runs, and when the info panel
 * opens.
 */
package com.dorlavel.discovery;

import static org.junit.Assert.*;

import android.view.View;

import app.model.MagItem;
import app.res.AppRegistry;
import app.res.ViewResIds;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h2000dp")
public class MyMagListTest extends ShelfBase {

	/** Redeems 1701 for this device, opens the shelf and from its menu my magazines. */
	static MyMagListActivity openMyMags() {
		redeem("SPACE-2017-A");
		MainActivity m = openShelf();
		// Waiting on row 0's label ensures the redeem has reached the shelf before the menu is
		// opened.
		Wait.until(() -> label(m, 0).equals("下載本期"));
		menu(m, ViewResIds.menuMyMags);
		return Robolectric.buildActivity(MyMagListActivity.class, next(m)).setup().get();
	}

	@Test
	public void listsOwnedIssuesNewestFirstThenInstallsAndOpensThem() {
		MyMagListActivity my = openMyMags();
		assertEquals(2, my.adapter.getItemCount());
		assertEquals("2017年1月 第13期", text(row(my, 0), ViewResIds.lessonTitleText));
		assertEquals("下載本期", label(my, 0));
		assertEquals("2016年1月 第1期", text(row(my, 1), ViewResIds.lessonTitleText));
		assertEquals("免費試閱", label(my, 1));
		row(my, 1).performClick();
		opened(my, "1601");
		// An install leaves the unpacked section.js and removes the downloaded install.zip.
		assertTrue(new File(my.getFilesDir(), "mag1601/section.js").exists());
		assertFalse(new File(my.getFilesDir(), "mag1601/install.zip").exists());
		assertEquals("閱讀本期", label(my, 1));
		row(my, 1).performClick();
		opened(my, "1601");
		row(my, 0).performClick();
		opened(my, "1701");
		assertTrue(AppRegistry.runningJobs.isEmpty());
	}

	@Test
	public void secondDownloadIsRefusedAndRefusedTokenPutsIssueBack() throws Exception {
		MyMagListActivity my = openMyMags();
		server.restart();
		// The free row is fetched before any click, so the second click goes to that row while row
		// 0's download is still running.
		View free = row(my, 1);
		row(my, 0).performClick();
		free.performClick();
		assertEquals(BUSY, dialog());
		closeDialog(NET);
		// After the dialog is closed, both rows show their original labels again and no job is
		// left running.
		assertEquals("下載本期", label(my, 0));
		assertEquals("免費試閱", label(my, 1));
		assertTrue(AppRegistry.runningJobs.isEmpty());
	}

	@Test
	public void ownedIssueNeitherPurchasedNorFreeShowsInfoPanel() {
		MainActivity m = openShelf();
		((MagItem) MainActivity.magList.get(1)).token = "store";
		menu(m, ViewResIds.menuMyMags);
		MyMagListActivity my = Robolectric.buildActivity(MyMagListActivity.class, next(m)).setup().get();
		row(my, 0).performClick();
		View info = my.findViewById(R.id.infoLayout);
		assertEquals(View.VISIBLE, info.getVisibility());
		assertEquals("2016年7月 第7期", text(info, R.id.titleText));
		assertEquals("NT$ 120", text(info, R.id.priceText));
	}
}
