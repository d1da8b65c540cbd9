package com.dorlavel.discovery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.model.DiaItem;
import app.res.DrawableResIds;
import app.res.ViewResIds;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class VideoActivityTest {
	@Rule
	public final ServerRule server = new ServerRule();
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void install() throws Exception {
		Content.install(app, "1", "2");
	}

	/** Starts VideoActivity with the extras PageActivity's video button sends. */
	static ActivityController<VideoActivity> lesson(Context c, String modeType, String section) {
		Intent i = new Intent(c, VideoActivity.class);
		i.putExtra("MODETYPE", modeType);
		i.putExtra("InternalPath", c.getFilesDir().toString());
		i.putExtra("magID", Content.MAG);
		i.putExtra("sectionID", section);
		i.putExtra("lessonIndex", "0");
		return Robolectric.buildActivity(VideoActivity.class, i).setup();
	}

	static VideoActivity start(Context c, String modeType, String section) {
		return lesson(c, modeType, section).get();
	}

	static <T extends View> T view(Activity a, int id) {
		return a.findViewById(id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		assertTrue(view(a, id).performClick());
	}

	/** The activity the button started, with the extras and the given ones; a has finished. */
	static Intent opened(Activity a, Class<?> next, String... extras) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(next.getName(), i.getComponent().getClassName());
		assertEquals(Content.MAG, i.getStringExtra("magID"));
		assertEquals(a.getFilesDir().toString(), i.getStringExtra("InternalPath"));
		for (int n = 0; n < extras.length; n += 2) assertEquals(extras[n + 1], i.getStringExtra(extras[n]));
		assertTrue(a.isFinishing());
		return i;
	}

	static View row(VideoActivity a, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		return ((RecyclerView) view(a, ViewResIds.lessonList)).findViewHolderForAdapterPosition(position).itemView;
	}

	static ExoPlayerWrapper player(VideoActivity a) {
		return ReflectionHelpers.getField(a, "player");
	}

	/** Where the player was seeked to and where its segment stops. */
	static void segment(VideoActivity a, long at, long stop) {
		assertEquals(at, player(a).getCurrentPosition());
		assertEquals(stop, (long) ReflectionHelpers.getField(player(a), "startPosition"));
	}

	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Taps the menu view and picks its only item. */
	static void pickMenu(Activity a) {
		ArrayList<View> menu = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(menu, "選單", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		assertTrue(menu.get(0).performClick());
		ListView items = (ListView) popup();
		items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
	}

	static int image(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	/** In dictionary mode, taps the second word of the first dialogue. */
	static View tapWord(VideoActivity a) {
		click(a, ViewResIds.dictButton);
		TextView reading = row(a, 0).findViewById(ViewResIds.furiganaText);
		Spanned text = (Spanned) reading.getText();
		ClickableSpan[] words = text.getSpans(0, text.length(), ClickableSpan.class);
		assertEquals(2, words.length);
		words[1].onClick(reading);
		return popup();
	}

	static boolean released(ExoPlayerWrapper w) {
		return ReflectionHelpers.getField(ReflectionHelpers.getField(w, "player"), "playerReleased");
	}

	static boolean playing(VideoActivity a) {
		return view(a, ViewResIds.pauseButton).getVisibility() == View.VISIBLE;
	}

	/** Waits for the segment to play through and the player to pause at its end. */
	static void playsTo(VideoActivity a, long end) {
		assertTrue(playing(a));
		Wait.until(() -> !playing(a));
		long at = player(a).getCurrentPosition();
		assertTrue(at + " after " + end, at >= end && at < end + 400);
		assertEquals(View.VISIBLE, view(a, ViewResIds.playButton).getVisibility());
	}

	@Test
	public void audioLessonHighlightsEachDialogueWithItsSubtitleAndPlaysTappedOnes() {
		VideoActivity a = start(app, "MAG_AUDIO", "2");
		TextView subtitle = view(a, ViewResIds.subtitleText), clock = view(a, ViewResIds.timeText);
		assertEquals("第2課 海中的城市", text(subtitle.getRootView(), ViewResIds.lessonTitleText));
		assertEquals(3, a.lessonList.getAdapter().getItemCount());
		assertEquals(1, view(a, ViewResIds.surfaceView).getLayoutParams().height);
		ImageView mode = view(a, ViewResIds.subtitleModeButton);
		mode.performClick();
		assertEquals(DrawableResIds.subtitleTwSmall, image(mode));
		mode.performClick();
		assertEquals(DrawableResIds.subtitleBothSmall, image(mode));
		assertEquals("TWandEN", a.diaAdapter.getLanguage());

		Wait.until(() -> player(a).getDuration() > 0);
		click(a, ViewResIds.playButton);
		Wait.until(() -> a.diaAdapter.getSelectedPosition() == 1);
		DiaItem dia = (DiaItem) a.dias.get(1);
		assertEquals(dia.textEn + "\n" + dia.textTw, subtitle.getText().toString());
		assertEquals("00:01", clock.getText().toString());
		mode.performClick();
		assertEquals(DrawableResIds.subtitleEnSmall, image(mode));
		Wait.until(() -> a.diaAdapter.getSelectedPosition() == 2);
		assertEquals(((DiaItem) a.dias.get(2)).textEn, subtitle.getText().toString());
		mode.performClick();
		assertEquals(DrawableResIds.subtitleTwSmall, image(mode));
		assertEquals("TW", a.diaAdapter.getLanguage());
		playsTo(a, player(a).getDuration());
		assertEquals("00:03", clock.getText().toString());

		// a tapped dialogue plays only its own segment
		row(a, 0).performClick();
		segment(a, 0, 1000);
		assertEquals(0, a.diaAdapter.getSelectedPosition());
		playsTo(a, 1000);
	}

	@Test
	public void videoLessonSwitchesToPhraseAndTermListsThatPlayTheirSegments() {
		VideoActivity a = start(app, "VIDEO", "1");
		RecyclerView list = a.lessonList;
		assertEquals("第1課 海底的歌手", text(list.getRootView(), ViewResIds.lessonTitleText));
		assertSame(a.diaAdapter, list.getAdapter());
		assertEquals(4, list.getAdapter().getItemCount());
		assertEquals(View.INVISIBLE, view(a, ViewResIds.pageButton).getVisibility());
		assertEquals(View.GONE, view(a, ViewResIds.nextLessonButton).getVisibility());
		// the video cannot play here: what a tap computes is the seek and the segment end
		row(a, 1).performClick();
		segment(a, 1000, 2000);
		assertEquals("00:01", text(list.getRootView(), ViewResIds.timeText));
		assertTrue(playing(a));

		// the list buttons stop the dialogue player, which rewinds the clock and shows Play again
		String section = a.getFilesDir() + "/mag1601/S1/";
		ExoPlayerWrapper dialogues = player(a);
		click(a, ViewResIds.termsButton);
		assertTrue(released(dialogues));
		assertEquals("00:00", text(list.getRootView(), ViewResIds.timeText));
		assertFalse(playing(a));
		assertSame(a.phraseAdapter, list.getAdapter());
		assertEquals(2, list.getAdapter().getItemCount());
		assertEquals(section + "Audio/phrase/L1.mp3", a.currentPath);
		assertEquals(View.VISIBLE, view(a, ViewResIds.videoButton).getVisibility());
		row(a, 1).performClick();
		segment(a, 1000, 2000);
		playsTo(a, 2000);

		ExoPlayerWrapper phrases = player(a);
		click(a, ViewResIds.phrasesButton);
		assertTrue(released(phrases));
		assertSame(a.termAdapter, list.getAdapter());
		assertEquals(2, list.getAdapter().getItemCount());
		assertEquals(section + "Audio/terms/L1.mp3", a.currentPath);
		row(a, 1).performClick();
		segment(a, 1000, 2000);
		playsTo(a, 2000);

		click(a, ViewResIds.videoButton);
		assertSame(a.diaAdapter, list.getAdapter());
		assertEquals("Video", a.mode);
		assertEquals(section + "Video/L1.mp4", a.mediaFilePath);
		assertTrue(new File(a.mediaFilePath).isFile());
		assertEquals(View.VISIBLE, view(a, ViewResIds.surfaceView).getVisibility());
		assertEquals(View.GONE, view(a, ViewResIds.videoButton).getVisibility());
	}

	@Test
	public void fullScreenShowsOnlyTheVideoAndLeavingItBringsBackTheDialogueList() {
		ActivityController<VideoActivity> c = lesson(app, "VIDEO", "1");
		VideoActivity a = c.get();
		View surface = view(a, ViewResIds.surfaceView);
		click(a, ViewResIds.fullscreenButton);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, a.lessonList.getVisibility());
		assertEquals(a.getResources().getDisplayMetrics().heightPixels, surface.getHeight());
		// the screen turns as the taps ask
		turn(c, "+land");
		click(a, ViewResIds.fullscreenButton);
		turn(c, "+port");
		assertTrue(row(a, 0).isShown());
		assertTrue(a.lessonList.getHeight() > 0);
		assertTrue(view(a, ViewResIds.lessonTitleText).isShown());
		assertTrue(view(a, ViewResIds.playButton).isShown());
		assertEquals(a.getWindow().getDecorView().getHeight(), view(a, ViewResIds.bottomPanel).getBottom());
		assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	static void turn(ActivityController<VideoActivity> c, String orientation) {
		RuntimeEnvironment.setQualifiers(orientation);
		c.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void dictionaryModePlaysTheWordClipAndShowsItsEntry() {
		VideoActivity a = start(app, "VIDEO", "1");
		View popup = tapWord(a);
		assertEquals("Dictionary", a.mode);
		assertEquals(a.getFilesDir() + "/mag1601/Dic.mp3", a.currentPath);
		assertEquals(View.INVISIBLE, view(a, ViewResIds.controlsBar).getVisibility());
		assertEquals("sing", text(popup, ViewResIds.wordText));
		assertEquals("/sɪŋ/", text(popup, ViewResIds.phoneticText));
		assertEquals("v. 唱歌\n", text(popup, ViewResIds.explanationText));
		assertEquals(0, a.diaAdapter.getSelectedPosition());
		segment(a, 500, 1000);
		playsTo(a, 1000);

		// a dialogue tap selects the row but plays nothing
		row(a, 2).performClick();
		assertEquals(2, a.diaAdapter.getSelectedPosition());
		assertFalse(playing(a));
		assertEquals(1000L, (long) ReflectionHelpers.getField(player(a), "startPosition"));
	}

	@Test
	public void referenceLineOpensOneNestedEntryWithoutSeeking() throws Exception {
		File dic = new File(app.getFilesDir(), "mag1601/Dic.js");
		String js = new String(Files.readAllBytes(dic.toPath()), "UTF-8");
		Files.write(dic.toPath(), js.replace("v. 唱歌", "v. 唱歌\\n<last>\\n<repeat>").getBytes("UTF-8"));
		VideoActivity a = start(app, "VIDEO", "1");
		ViewGroup popup = (ViewGroup) tapWord(a);
		assertEquals("v. 唱歌\n\n\n", text(popup, ViewResIds.explanationText));
		assertEquals(4, popup.getChildCount());
		assertEquals("last", text(popup.getChildAt(3), ViewResIds.wordText));
		assertEquals("v. 持續\nadj. 最後的\n", text(popup.getChildAt(3), ViewResIds.explanationText));
		segment(a, 500, 1000);
	}

	@Test
	public void lessonButtonsListLessonsWithDialoguesAndReopenOnTheChosenOne() throws Exception {
		File js = new File(app.getFilesDir(), "mag1601/section.js");
		JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(js.toPath()), "UTF-8")).getAsJsonObject();
		JsonArray lessons = root.getAsJsonArray("Section").get(0).getAsJsonObject().getAsJsonArray("Lessons");
		JsonObject empty = lessons.get(0).getAsJsonObject().deepCopy(), second = empty.deepCopy();
		empty.add("Dias", new JsonArray());
		second.getAsJsonObject("Title").addProperty("tw", "第2課");
		lessons.add(empty);
		lessons.add(second);
		Files.write(js.toPath(), root.toString().getBytes("UTF-8"));

		VideoActivity a = start(app, "VIDEO", "1");
		View panel = view(a, ViewResIds.dictionaryPanel);
		click(a, ViewResIds.nextLessonButton);
		assertEquals(View.VISIBLE, panel.getVisibility());
		ViewGroup buttons = view(a, ViewResIds.lessonButtonsLayout);
		assertEquals(2, buttons.getChildCount());
		assertEquals("第2課", ((TextView) buttons.getChildAt(1)).getText().toString());
		panel.performClick();
		assertEquals(View.GONE, panel.getVisibility());

		buttons.getChildAt(1).performClick();
		Intent next = opened(a, VideoActivity.class, "MODETYPE", "VIDEO", "sectionID", "1", "lessonIndex", "2");
		VideoActivity b = Robolectric.buildActivity(VideoActivity.class, next).setup().get();
		assertEquals("第2課", text(b.lessonList.getRootView(), ViewResIds.lessonTitleText));
	}

	@Test
	public void pageButtonOpensTheSectionPages() {
		VideoActivity a = start(app, "MAG_AUDIO", "2");
		click(a, ViewResIds.pageButton);
		Intent next = opened(a, PageActivity.class, "MODETYPE", "MAG_AUDIO", "sectionID", "2", "MODE", "Page");
		assertNull(player(a));
		PageActivity p = Robolectric.buildActivity(PageActivity.class, next).setup().get();
		assertEquals("1/2", p.pageIndicator.getText().toString());
	}

	@Test
	public void guideFromTheMenuStepsThroughFiveImages() {
		VideoActivity a = start(app, "VIDEO", "1");
		pickMenu(a);
		View guide = view(a, ViewResIds.guideLayout);
		ImageView image = view(a, ViewResIds.guideImage);
		View back = view(a, ViewResIds.guideBackButton), forward = view(a, ViewResIds.guideForwardButton);
		assertEquals(View.VISIBLE, guide.getVisibility());
		assertEquals(DrawableResIds.guideStep1, image(image));
		assertEquals(View.INVISIBLE, back.getVisibility());
		for (int step : new int[] {DrawableResIds.guideStep2, DrawableResIds.guideStep3, DrawableResIds.guideStep4, DrawableResIds.guideStep5}) {
			forward.performClick();
			assertEquals(step, image(image));
			assertEquals(View.VISIBLE, back.getVisibility());
		}
		assertEquals(View.INVISIBLE, forward.getVisibility());
		back.performClick();
		assertEquals(DrawableResIds.guideStep4, image(image));
		assertEquals(View.VISIBLE, forward.getVisibility());
		forward.performClick();
		click(a, ViewResIds.guideCloseButton);
		assertEquals(View.GONE, guide.getVisibility());
		// closed on its last step, it opens again on the first
		pickMenu(a);
		assertEquals(DrawableResIds.guideStep1, image(image));
		assertEquals(View.VISIBLE, forward.getVisibility());
	}

	@Test
	public void unreadableSectionFileClosesTheLesson() {
		new File(app.getFilesDir(), "mag1601/section.js").delete();
		assertTrue(start(app, "VIDEO", "1").isFinishing());
	}
}
