/*
 * Robolectric tests of PageActivity on section 2 of an issue that has sections 1 and 2 installed
 * before each test. start sends the same extras as the video screen's page button, and the static
 * helpers read the page list held by the first MagazinePageFragment. The tests cover page turning
 * and the page counter, how actions are filtered before they reach the page views, the five-step
 * tutorial overlay, and how MAG mode differs from MAG_AUDIO. The last test edits section.js on
 * disk before starting the activity, so the file's content decides what the activity loads.
 */
package com.dorlavel.discovery;

import static com.dorlavel.discovery.VideoActivityTest.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import app.fragment.MagazinePageFragment;
import app.res.ViewResIds;
import com.dorlavel.discovery.Object.Action;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorlavel.discovery.Object.Page;
import java.io.File;
import java.nio.file.Files;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageActivityTest {
	/**
	 * As a JUnit rule, the server is started and stopped around every test method.
	 */
	@Rule
	public final ServerRule server = new ServerRule();
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void install() throws Exception {
		Content.install(app, "1", "2");
	}

	/** Starts PageActivity on S2 with the extras VideoActivity's page button sends. */
	static PageActivity start(Context c, String modeType) {
		Intent i = new Intent(c, PageActivity.class);
		// MODETYPE is the extra the tests vary: with MAG_AUDIO the video button is shown, and with
		// MAG it is INVISIBLE.
		i.putExtra("MODETYPE", modeType);
		i.putExtra("InternalPath", c.getFilesDir().toString());
		i.putExtra("magID", Content.MAG);
		i.putExtra("sectionID", "2");
		i.putExtra("MODE", "Page");
		return Robolectric.buildActivity(PageActivity.class, i).setup().get();
	}

	/** The page list the first page view was given. */
	static java.util.List pages(PageActivity p) {
		return ((MagazinePageFragment) p.getSupportFragmentManager().getFragments().get(0)).magPages;
	}

	static Action action(PageActivity p, int page, int n) {
		// Both indexes are zero-based, so action(p, 0, 1) is the second action of the first page;
		// the raw List elements are cast to Page and Action.
		return (Action) ((Page) pages(p).get(page)).Actions.get(n);
	}

	@Test
	public void pagesTurnWithTheCounterAndTheVideoButtonOpensTheLesson() {
		PageActivity p = start(app, "MAG_AUDIO");
		ViewPager pager = view(p, R.id.viewPager);
		TextView counter = view(p, R.id.pageIndicator);
		assertEquals(2, pager.getAdapter().getCount());
		// The counter is one-based over the pager's count, so item 0 of 2 reads 1/2.
		assertEquals("1/2", counter.getText().toString());
		assertNotNull(((MagazinePageFragment) p.getSupportFragmentManager().getFragments().get(0)).getView());
		// the pages handed to the page views keep only actions with click regions, each with its own segment
		assertEquals("Pages/P1.png", ((Page) pages(p).get(0)).Path);
		assertEquals(2, ((Page) pages(p).get(0)).Actions.size());
		// Each kept action carries its own segment; on the first page, action 1 runs from 1000 to
		// 2000.
		assertEquals(1000, action(p, 0, 1).MTC.mtc_begin);
		assertEquals(2000, action(p, 0, 1).MTC.mtc_end);
		assertEquals(2, action(p, 1, 0).ClickRegions.size());
		pager.setCurrentItem(1);
		assertEquals("2/2", counter.getText().toString());
		pager.setCurrentItem(0);
		assertEquals("1/2", counter.getText().toString());

		click(p, R.id.videoButton);
		// The video button asks for the lesson screen with lessonIndex 0 and the same mode type
		// and section.
		Intent next = opened(p, VideoActivity.class, "MODETYPE", "MAG_AUDIO", "sectionID", "2", "lessonIndex", "0");
		VideoActivity v = Robolectric.buildActivity(VideoActivity.class, next).setup().get();
		assertEquals("第2課 海中的城市", text(v.lessonList.getRootView(), ViewResIds.lessonTitleText));
	}

	@Test
	public void tutorialFromTheMenuStepsThroughFiveImages() {
		PageActivity p = start(app, "MAG_AUDIO");
		pickMenu(p);
		View overlay = view(p, R.id.tutorialOverlay);
		ImageView image = view(p, R.id.tutorialImage);
		View prev = view(p, R.id.prevButton), next = view(p, R.id.nextButton);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertEquals(R.drawable.ins_1, image(image));
		// On the first step only forward is possible, so prev is hidden.
		assertEquals(View.INVISIBLE, prev.getVisibility());
		for (int step : new int[] {R.drawable.ins_2, R.drawable.ins_3, R.drawable.ins_4, R.drawable.ins_5}) {
			next.performClick();
			assertEquals(step, image(image));
			assertEquals(View.VISIBLE, prev.getVisibility());
		}
		// Four clicks reach ins_5, the last image, and the next button is hidden there.
		assertEquals(View.INVISIBLE, next.getVisibility());
		prev.performClick();
		assertEquals(R.drawable.ins_4, image(image));
		assertEquals(View.VISIBLE, next.getVisibility());
		// Stepping forward again lands on the last image before the close, which is the case the
		// reopen check below depends on.
		next.performClick();
		click(p, R.id.closeButton);
		assertEquals(View.GONE, overlay.getVisibility());
		// closed on its last step, it opens again on the first
		pickMenu(p);
		assertEquals(R.drawable.ins_1, image(image));
		assertEquals(View.VISIBLE, next.getVisibility());
	}

	@Test
	public void magModeHidesVideoButtonAndActionWithoutSegmentGetsWholeRange() throws Exception {
		// The file must be rewritten before start, because the activity reads section.js when it
		// is built.
		File js = new File(app.getFilesDir(), "mag1601/section.js");
		JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(js.toPath()), "UTF-8")).getAsJsonObject();
		JsonObject page2 = root.getAsJsonArray("Section").get(1).getAsJsonObject().getAsJsonArray("Pages").get(1).getAsJsonObject();
		// This removes MTC from the first action on the second page of the second Section entry,
		// which is section 2.
		page2.getAsJsonArray("Actions").get(0).getAsJsonObject().remove("MTC");
		Files.write(js.toPath(), root.toString().getBytes("UTF-8"));
		PageActivity p = start(app, "MAG");
		assertEquals(View.INVISIBLE, view(p, R.id.videoButton).getVisibility());
		// An action with no MTC gets the whole range, 0 to 9999, instead of being dropped.
		assertEquals(0, action(p, 1, 0).MTC.mtc_begin);
		assertEquals(9999, action(p, 1, 0).MTC.mtc_end);
	}
}
