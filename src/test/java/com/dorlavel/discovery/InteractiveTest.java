/*
 * Runs the lesson screen Interactive under Robolectric on the issue that Content.install puts into
 * the files dir before each test. Each test opens the screen with the extras a section row sends
 * and switches views with the floating buttons. It then inspects the shown fragment and, through
 * reflection, that fragment's private ExoPlayerWrapper. Playback really runs, so the helpers idle
 * the main looper and poll positions within tolerances. Where a rule needs data the issue lacks,
 * edit rewrites the issue's JSON before the screen opens.
 */
package com.dorlavel.discovery;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.*;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.fragment.*;
import app.mode.ViewMode;
import app.res.DrawableResIds;
import com.google.gson.*;
import com.ortiz.touchview.TouchImageView;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static app.res.ViewResIds.*;

@RunWith(RobolectricTestRunner.class)
public class InteractiveTest {
	@Rule
	public final ServerRule server = new ServerRule();
	/**
	 * The application context, whose files dir holds the installed issue.
	 */
	private final Context c = RuntimeEnvironment.getApplication();
	/**
	 * The activity that open made last. A later open replaces it, so a test that still needs the
	 * earlier one keeps its own reference.
	 */
	private Interactive a;

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each test starts with the install zip and sections 1 and 2
		// downloaded and unpacked.
		Content.install(c, "1", "2");
	}

	/** Opens the section with the extras SectionAdapter.openInteractive sends. */
	private Fragment open(String mode, int section) {
		// Section and lesson are passed as strings. The mode string decides what the screen
		// offers, as the tests below show for VIDEO, MAG_AUDIO and MAG.
		Intent i = new Intent(c, Interactive.class).putExtra("MODETYPE", mode).putExtra("InternalPath", c.getFilesDir().toString())
				.putExtra("magID", "1601").putExtra("sectionID", "" + section).putExtra("lessonIndex", "0");
		a = Robolectric.buildActivity(Interactive.class, i).setup().get();
		return shown();
	}

	private Fragment shown() {
		// Idling first lets pending fragment transactions commit; otherwise the container could
		// still hold the old fragment or none.
		idle();
		return a.getSupportFragmentManager().findFragmentById(fragmentContainer);
	}

	private Fragment tap(View v) {
		v.performClick();
		return shown();
	}

	private static <T extends View> T in(Object parent, int id) {
		// Takes a Fragment, using its root view, or a View. The cast to T is unchecked, so a wrong
		// type fails only where the result is assigned.
		return ((View) (parent instanceof Fragment ? ((Fragment) parent).getView() : parent)).findViewById(id);
	}

	private static String text(Object parent, int id) {
		return ((TextView) in(parent, id)).getText().toString();
	}

	private static View row(VideoPlayerFragment v, int i) {
		// Counts laid-out children, so i matches the adapter position only while the list is
		// scrolled to the top.
		return v.subtitleList.getChildAt(i);
	}

	private static ExoPlayerWrapper player(Object owner) throws Exception {
		// mediaPlayer is private, so it is read by reflection.
		return (ExoPlayerWrapper) get(owner, "mediaPlayer");
	}

	private static Object get(Object o, String name) throws Exception {
		// getDeclaredField searches only the runtime class and not its superclasses, so the field
		// must be declared on that class.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static void playsSegment(ExoPlayerWrapper w, int begin, int end) {
		Wait.until(w::isPlaying);
		// Playback must start within 300 ms after begin; for example, begin 1000 allows 1000 to
		// 1299. It must then stop at end.
		assertTrue(w.getCurrentPosition() >= begin && w.getCurrentPosition() < begin + 300);
		playsTo(w, end);
	}

	private static void idle() {
		// Moves the main looper's clock forward 100 ms, running everything due by then.
		shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
	}

	/** Lets the player run until it has played to at least ms and stopped there. */
	private static void playsTo(ExoPlayerWrapper w, int ms) {
		// Up to 400 ms of overshoot is allowed: for ms 2000, the stop must fall between 2000 and
		// 2399.
		Wait.until(() -> w.getCurrentPosition() >= ms && !w.isPlaying());
		assertTrue(w.getCurrentPosition() < ms + 400);
	}

	private static int icon(View button) {
		// The resource id the drawable was created from, for comparison with DrawableResIds.
		return shadowOf(((ImageView) button).getDrawable()).getCreatedFromResId();
	}

	private PopupWindow popup() {
		// The latest popup window of the whole application, whichever view opened it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Alters the installed issue where a rule needs what issue 1601 does not hold (more lessons, a "<word>" line). */
	private void edit(String path, java.util.function.Consumer<JsonElement> change) throws Exception {
		// Must run before open, because the screen reads the files when a section opens. The
		// consumer changes the parsed tree in place, and the file is then rewritten.
		File f = new File(c.getFilesDir(), "mag1601/" + path);
		JsonElement json = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		change.accept(json);
		Files.write(f.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Section 1 in VIDEO mode has no pages button, while section 2 in MAG_AUDIO shows all four.
	 * Each button sets viewMode to match its view.
	 */
	@Test
	public void opensInSectionsModeAndFabsSwitchViews() {
		assertTrue(open("VIDEO", 1) instanceof VideoPlayerFragment);
		assertEquals(View.GONE, a.pagesFab.getVisibility());
		assertNotEquals(View.GONE, a.termFab.getVisibility());
		assertTrue(tap(a.termFab) instanceof TermListFragment);
		assertEquals(ViewMode.Term, a.viewMode);
		assertTrue(tap(a.phraseFab) instanceof PhraseListFragment);
		assertTrue(tap(a.videoFab) instanceof VideoPlayerFragment);
		assertEquals(ViewMode.Video, a.viewMode);

		assertTrue(open("MAG_AUDIO", 2) instanceof PageViewerFragment);
		for (View fab : new View[] {a.pagesFab, a.videoFab, a.termFab, a.phraseFab})
			assertNotEquals(View.GONE, fab.getVisibility());
		assertTrue(tap(a.videoFab) instanceof VideoPlayerFragment);
		assertTrue(tap(a.pagesFab) instanceof PageViewerFragment);
		assertEquals(ViewMode.Book, a.viewMode);
	}

	/**
	 * MAG mode offers the pages only.
	 */
	@Test
	public void magModeHasNoVideoTermsOrPhrases() {
		assertTrue(open("MAG", 2) instanceof PageViewerFragment);
		for (View fab : new View[] {a.videoFab, a.termFab, a.phraseFab})
			assertEquals(View.GONE, fab.getVisibility());
	}

	@Test
	public void unreadableSectionFileClosesTheSection() {
		// Without section.js the section cannot be read, so no fragment is shown and the activity
		// finishes.
		new File(c.getFilesDir(), "mag1601/section.js").delete();
		assertNull(open("MAG_AUDIO", 2));
		assertTrue(a.isFinishing());
	}

	@Test
	public void pageViewerLabelsPagesAndTapPlaysRegionsSegment() throws Exception {
		// With this preference set, the single tap below must leave exactly one log line under the
		// tag that is checked after playback.
		c.getSharedPreferences("setting", 0).edit().putString("isHamiPass", "hamipass").commit();
		Fragment viewer = open("MAG_AUDIO", 2);
		assertEquals("1/2", text(viewer, pageIndicator));
		MagazinePageFragment page = (MagazinePageFragment) viewer.getChildFragmentManager().getFragments().get(0);
		View container = in(page, pageContainer);
		// The scale that fits a 300 by 400 page into the container; for example, a 600 by 1000
		// container gives min(2, 2.5) = 2.
		double s = Math.min(container.getWidth() / 300.0, container.getHeight() / 400.0);
		ViewGroup hotspots = in(page, hotspotContainer);
		assertEquals(2, hotspots.getChildCount());
		View second = hotspots.getChildAt(1);
		// At s = 2, the second hotspot sits at (40, 260) with a size of 520 by 100.
		assertEquals(20 * s, second.getX(), 0.01);
		assertEquals(130 * s, second.getY(), 0.01);
		assertEquals((int) (260 * s), second.getWidth());
		assertEquals((int) (50 * s), second.getHeight());

		// The point (150, 155) in page units lies inside the second hotspot, which spans x 20 to
		// 280 and y 130 to 180. That hotspot plays 1000 to 2000 of section 2's audio.
		touch(page, 150 * s, 155 * s, 0);
		ExoPlayerWrapper w = player(page);
		assertTrue(((String) get(w, "mediaPath")).endsWith("files/mag1601/S2/Audio/L1.mp3"));
		playsSegment(w, 1000, 2000);
		// the tap is recorded once
		assertEquals(1, ShadowLog.getLogsForTag("HamiPassRecord").size());

		((ViewPager) in(viewer, pageViewPager)).setCurrentItem(1);
		idle();
		assertEquals("2/2", text(viewer, pageIndicator));
		// The second page has its own child fragment and player, and its point (220, 100) plays
		// 2000 to 3000.
		page = (MagazinePageFragment) viewer.getChildFragmentManager().getFragments().get(1);
		touch(page, 220 * s, 100 * s, 0);
		ExoPlayerWrapper w2 = player(page);
		playsSegment(w2, 2000, 3000);
	}

	/**
	 * Sends finger-down and finger-up at one point and then idles. A nonzero scrollBy moves the
	 * image's scroll position between the two, which turns the tap into a drag.
	 */
	private static void touch(MagazinePageFragment page, double x, double y, float scrollBy) {
		TouchImageView image = in(page, pageImage);
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (float) x, (float) y, 0));
		// Keeps the same zoom with a new vertical focus point, so only the scroll changes.
		if (scrollBy != 0)
			image.setZoom(image.getCurrentZoom(), image.getScrollPosition().x, image.getScrollPosition().y + scrollBy);
		image.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, (float) x, (float) y, 0));
		idle();
	}

	@Test
	public void pageTapIsMappedThroughZoomAndScroll() throws Exception {
		Fragment viewer = open("MAG_AUDIO", 2);
		MagazinePageFragment page = (MagazinePageFragment) viewer.getChildFragmentManager().getFragments().get(0);
		TouchImageView image = in(page, pageImage);
		int h = image.getHeight();
		// zoom 2 with the page point y = 0.4 in the view's centre: the view's y = 0.125 h shows page y = 85
		// (first region), where at zoom 1 it shows y = 50 (no region)
		image.setZoom(2, 0.5f, 0.4f);
		touch(page, image.getWidth() / 2.0, 0.125 * h, 0);
		View layer = in(page, hotspotContainer);
		assertEquals(2, layer.getScaleX(), 0);
		// The hotspot layer copies the image's zoom and scroll: it is scaled by 2 and scrolled by
		// (0.4 - 0.5) h, for example -80 for h = 800.
		assertEquals((int) ((0.4f - 0.5) * h), layer.getScrollY());
		ExoPlayerWrapper w = player(page);
		playsSegment(w, 0, 1000);
		// a drag (the scroll moved between finger-down and -up) is no tap
		touch(page, image.getWidth() / 2.0, 0.125 * h, 0.05f);
		// The drag is no tap, so no new player was made and the first one stays in place.
		assertSame(w, player(page));
	}

	/**
	 * Section 1 has four dialogue rows. Tapping row 1 seeks to its 1000 ms start and plays, and
	 * with only one lesson the chapter button stays invisible.
	 */
	@Test
	public void videoPlayerPlaysTappedLineAndDictionaryWord() throws Exception {
		VideoPlayerFragment v = (VideoPlayerFragment) open("VIDEO", 1);
		assertEquals(4, v.adapter.getItemCount());
		assertEquals("A single song can last for twenty minutes.", text(row(v, 1), furiganaText));
		assertEquals("Dr. Lin", text(row(v, 1), furiganaSubText));
		row(v, 1).performClick();
		assertEquals(1000, player(v).getCurrentPosition());
		assertEquals(View.VISIBLE, in(v, pauseButton).getVisibility());
		assertEquals(View.INVISIBLE, in(v, chapterButton).getVisibility());

		in(v, dictionaryButton).performClick();
		ExoPlayerWrapper w = player(v);
		// Dictionary mode switches the player to the issue-wide Dic.mp3, which lies outside the
		// section folder.
		assertTrue(((String) get(w, "mediaPath")).endsWith("files/mag1601/Dic.mp3"));
		idle();
		// Characters 18 to 19 of the line fall inside "last" (A is 0, l is 18), so this span is
		// that word's link.
		TextView line = in(row(v, 1), furiganaText);
		((Spanned) line.getText()).getSpans(18, 19, ClickableSpan.class)[0].onClick(line);
		View word = popup().getContentView();
		assertEquals("last", text(word, wordText));
		assertEquals("/læst/", text(word, phoneticText));
		assertEquals("v. 持續\nadj. 最後的\n", text(word, explanationText));
		// The word's popup plays the word's own segment, 1000 to 1500 of Dic.mp3.
		playsSegment(w, 1000, 1500);
	}

	@Test
	public void languageCyclesAndFullScreenToggles() {
		VideoPlayerFragment v = (VideoPlayerFragment) open("VIDEO", 1);
		// In row 0, mainText holds the tw line and furiganaText holds the en line.
		View language = in(v, languageButton), twText = in(row(v, 0), mainText), enText = in(row(v, 0), furiganaText);
		String[] cycle = {"TW", "TWandEN", "EN"};
		int[] tw = {View.VISIBLE, View.VISIBLE, View.GONE}, en = {View.GONE, View.VISIBLE, View.VISIBLE};
		// Three clicks walk through TW, TWandEN and EN. For example, TW shows only the tw text,
		// while TWandEN shows both.
		for (int i = 0; i < 3; i++) {
			language.performClick();
			idle();
			assertEquals(cycle[i], v.adapter.getLanguage());
			assertEquals(tw[i], twText.getVisibility());
			assertEquals(en[i], enText.getVisibility());
		}
		assertEquals("座頭鯨在海底唱著長長的歌。", text(row(v, 0), mainText));

		View full = in(v, fullscreenButton);
		// Full screen hides the controls, subtitle list, toolbar and button menu, and shows
		// furiganaView. A second click restores them, clears FLAG_FULLSCREEN and gives the surface
		// full width.
		full.performClick();
		for (View gone : new View[] {in(v, controlsLayout), v.subtitleList, a.findViewById(toolbar), a.findViewById(fabMenu)})
			assertEquals(View.GONE, gone.getVisibility());
		assertEquals(View.VISIBLE, in(v, furiganaView).getVisibility());
		full.performClick();
		for (View back : new View[] {in(v, controlsLayout), v.subtitleList, a.findViewById(toolbar), a.findViewById(fabMenu)})
			assertEquals(View.VISIBLE, back.getVisibility());
		assertEquals(View.INVISIBLE, in(v, furiganaView).getVisibility());
		assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, in(v, surfaceView).getLayoutParams().width);
	}

	/**
	 * Plays section 2's audio in the player view. The seek bar's max is the 3024 ms duration, and
	 * the selected row follows playback.
	 */
	@Test
	public void subtitleTimeAndSeekBarFollowPlayback() throws Exception {
		open("MAG_AUDIO", 2);
		VideoPlayerFragment v = (VideoPlayerFragment) tap(a.videoFab);
		ExoPlayerWrapper w = player(v);
		Wait.until(() -> w.getDuration() > 0);
		in(v, playButton).performClick();
		Wait.until(() -> v.adapter.getSelectedPosition() == 1);
		assertEquals("Yet about a quarter of all sea life lives there.", text(v, furiganaView));
		// The time text is mm:ss of the position, so anything from 1000 to 1999 ms reads 00:01.
		assertEquals("00:01", text(v, timeText));
		SeekBar bar = in(v, seekBar);
		assertEquals(3024, bar.getMax());
		assertTrue(bar.getProgress() >= 1000);

		in(v, pauseButton).performClick();
		assertFalse(w.isPlaying());
		assertEquals(View.VISIBLE, in(v, playButton).getVisibility());
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(bar);
		// A user drag of the bar to 2500 seeks there on release, and 2500 ms shows as 00:02.
		drag.onProgressChanged(bar, 2500, true);
		drag.onStopTrackingTouch(bar);
		assertEquals(2500, w.getCurrentPosition());
		assertEquals("00:02", text(v, timeText));
	}

	/**
	 * With repeat on, row 0's segment restarts: once past 800 ms, the position drops back below
	 * 500.
	 */
	@Test
	public void repeatLoopsTheSegmentAndLockPlaysThrough() throws Exception {
		open("MAG_AUDIO", 2);
		VideoPlayerFragment v = (VideoPlayerFragment) tap(a.videoFab);
		ExoPlayerWrapper w = player(v);
		View repeat = in(v, repeatButton), lock = in(v, lockButton);
		Wait.until(() -> w.getDuration() > 0);
		repeat.performClick();
		assertEquals(DrawableResIds.repeatOn, icon(repeat));
		row(v, 0).performClick();
		Wait.until(() -> w.getCurrentPosition() >= 800);
		Wait.until(() -> w.getCurrentPosition() < 500);
		repeat.performClick();
		assertEquals(DrawableResIds.repeatOff, icon(repeat));
		// With repeat off, the segment plays to its 1000 ms end and stops.
		playsTo(w, 1000);

		lock.performClick();
		assertTrue(v.isLocked);
		assertEquals(DrawableResIds.locked, icon(lock));
		// While locked, playback runs past the segment's end without stopping, and tapping a row
		// unlocks it.
		Wait.until(() -> w.getCurrentPosition() > 1500);
		assertTrue(w.isPlaying());
		row(v, 2).performClick();
		assertFalse(v.isLocked);
		assertEquals(DrawableResIds.unlocked, icon(lock));
	}

	@Test
	public void dictionaryWordOpensNestedEntryAndLeavingDictionaryStopsIt() throws Exception {
		// Gives the third dictionary entry a <repeat> line, so that its popup holds a nested
		// entry.
		edit("Dic.js", d -> d.getAsJsonArray().get(2).getAsJsonObject().addProperty("Expl", "v. 持續\n<repeat>"));
		VideoPlayerFragment v = (VideoPlayerFragment) open("VIDEO", 1);
		in(v, dictionaryButton).performClick();
		ExoPlayerWrapper w = player(v);
		Wait.until(() -> w.getDuration() > 0);
		in(v, playButton).performClick();
		idle();
		// In dictionary mode the play button starts nothing; only a word tap plays.
		assertFalse(w.isPlaying());
		TextView line = in(row(v, 1), furiganaText);
		((Spanned) line.getText()).getSpans(18, 19, ClickableSpan.class)[0].onClick(line);
		ViewGroup word = (ViewGroup) popup().getContentView();
		// The <repeat> line becomes an empty line in the text, and the nested entry for repeat is
		// child 3 of the popup.
		assertEquals("v. 持續\n\n", text(word, explanationText));
		View nested = word.getChildAt(3);
		assertEquals("repeat", text(nested, wordText));
		assertEquals("v. 重複\n", text(nested, explanationText));
		Wait.until(() -> w.getCurrentPosition() > 1000 && w.isPlaying());

		// Leaving dictionary mode stops the word audio and returns the player to the section
		// video, with the repeat button shown again.
		in(v, languageButton).performClick();
		assertFalse(w.isPlaying());
		assertTrue(((String) get(player(v), "mediaPath")).endsWith("files/mag1601/S1/Video/L1.mp4"));
		assertEquals(View.VISIBLE, in(v, repeatButton).getVisibility());
	}

	@Test
	public void chaptersListLessonsWithDialoguesAndReloadThePlayer() throws Exception {
		// Adds two copies of lesson 1: one retitled with its own video and explanation audio, and
		// one with no dialogues.
		edit("section.js", d -> {
			JsonArray lessons = d.getAsJsonObject().getAsJsonArray("Section").get(0).getAsJsonObject().getAsJsonArray("Lessons");
			JsonObject second = lessons.get(0).deepCopy().getAsJsonObject(), empty = second.deepCopy();
			second.getAsJsonObject("Title").addProperty("tw", "第2課");
			second.addProperty("MediaPath", "Video/L2.mp4");
			second.addProperty("ExplAudio", "Audio/expl/L2.mp3");
			empty.add("Dias", new JsonArray());
			lessons.add(second);
			lessons.add(empty);
		});
		VideoPlayerFragment v = (VideoPlayerFragment) open("VIDEO", 1);
		View chapters = in(v, chapterButton);
		assertEquals(View.VISIBLE, chapters.getVisibility());
		chapters.performClick();
		assertEquals(View.VISIBLE, in(v, chapterPanel).getVisibility());
		ViewGroup list = in(v, chapterContainer);
		// The chapter list holds only the two lessons that have dialogues; the empty one is left
		// out.
		assertEquals(2, list.getChildCount());
		assertEquals("第2課", ((TextView) list.getChildAt(1)).getText().toString());
		list.getChildAt(1).performClick();
		VideoPlayerFragment reloaded = (VideoPlayerFragment) shown();
		// Choosing a chapter replaces the fragment instead of reloading the old one.
		assertNotSame(v, reloaded);
		assertTrue(((String) get(player(reloaded), "mediaPath")).endsWith("files/mag1601/S1/Video/L2.mp4"));
		// audioPath is static, so it keeps the last chosen lesson's explanation audio across
		// fragments.
		assertTrue(VideoPlayerFragment.audioPath.endsWith("files/mag1601/S1/Audio/expl/L2.mp3"));
		assertEquals(4, reloaded.adapter.getItemCount());
	}

	@Test
	public void termAndPhraseRowsShowFieldsAndTapPlaysSegment() throws Exception {
		// Empties the example of term 1, so that term's row must hide the example view.
		edit("section.js", d -> d.getAsJsonObject().getAsJsonArray("Section").get(0).getAsJsonObject().getAsJsonArray("Lessons")
				.get(0).getAsJsonObject().getAsJsonArray("Terms").get(1).getAsJsonObject().addProperty("Example", ""));
		open("VIDEO", 1);
		TermListFragment terms = (TermListFragment) tap(a.termFab);
		RecyclerView list = in(terms, termRecycler);
		View row = list.getChildAt(0);
		assertEquals("humpback whale", text(row, furiganaContentTitle));
		assertEquals("/ˈhʌmpˌbæk weɪl/", text(row, labelContentReading));
		assertEquals("n.", text(row, labelContentSubTitle));
		assertEquals("座頭鯨", text(row, labelContentExtra));
		assertEquals("A humpback whale can grow to fifteen meters.", text(row, labelContentQuestion));
		assertEquals("座頭鯨可以長到十五公尺。", text(row, labelContentNote));
		// the row of a term without an example, bound again to one with it, shows the example
		assertEquals(View.GONE, in(list.getChildAt(1), labelContentQuestion).getVisibility());
		// Rebinding that holder to term 0 must show the example again; the holder is then bound
		// back to term 1 for the click.
		terms.adapter.onBindViewHolder(list.getChildViewHolder(list.getChildAt(1)), 0);
		assertEquals(View.VISIBLE, in(list.getChildAt(1), labelContentQuestion).getVisibility());
		terms.adapter.onBindViewHolder(list.getChildViewHolder(list.getChildAt(1)), 1);
		list.getChildAt(1).performClick();
		ExoPlayerWrapper w = player(terms);
		// Terms and phrases each play their own audio file under the section's Audio folder.
		assertTrue(((String) get(w, "mediaPath")).endsWith("files/mag1601/S1/Audio/terms/L1.mp3"));
		assertEquals(1000, w.getCurrentPosition());
		playsTo(w, 2000);

		PhraseListFragment phrases = (PhraseListFragment) tap(a.phraseFab);
		list = in(phrases, phraseRecycler);
		assertEquals("again and again", text(list.getChildAt(1), sentencePrimaryText));
		// The secondary text joins the phrase's meaning and example with no separator.
		assertEquals("一再地She read the letter again and again. 她一遍又一遍地讀那封信。", text(list.getChildAt(1), sentenceSecondaryText));
		list.getChildAt(1).performClick();
		ExoPlayerWrapper p = player(phrases);
		assertTrue(((String) get(p, "mediaPath")).endsWith("files/mag1601/S1/Audio/phrase/L1.mp3"));
		assertEquals(1000, p.getCurrentPosition());
		playsTo(p, 2000);
	}

	/**
	 * Opening section 1 in a second activity must not change the first activity's section, so its
	 * term, phrase and page views still play section 2's audio.
	 */
	@Test
	public void fragmentsKeepTheirOwnSectionWhenAnotherIsOpened() throws Exception {
		open("MAG_AUDIO", 2);
		Interactive first = a;
		tap(a.videoFab);
		open("VIDEO", 1);
		a = first;
		for (View fab : new View[] {a.termFab, a.phraseFab})
			assertTrue(((String) get(player(tap(fab)), "mediaPath")).endsWith("files/mag1601/S2/Audio/L1.mp3"));
		Fragment viewer = tap(a.pagesFab);
		MagazinePageFragment page = (MagazinePageFragment) viewer.getChildFragmentManager().getFragments().get(0);
		View container = in(page, pageContainer);
		double s = Math.min(container.getWidth() / 300.0, container.getHeight() / 400.0);
		touch(page, 150 * s, 155 * s, 0);
		assertTrue(((String) get(player(page), "mediaPath")).endsWith("files/mag1601/S2/Audio/L1.mp3"));
	}

	private ListView menu() {
		// The popup menu's list may be nested inside its content view, so find searches for it.
		a.showPopup(a.findViewById(toolbar));
		idle();
		return find(popup().getContentView());
	}

	/**
	 * A depth-first search that returns null when no ListView is found.
	 */
	private static ListView find(View v) {
		if (v instanceof ListView) return (ListView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = find(((ViewGroup) v).getChildAt(i));
			if (l != null) return l;
		}
		return null;
	}

	private void chooseFontSize(int size) {
		ListView items = menu();
		// Menu item 1 opens the font size dialog, and the chosen index is saved as setSize in the
		// setting preferences.
		items.performItemClick(null, 1, 0);
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((androidx.appcompat.app.AlertDialog) dialog).getListView().performItemClick(null, size, size);
		assertEquals(size, c.getSharedPreferences("setting", 0).getInt("setSize", -1));
	}

	@Test
	public void menuOpensInstructionsAndFontSizeResizesAtOnce() {
		VideoPlayerFragment v = (VideoPlayerFragment) open("VIDEO", 1);
		chooseFontSize(2);
		// Size index 2 makes furiganaView's text 24 at once and, after an idle, the rows' text 28.
		assertEquals(24, ((TextView) in(v, furiganaView)).getTextSize(), 0);
		idle();
		assertEquals(28, ((TextView) in(row(v, 0), furiganaText)).getTextSize(), 0);

		TermListFragment terms = (TermListFragment) tap(a.termFab);
		chooseFontSize(1);
		idle();
		RecyclerView list = in(terms, termRecycler);
		// Size index 1 sets the term titles to 24.
		assertEquals(24, ((TextView) in(list.getChildAt(0), furiganaContentTitle)).getTextSize(), 0);

		// Menu item 0 starts the instructions screen.
		menu().performItemClick(null, 0, 0);
		assertEquals(InstructionActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		open("MAG_AUDIO", 2);
		// In MAG_AUDIO mode, opened on the pages, the menu has only one item.
		assertEquals(1, menu().getAdapter().getCount());
	}
}
