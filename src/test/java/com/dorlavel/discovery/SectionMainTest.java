/*
 * Robolectric tests of SectionMain, the list of sections for issue 1601, opened with the extras
 * the shelf sends. Before each test the AppRegistry task maps and the running-job set are cleared,
 * because they are static and would otherwise carry one test's tasks into the next; the issue
 * content is then installed. The helpers find rows, read their labels and visibility, and match
 * the latest dialog's message. The tests cover download, unzip, entering and deleting a section,
 * refused and bad-archive failures, row status taken from the registries and folders, the title
 * trim, and the menu.
 */
package com.dorlavel.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.discovery.adapter.SectionAdapter;
import app.res.AppRegistry;
import app.res.ViewResIds;
import model.SectionItem;
import tasks.DownloadListener;
import tasks.ProductDownloadTask;
import tasks.UnzipTask;

@RunWith(RobolectricTestRunner.class)
public class SectionMainTest {
	@Rule
	public final ServerRule server = new ServerRule();
	/**
	 * mag is the issue's folder under the app's files dir, where section folders such as S1 are
	 * created or removed.
	 */
	private File mag;

	@Before
	public void installFreeIssue() throws Exception {
		AppRegistry.downloadTasks.clear();
		AppRegistry.unzipTasks.clear();
		AppRegistry.runningJobs.clear();
		Content.install(RuntimeEnvironment.getApplication());
		mag = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mag1601");
	}

	/** SectionMain opened with the extras MainActivity.openSection sends for issue 1601. */
	static ActivityController<SectionMain> open(String token, String extraLink) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SectionMain.class)
				.putExtra("magID", "1601").putExtra("productID", "com.dorlavel.mgz.1601")
				.putExtra("infoTitle", "2016年1月 第1期").putExtra("token", token).putExtra("extraLink", extraLink);
		// setup() runs the activity through create, start and resume, so the list is laid out;
		// callers use get() to reach the activity.
		return Robolectric.buildActivity(SectionMain.class, i).setup();
	}

	static View row(SectionMain a, int pos) {
		RecyclerView list = a.findViewById(ViewResIds.sectionList);
		// The holder can be missing until the list has bound that position, so the helper waits
		// rather than reading a null holder.
		Wait.until(() -> list.findViewHolderForAdapterPosition(pos) != null);
		return list.findViewHolderForAdapterPosition(pos).itemView;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static boolean shown(View row, int id) {
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static AlertDialog dialog(String message) {
		// Only the most recent dialog is checked, so each call must come right after the click
		// that opens its dialog.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(message, ((TextView) d.findViewById(android.R.id.message)).getText().toString());
		return d;
	}

	@Test
	public void listShowsEachSectionOfTheInstalledIssue() {
		SectionMain a = open("Free", "").get();
		assertEquals("2016年1月 第1期 / 內容列表", ((TextView) a.findViewById(ViewResIds.sectionTitle)).getText().toString());
		View s1 = row(a, 0), s2 = row(a, 1);
		assertEquals("鯨魚的歌聲", text(s1, ViewResIds.labelSectionTitle));
		assertEquals("Songs of the Whales", text(s1, ViewResIds.labelSectionSubTitle));
		// Section 1 shows neither the audio nor the video icon, while section 2 shows both.
		assertFalse(shown(s1, ViewResIds.iconSectionIsAudio));
		assertFalse(shown(s1, ViewResIds.iconSectionIsVideo));
		assertEquals("珊瑚礁之美", text(s2, ViewResIds.labelSectionTitle));
		assertTrue(shown(s2, ViewResIds.iconSectionIsAudio));
		assertTrue(shown(s2, ViewResIds.iconSectionIsVideo));
		for (View r : new View[] {s1, s2}) {
			assertEquals("安裝課程", text(r, ViewResIds.labelSectionLaunch));
			assertTrue(shown(r, ViewResIds.buttonSectionDownload));
			assertFalse(shown(r, ViewResIds.buttonSectionEnter));
		}
		// An empty extraLink keeps the link text hidden.
		assertFalse(a.findViewById(ViewResIds.extraLinkText).isShown());
		// The thumbnail is loaded after the row binds, so the test waits for the drawable.
		Wait.until(() -> ((ImageView) row(a, 1).findViewById(ViewResIds.imageThumbnail)).getDrawable() != null);
	}

	@Test
	public void downloadInstallsSectionAndOpensIt() {
		SectionMain a = open("Free", "").get();
		row(a, 0).findViewById(ViewResIds.buttonSectionDownload).performClick();
		dialog("確定下載安裝此單元內容？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		row(a, 1).findViewById(ViewResIds.buttonSectionDownload).performClick();
		// While section 1 is downloading, a request for section 2 gets a busy message instead of a
		// confirmation.
		dialog("其他單元仍在下載中，請稍後。");
		Intent[] next = new Intent[1];
		int[] progress = {0};
		Wait.until(() -> {
			// Progress is sampled on every poll and the maximum is kept, so reaching 100 shows
			// that the download completed before the next screen opened.
			progress[0] = Math.max(progress[0], ((SectionItem) a.sectionItems.get(0)).progress);
			return (next[0] = shadowOf(a).getNextStartedActivity()) != null;
		});
		assertEquals(100, progress[0]);
		assertEquals(Interactive.class.getName(), next[0].getComponent().getClassName());
		// Section 1 opens Interactive in Video mode with mode type VIDEO.
		assertEquals("Video", next[0].getStringExtra("MODE"));
		assertEquals("VIDEO", next[0].getStringExtra("MODETYPE"));
		assertEquals("1", next[0].getStringExtra("sectionID"));
		assertTrue(new File(mag, "S1/Video/L1.mp4").isFile());
		// After unzipping, the lesson video is present and S1.zip has been removed.
		assertFalse(new File(mag, "S1/S1.zip").exists());
		assertEquals("進入課程", text(row(a, 0), ViewResIds.labelSectionLaunch));
		assertTrue(AppRegistry.runningJobs.isEmpty());
	}

	@Test
	public void enterOpensSectionAndDeleteRemovesIt() {
		Content.install(RuntimeEnvironment.getApplication(), "1", "2");
		AppRegistry.downloadTasks.clear();
		SectionMain a = open("Free", "").get();
		assertEquals("進入課程", text(row(a, 0), ViewResIds.labelSectionLaunch));
		row(a, 1).findViewById(ViewResIds.buttonSectionEnter).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		// Section 2 is entered in Page mode with MAG_AUDIO, the same extras PageActivityTest.start
		// uses.
		assertEquals("Page", next.getStringExtra("MODE"));
		assertEquals("MAG_AUDIO", next.getStringExtra("MODETYPE"));
		assertEquals("2", next.getStringExtra("sectionID"));
		row(a, 0).findViewById(ViewResIds.buttonSectionDelete).performClick();
		dialog("確定刪除此單元內容？（刪除後，您隨時可以重新下載安裝。）").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("安裝課程", text(row(a, 0), ViewResIds.labelSectionLaunch));
		// The delete removes only S1's folder, and S2 stays installed.
		assertFalse(new File(mag, "S1").exists());
		assertTrue(new File(mag, "S2").exists());
	}

	@Test
	public void refusedOrUnknownDownloadFailsAndRowGoesBackToNone() {
		// With the Device token the download is refused; the row returns to its install label and
		// no S1 folder is left.
		SectionMain a = open("Device", "").get();
		row(a, 0).findViewById(ViewResIds.buttonSectionDownload).performClick();
		dialog("確定下載安裝此單元內容？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Wait.until(() -> AppRegistry.runningJobs.isEmpty());
		dialog("請確認您的網路連線正常，再重新下載安裝。");
		assertEquals("安裝課程", text(row(a, 0), ViewResIds.labelSectionLaunch));
		assertFalse(new File(mag, "S1").exists());
		Boolean[] ok = {null};
		// Section 9 is the unknown case: a task built directly reports onFinished(false) and
		// creates no S9 folder.
		new ProductDownloadTask(a, "1601", "9", "Free", new DownloadListener() {
			public void onProgress(int p) {
			}

			public void onFinished(boolean done) {
				ok[0] = done;
			}

			public void onStarted() {
			}
		}, a.filesDir, "com.dorlavel.mgz.1601").execute();
		Wait.until(() -> ok[0] != null);
		assertFalse(ok[0]);
		assertFalse(new File(mag, "S9").exists());
	}

	@Test
	public void badZipFailsAndLeftZipIsRetriedOnEnter() throws Exception {
		SectionMain a = open("Free", "").get();
		new File(mag, "S1").mkdir();
		Files.write(new File(mag, "S1/S1.zip").toPath(), "not a zip".getBytes());
		((SectionAdapter) ((RecyclerView) a.findViewById(ViewResIds.sectionList)).getAdapter()).startUnzip("1601", "1");
		Wait.until(() -> AppRegistry.runningJobs.isEmpty() && AppRegistry.unzipTasks.isEmpty());
		dialog("請確認您有足夠的儲存空間，再重新下載安裝。");
		assertEquals("安裝課程", text(row(a, 0), ViewResIds.labelSectionLaunch));
		// A fresh activity sees the leftover S1 folder and shows the row as enterable. Entering it
		// finds the leftover archive, deletes the folder, and offers a new download, which then
		// installs the section and opens it.
		SectionMain b = open("Free", "").get();
		assertEquals("進入課程", text(row(b, 0), ViewResIds.labelSectionLaunch));
		row(b, 0).findViewById(ViewResIds.buttonSectionEnter).performClick();
		assertFalse(new File(mag, "S1").exists());
		assertEquals("安裝課程", text(row(b, 0), ViewResIds.labelSectionLaunch));
		dialog("下載安裝程序失敗，請重新下載安裝。").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Wait.until(() -> shadowOf(b).getNextStartedActivity() != null);
		assertTrue(new File(mag, "S1/Video/L1.mp4").isFile());
	}

	@Test
	public void rowStatusFollowsRegistriesThenFolderAndTitleLosesTrailingI() {
		Context c = RuntimeEnvironment.getApplication();
		// Registry keys are magID followed by sectionID, so "1601" + "1" gives "16011".
		AppRegistry.downloadTasks.put("16011", new ProductDownloadTask(c, "1601", "1", "Free", null, "", ""));
		AppRegistry.unzipTasks.put("16012", new UnzipTask("S2.zip", "", null));
		// S1's folder exists, but a download task in the registry takes precedence, so row 0 shows
		// download progress.
		new File(mag, "S1").mkdir();
		// A non-empty extraLink shows the link text.
		SectionMain a = open("Free", "http://localhost:8731/extra").get();
		assertEquals("下載中...", text(row(a, 0), ViewResIds.label_section_download));
		assertTrue(shown(row(a, 0), ViewResIds.viewProgress));
		assertEquals("讀取中...", text(row(a, 1), ViewResIds.labelSectionLaunch));
		assertTrue(shown(row(a, 1), ViewResIds.iconUnzip));
		TextView link = a.findViewById(ViewResIds.extraLinkText);
		assertTrue(link.isShown());
		assertEquals("點此取得本期雜誌線上影音資源", link.getText().toString());
		AppRegistry.downloadTasks.clear();
		AppRegistry.unzipTasks.clear();
		a = open("Free", "").get();
		((SectionItem) a.sectionItems.get(1)).titleTw = "Reading I";
		RecyclerView list = a.findViewById(ViewResIds.sectionList);
		list.getAdapter().notifyDataSetChanged();
		assertEquals("Reading", text(row(a, 1), ViewResIds.labelSectionTitle));
		// Once the registries are empty, the folder decides the row: S1 exists, so row 0 can be
		// entered, and S2 does not, so row 1 offers install.
		assertEquals("進入課程", text(row(a, 0), ViewResIds.labelSectionLaunch));
		assertEquals("安裝課程", text(row(a, 1), ViewResIds.labelSectionLaunch));
	}

	@Test
	public void menuOpensInstructions() {
		SectionMain a = open("Free", "").get();
		((ViewGroup) a.findViewById(ViewResIds.sectionTitle).getParent()).getChildAt(1).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
				.performItemClick(null, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(InstructionActivity.class.getName(), next.getComponent().getClassName());
	}
}
