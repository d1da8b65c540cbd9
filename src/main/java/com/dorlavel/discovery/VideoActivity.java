/*
 * Plays one lesson's media from the app's files folder on a SurfaceView, and keeps a dialogue
 * list, a subtitle line and a seek bar in step with playback. onCreate reads the magazine id,
 * section id and lesson index from the launching intent. It parses section.js into lessons,
 * dialogues, phrases and terms, parses Dic.js into a word map, then wires adapters and buttons.
 * Mode buttons swap the RecyclerView's adapter and restart the player on another file, and the
 * shared `mode` string decides how later clicks and player callbacks behave.
 * PlayerEventListener.onSeeked turns the player position into a highlighted dialogue row, a
 * subtitle and a time label.
 */
package com.dorlavel.discovery;

import app.res.MenuResIds;
import app.res.LayoutResIds;
import app.res.DrawableResIds;
import app.res.ViewResIds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.discovery.adapter.FuriganaAdapter;
import app.discovery.adapter.LessonAdapter;
import app.discovery.adapter.SentenceAdapter;

import app.model.DiaItem;
import app.model.LessonItem;
import app.model.PhraseItem;
import app.model.TermItem;

import com.dorlavel.discovery.Object.Dia;
import com.dorlavel.discovery.Object.DiaDic;
import com.dorlavel.discovery.Object.Dic;
import com.dorlavel.discovery.Object.Dics;
import com.dorlavel.discovery.Object.Lesson;
import com.dorlavel.discovery.Object.MTC;
import com.dorlavel.discovery.Object.Phrase;
import com.dorlavel.discovery.Object.Section;
import com.dorlavel.discovery.Object.Sections;
import com.dorlavel.discovery.Object.Term;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoActivity extends Activity implements SurfaceHolder.Callback {

	/**
	 * True from the moment the user touches the seek bar until they let go, so that onSeeked and
	 * onPaused do not move the bar under the finger.
	 */
	private boolean isSeeking;

	TextView lessonTitleText;
	private RelativeLayout wordPopupLayout;



	String mediaPath;
	String termsPath ;
	String phrasePath ;
	private TextView subtitleText ;
	ImageButton termsButton;
	ImageButton phrasesButton;
	ImageButton subtitleModeButton;
	ImageButton videoButton;
	RelativeLayout controlsBar;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private ImageButton fullscreenButton;
	ImageButton nextLessonButton;
	ImageButton dictButton;
	ImageButton pageButton;
	private ImageView subtitleButton;
	Toolbar toolbar;
	private RelativeLayout dictionaryPanel;
	LinearLayoutManager lessonLayoutManager;

	private ExoPlayerWrapper player;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;

	public String externalDirectory = Environment.getExternalStorageDirectory().getPath();

	public  String sectionFileName = "section.js";

	public RecyclerView lessonList;

	public ArrayList phraseList;
	public SentenceAdapter phraseAdapter;
	public FuriganaAdapter diaAdapter;
	public LessonAdapter termAdapter;

	/**
	 * Kept by surfaceCreated and surfaceDestroyed; startPlayer attaches the surface only when this
	 * is true, and otherwise surfaceCreated attaches it later.
	 */
	private boolean surfaceReady = false;
	/**
	 * Holds the subtitle cycle step, not a lesson: 0 means the next tap selects TW, 1 selects
	 * TWandEN and 2 selects EN.
	 */
	private int lessonIndexSaved = 0;
	private LinearLayout lessonButtonsLayout;
	private String modeType;
	public String magId;
	public int sectionId;
	private String internalPath;
	private String lessonTitle;
	public String normalMode = "Normal";
	/**
	 * Either normalMode or "Full"; only toggleFullscreen flips it, and the fullscreen button reads
	 * it to pick the orientation.
	 */
	public String screenMode = normalMode;
	public ArrayList dias;
	public ArrayList lessons;



	public ArrayList termList;

	/**
	 * One of "Video", "Phrase", "Term" or "Dictionary", set by the mode buttons and passed to
	 * diaAdapter; resolveMediaPath, the play button and onSeeked branch on it.
	 */
	public String mode = "Video";
	public Context context;
	public String mediaFilePath;
	public String currentPath;
	private TextView totalTimeText;
	RelativeLayout videoContainer;
	private SeekBar seekBar;
	private LinearLayout bottomPanel;

	private TextView timeText;
	/**
	 * Current page (1 to 5) of the guide overlay built by setupPlaybackControls.
	 */
	private  int step = 1;

	/**
	 * Fixed aspect source for resizeSurface: on a 1080 px wide display the surface gets 720 / 1280
	 * * 1080 = 607 px of height.
	 */
	private int videoWidth = 1280;
	private int videoHeight = 720;
	/**
	 * Physical diagonal in inches from measureScreenDiagonal; 7 or more selects the Large
	 * drawables, anything smaller the Small ones.
	 */
	private double screenDiagonal = 0.0;
	/**
	 * Word-to-Dic map parsed from Dic.js; it stays null when parsing fails, and fillWordPopup then
	 * leaves popups unfilled.
	 */
	private Map dictionary;
	/**
	 * Index of the dialogue row that onSeeked last highlighted, so cycleSubtitleMode can scroll
	 * back to it.
	 */
	private int currentDiaIndex = 0;

	/**
	 * Shows a dictionary popup for a tapped word, placed above the anchor TextView; x and y are
	 * the tap point inside that view.
	 */
	private void showWordPopup(View anchorTextView, String word, float x, float y) {
		if (word == null || word.isEmpty()) {
			return;
		}

		LayoutInflater inflater = LayoutInflater.from(this);
		View popupView = inflater.inflate(LayoutResIds.wordPopup, null);

		// The popup is sized to its content, and with outside touch enabled plus a background
		// drawable, a tap outside it dismisses it.
		final PopupWindow popupWindow = new PopupWindow(popupView);
		popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

		// With clipping on, the window is kept inside the screen bounds even when the upward
		// offset would push it past the top.
		popupWindow.setClippingEnabled(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);

		// 填入字典資料
		fillWordPopup(popupView, word, "Main");

		// 背景設定
		ColorDrawable colorDrawable = new ColorDrawable();
		colorDrawable.setColor(0xee000000);
		popupWindow.setBackgroundDrawable(colorDrawable);

		// 1. 先測量彈窗的高度
		popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// The content is measured before showing because its height is needed for the upward
		// offset below.
		int popupHeight = popupWindow.getContentView().getMeasuredHeight();

		// 2. 取得錨點元件在螢幕上的位置
		int[] screenLocation = new int[2];
		anchorTextView.getLocationOnScreen(screenLocation); // screenLocation[0] = X, screenLocation[1] = Y

		// 3. 取得螢幕高度
		android.view.Display display = getWindowManager().getDefaultDisplay();
		int screenHeight = display.getHeight();

		// 4. 計算彈窗顯示的座標偏移量
		// x 座標為點擊文字相對 TextView 的 x
		int offsetX = (int) x;

		// y 座標向上偏移 y + 彈窗高度 + 錨點高度
		int offsetY;
		// showAsDropDown places the popup below the anchor, so this negative offset lifts it. For
		// example, y 40, popup 300 and anchor 120 give -460, and the popup then ends 40 px above
		// the anchor's top.
		offsetY = -(((int) y + popupHeight + anchorTextView.getHeight()));

		// 5. 顯示彈窗
		popupWindow.showAsDropDown(anchorTextView, offsetX, offsetY);
		}


	/**
	 * Fills one inflated popup from the dictionary entry for word. "Main" marks the top-level
	 * call, which also replays the entry's clip; nested entries named in the explanation are
	 * filled recursively as "Child" popups and appended to popupView, which must therefore have a
	 * LinearLayout root.
	 */
	private void fillWordPopup(View popupView, String word, String white) {

		// A missing dictionary or an unknown word leaves the popup as inflated, with no text and
		// no playback.
		if (dictionary == null) return;

		Dic dic = (Dic) dictionary.get(word);

		if (dic == null) return;

		TextView wordTextView = (TextView) popupView.findViewById(ViewResIds.wordText);
		TextView detailTextView = (TextView) popupView.findViewById(ViewResIds.phoneticText);
		TextView infoTextView = (TextView) popupView.findViewById(ViewResIds.explanationText);
		wordTextView.setText(dic.Word);
		detailTextView.setText(dic.Phon);

		// Matches a line made only of an angle-bracketed name such as "<see-also>"; MULTILINE lets
		// ^ and $ anchor at each line of the explanation.
		Pattern pattern = Pattern.compile("^<[\\w\\s-]+>$", Pattern.MULTILINE);

		Matcher matcher = pattern.matcher(dic.Expl);
		String expl = dic.Expl;
		if (white == "Main"){
			MTC mtc = dic.MTC;
			// Only the top-level word replays its clip, from mtc_begin to mtc_end; the player is
			// expected to be set, which dictButton ensures by calling startPlayer before word taps
			// are used.
			player.restorePlayback(mtc.mtc_begin, mtc.mtc_end,mtc.mtc_begin);
		}

		if (matcher.find()) {

			// The pattern has no capture groups, so groupCount is 0 and the loop runs once, on the
			// whole first matched line.
			for (int i = 0; i <= matcher.groupCount(); i++) {

				// Strips the brackets, so "<run>" becomes the lookup key "run" for the nested
				// popup.
				String childWord = matcher.group(i).substring(1, matcher.group(i).length() - 1);
				View childPopupView = LayoutInflater.from(this).inflate(LayoutResIds.wordPopup, null);
				childPopupView.setPadding(0, 0, 0, 0);

				fillWordPopup(childPopupView, childWord,"Child");
				((LinearLayout) popupView).addView(childPopupView);

			}
			// Every bracketed marker line is removed from the text shown under the word.
			expl = matcher.replaceAll("");

		}

		infoTextView.setText(expl + "\n");

	}

	/**
	 * Switches between the normal layout and a full-display video, and hides or restores the
	 * title, toolbar, bottom panel and list to match.
	 */
	private void toggleFullscreen() {

		// The mask limits the change to FLAG_FULLSCREEN: it is set when leaving normal mode and
		// cleared when returning.
		getWindow().setFlags(
				screenMode.equals(normalMode) ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// The container is first sized to the display; the normal branch below overrides this with
		// MATCH_PARENT.
		ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
		params.width = displayMetrics.widthPixels;
		params.height = displayMetrics.heightPixels;
		// Entering full mode sizes the surface to the whole display and shows the overlay
		// subtitle. Leaving restores the panels, lets the container fill the screen again and lets
		// resizeSurface recompute the aspect height.
		if (screenMode.equals(normalMode)) {
			subtitleText.setVisibility(View.VISIBLE);
			lessonTitleText.setVisibility(View.GONE);
			toolbar.setVisibility(View.GONE);
			bottomPanel.setVisibility(View.GONE);
			lessonList.setVisibility(View.GONE);
			screenMode = "Full";
			surfaceView.getLayoutParams().width = params.width;
			surfaceView.getLayoutParams().height = params.height;

		} else {
			subtitleText.setVisibility(View.INVISIBLE);
			lessonTitleText.setVisibility(View.VISIBLE);
			toolbar.setVisibility(View.VISIBLE);
			bottomPanel.setVisibility(View.VISIBLE);
			lessonList.setVisibility(View.VISIBLE);
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			resizeSurface();
			screenMode = normalMode;
		}
	}


	/**
	 * Computes the physical diagonal in inches from pixels and dpi. For example, 1080 x 1920 px at
	 * 420 dpi gives 2.57 and 4.57 inches, a diagonal of about 5.24, which selects the Small icons.
	 */
	private double measureScreenDiagonal() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		double wi = metrics.widthPixels / metrics.xdpi;
		double hi = metrics.heightPixels / metrics.ydpi;
		return Math.sqrt(Math.pow(wi, 2) + Math.pow(hi, 2));
	}

	private void startPlayer(String link){
		// Every call puts a new wrapper in the field; callers release the previous one first.
		player = new ExoPlayerWrapper(this);

		// Cover image at <filesDir>/mag<magId>/Cover/S<sectionId>.jpg is shown as the surface
		// background; onSeeked clears it once playback is running.
		String c = getFilesDir() + "/mag" + magId + "/Cover/S" + sectionId + ".jpg";
	 surfaceView.setBackground(new BitmapDrawable(c));

		player.setListener(new PlayerEventListener());
		try{
			// A load failure is only logged, and the method goes on to attach the surface and
			// resize.
			player.playMedia(link,false);
		} catch (IOException e){
			e.printStackTrace();
		}
		// If the surface is not created yet, surfaceCreated attaches it when it appears.
		if(surfaceReady){

			player.setSurface(surfaceHolder);
		}
		resizeSurface();
	}

	/**
	 * Used after the subtitle language changes so that the highlighted row stays in view.
	 */
	private void scrollToCurrentDia() {
		lessonList.getLayoutManager().scrollToPosition(currentDiaIndex);
	}

	/**
	 * Reads Dic.js for the current magazine into dictionary; on an IOException the field keeps its
	 * earlier value.
	 */
	private void loadDictionary()  {
		final File dicFile = new File(getFilesDir() +"/mag" + magId + "/Dic.js");
		try {
			dictionary = Dics.ParserFromDicJson(dicFile);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Adds one button per lesson that has dialogues, with the lesson's index stored in the button
	 * tag. lessonCount and lessons must already be set, as onCreate does before calling this.
	 */
	private void buildLessonButtons() {
		int buttonCount = 0;
		for (int lCount = 0; lCount < lessonCount ; lCount++ ){
			//filter ==> if no Dias under the lesson hide the button
			if (!((LessonItem) lessons.get(lCount)).dias.isEmpty()) {
				LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				Button lessonButton = new Button(this);
				lessonButton.setLayoutParams(buttonParams);
				//get the lesson title
				lessonButton.setText(((LessonItem) lessons.get(lCount)).getTitle());
				lessonButton.setTextSize(25F);
				lessonButton.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
				lessonButton.setTextColor(Color.parseColor("#FFFFFF"));
				lessonButton.setBackground(null);
				//store the lesson index in the button tag to call it up later
				lessonButton.setTag(lCount);
				lessonButtonsLayout.addView(lessonButton);
				buttonCount++;
				lessonButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// A click restarts this activity on the tagged lesson, passing the same
						// extras as strings because onCreate parses sectionID and lessonIndex with
						// Integer.parseInt. It then finishes the current instance so Back does not
						// return to the old lesson.
						final String lessonIndexValue = String.valueOf((int) view.getTag());
						final Intent intent = new Intent(VideoActivity.this, VideoActivity.class);
						intent.putExtra("MODETYPE", modeType);
						intent.putExtra("InternalPath", internalPath);
						intent.putExtra("magID", magId);
						intent.putExtra("sectionID", String.valueOf(sectionId));
						intent.putExtra("lessonIndex", lessonIndexValue);
						startActivity(intent);
						VideoActivity.this.finish();
					}
				});
			}
		}
		//hide the lesson menu button when fewer than 2 lessons have dialogues
		if (buttonCount <= 1) nextLessonButton.setVisibility(View.GONE);
	}
	/**
	 * "EN" and "TW" show one language; any other setting, such as "TWandEN", shows English on the
	 * first line and Chinese on the second.
	 */
	private void showSubtitle(String textEn,String textTw) {
		String lan = diaAdapter.getLanguage();
		if (lan.equals("EN"))
			subtitleText.setText(textEn);
		else if (lan.equals("TW"))
			subtitleText.setText(textTw);
		else{
			subtitleText.setText(textEn + "\n" + textTw);
		}
	}

	/**
	 * Stretches the surface to the display width. For AUDIO and MAG_AUDIO the height is 1 px, so
	 * the surface takes almost no space; otherwise the height follows videoHeight/videoWidth.
	 * modeType must be non-null.
	 */
	private void resizeSurface() {
		Display display = getWindowManager().getDefaultDisplay();
		int w = display.getWidth();
		ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
		lp.width = w;
		if (modeType.equals("AUDIO") || modeType.equals("MAG_AUDIO"))
			lp.height = 1;
		else
			lp.height = (int) (((float) videoHeight / (float) videoWidth) * w);
		surfaceView.setLayoutParams(lp);
	}

	/**
	 * Shows or hides the lesson-button panel; INVISIBLE counts as shown, so the next call sets it
	 * to GONE.
	 */
	private void toggleDictionary() {

		if (dictionaryPanel.getVisibility() == View.GONE)
			dictionaryPanel.setVisibility(View.VISIBLE);
		else
			dictionaryPanel.setVisibility(View.GONE);
	}
	/**
	 * Position of the current lesson within the section, taken from the intent; loadDias,
	 * loadPhrases and loadTerms index Lessons with it.
	 */
	private int lessonIndex = 0;

	/**
	 * Cycles the dialogue language TW, then TWandEN, then EN, then back to TW, and sets the mode
	 * button's icon to the language now selected, sized by screenDiagonal.
	 */
	private void cycleSubtitleMode() {
		final int lessonIndexValue = lessonIndexSaved;
		if (lessonIndexValue == 0) {
			diaAdapter.setLanguage("TW");
			lessonIndexSaved = 1;
			if (screenDiagonal >= 7)
				subtitleModeButton.setImageResource(DrawableResIds.subtitleTwLarge);
				else
				subtitleModeButton.setImageResource(DrawableResIds.subtitleTwSmall);
		} else if (lessonIndexValue == 1) {
			diaAdapter.setLanguage("TWandEN");
			lessonIndexSaved = 2;
			if (screenDiagonal >= 7)
				subtitleModeButton.setImageResource(DrawableResIds.subtitleBothLarge);
			else
				subtitleModeButton.setImageResource(DrawableResIds.subtitleBothSmall);
		} else if (lessonIndexValue == 2) {
			diaAdapter.setLanguage("EN");
			lessonIndexSaved = 0;
			if (screenDiagonal >= 7)
				subtitleModeButton.setImageResource(DrawableResIds.subtitleEnLarge);
			else
				subtitleModeButton.setImageResource(DrawableResIds.subtitleEnSmall);
		}
		scrollToCurrentDia();
	}

	private int lessonCount;

	/**
	 * Re-reads section.js and converts the dialogues of lesson lessonIndex in the section whose Id
	 * equals sectionId. If no section matches, the list is empty; if several match, each one's
	 * dialogues are appended. An IOException gives null, and an out-of-range lessonIndex throws.
	 */
	private ArrayList loadDias() {
		
			final File sectionFile = new File( getFilesDir() +"/mag" + magId + "/"+ sectionFileName);
			Sections sections = null;
			try {
				sections = Sections.ParserFromJson(sectionFile);


				ArrayList diaArray = new ArrayList();

				for (Section section : sections.Section) {
					if (section.Id == sectionId) {
						for (Dia item : section.Lessons.get(lessonIndex).Dias) {
							DiaItem diaItem = new DiaItem();
							diaItem.setTitleTw(item.Title.tw);
							diaItem.setTitleEn(item.Title.en);
							diaItem.setTextTw(item.Text.tw);
							diaItem.setTextEn(item.Text.en);
							diaItem.setMtc(item.MTC);
							diaItem.setDicts(item.diadic);
							diaArray.add(diaItem);
						}
					}
				}


				return diaArray;
			} catch (IOException e) {
				e.printStackTrace();
			}



		return null;
	}

	/**
	 * Picks a subfolder by mode: "Term" with "a.mp3" gives
	 * <filesDir>/mag<magId>/S<sectionId>/Audio/terms/a.mp3. Other modes, including "Dictionary",
	 * fall through to the magazine root, so dictButton's "Dic.mp3" resolves beside Dic.js.
	 */
	public String resolveMediaPath(String name){

		if (mode == "Term") return getFilesDir() +"/mag" + magId + "/S"+ sectionId + "/Audio" + "/terms/" + name;
		if (mode == "Phrase") return getFilesDir() +"/mag" + magId + "/S"+ sectionId + "/Audio" + "/phrase/"+ name;
		if (mode == "Audio") return getFilesDir() +"/mag" + magId + "/S"+ sectionId + "/Audio" + "/fast/" + name;
		return getFilesDir() +"/mag" + magId + "/" + name;

	}
	/**
	 * Lists every lesson of the matching section with its titles, dialogues and media paths. The
	 * paths stay relative and are later resolved by getSectionPath. A null result means the file
	 * could not be read, and onCreate finishes.
	 */
	private ArrayList loadLessons() {
		//open the section file for reading
		final File sectionFile = new File( getFilesDir() +"/mag" + magId + "/" + "section.js");
		Sections sections = null;
		try {
			sections = Sections.ParserFromJson(sectionFile);
			ArrayList lessons = new ArrayList();
			for (Section section:sections.Section) {
				if (section.Id == sectionId) {
					for (Lesson lesson:section.Lessons) {
						LessonItem lessonItem = new LessonItem();
						lessonItem.setId(lesson.Id);
						lessonItem.setTitleTw(lesson.Title.tw);
						lessonItem.setTitleEn(lesson.Title.en);
						lessonItem.dias=lesson.Dias;
						lessonItem.mediaPath=lesson.MediaPath;
						lessonItem.termsPath=lesson.TermsPath;
						lessonItem.phrasePath=lesson.PhrasePath;
						lessons.add(lessonItem);
					}
				}
			}
			return lessons;
		}catch (IOException e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Resolves a lesson-relative name: magId "3", sectionId 2 and "v.mp4" give
	 * <filesDir>/mag3/S2/v.mp4.
	 */
	public String getSectionPath(String name) {
		return getFilesDir() +"/mag" + magId + "/S"+ sectionId + "/"+ name;
	}

	/**
	 * Same section and lesson lookup as loadDias, converting Phrase entries with their timing for
	 * the phrase list; null on an IOException.
	 */
	private ArrayList loadPhrases() {
		final File sectionFile = new File( getFilesDir() +"/mag" + magId + "/"+ sectionFileName);
		Sections sections = null;
		try {
			sections = Sections.ParserFromJson(sectionFile);


			ArrayList phraseArray = new ArrayList();

			for (Section section : sections.Section) {
				if (section.Id == sectionId) {
					for (Phrase item : section.Lessons.get(lessonIndex).Phrases) {
						PhraseItem phraseItem = new PhraseItem();
						phraseItem.setWords(item.Words);
						phraseItem.setExpress(item.Express);
						phraseItem.setExample(item.Example);
						phraseItem.setMtc(item.MTC);
						phraseArray.add(phraseItem);
					}
				}
			}


			return phraseArray;
		} catch (IOException e) {
			e.printStackTrace();
		}



		return null;
	}
	/**
	 * Same lookup again for Term entries, keeping word, pronunciation, part of speech, examples
	 * and timing; null on an IOException.
	 */
	private ArrayList loadTerms() {
		final File sectionFile = new File( getFilesDir() +"/mag" + magId + "/"+ sectionFileName);
		Sections sections = null;
		try {
			sections = Sections.ParserFromJson(sectionFile);


			ArrayList termArray = new ArrayList();

			for (Section section : sections.Section) {
				if (section.Id == sectionId) {
					for (Term item : section.Lessons.get(lessonIndex).Terms) {
						TermItem termItem = new TermItem();
						termItem.setWord(item.Word);
						termItem.setPronouncing(item.Pronouncing);
						termItem.setPartOfSpeech(item.PartOfSpeech);
						termItem.setExpress(item.Express);
						termItem.setExample(item.Example);
						termItem.setExampleTranslate(item.ExampleTranslate);
						termItem.setMtc(item.MTC);
						termArray.add(termItem);
					}
				}
			}


			return termArray;
		} catch (IOException e) {
			e.printStackTrace();
		}



		return null;
	}
	/**
	 * Opens a five-page guide overlay, reset to page 1 on each opening; the back arrow is hidden
	 * on page 1 and the forward arrow on page 5, so step stays between 1 and 5.
	 */
	public void setupPlaybackControls() {
		Button backButton = (Button) findViewById(ViewResIds.guideBackButton);
		Button forwardButton = (Button) findViewById(ViewResIds.guideForwardButton);
		final ImageView imageView = (ImageView) findViewById(ViewResIds.guideImage);

		final RelativeLayout cl = ( RelativeLayout )findViewById(ViewResIds.guideLayout);
		// The guide layout is kept in wordPopupLayout.
		wordPopupLayout = cl;
		step = 1;
		imageView.setImageResource(DrawableResIds.guideStep1);
		backButton.setVisibility(View.INVISIBLE);
		forwardButton.setVisibility(View.VISIBLE);
		wordPopupLayout.setVisibility(View.VISIBLE);
		wordPopupLayout.setVisibility(View.VISIBLE);
		ImageView close = (ImageView) findViewById(ViewResIds.guideCloseButton);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Closing only hides the overlay; step is reset the next time the guide opens.
				cl.setVisibility(View.GONE);
			}
		});
		forwardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// step is raised before the switch, so the page shown is the new one.
				step ++;
				switch (step) {
					case 1:
						imageView.setImageResource(DrawableResIds.guideStep1);
						backButton.setVisibility(View.INVISIBLE);
						forwardButton.setVisibility(View.VISIBLE);
						break;
					case 2:
						imageView.setImageResource(DrawableResIds.guideStep2);
						backButton.setVisibility(View.VISIBLE);
						forwardButton.setVisibility(View.VISIBLE);
						break;
					case 3:
						imageView.setImageResource(DrawableResIds.guideStep3);
						backButton.setVisibility(View.VISIBLE);
						forwardButton.setVisibility(View.VISIBLE);
						break;
					case 4:
						imageView.setImageResource(DrawableResIds.guideStep4);
						backButton.setVisibility(View.VISIBLE);
						forwardButton.setVisibility(View.VISIBLE);
						break;
					case 5:
						imageView.setImageResource(DrawableResIds.guideStep5);
						forwardButton.setVisibility(View.INVISIBLE);
						backButton.setVisibility(View.VISIBLE);
						break;
					default:

						break;
					}
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// step is lowered before the switch, mirroring the forward handler.
				step--;
				switch (step) {
					case 1:
						imageView.setImageResource(DrawableResIds.guideStep1);
						backButton.setVisibility(View.INVISIBLE);
						forwardButton.setVisibility(View.VISIBLE);
						break;
					case 2:
						imageView.setImageResource(DrawableResIds.guideStep2);
						backButton.setVisibility(View.VISIBLE);
						forwardButton.setVisibility(View.VISIBLE);
						break;
					case 3:
						imageView.setImageResource(DrawableResIds.guideStep3);
						backButton.setVisibility(View.VISIBLE);
						forwardButton.setVisibility(View.VISIBLE);
						break;
					case 4:
						imageView.setImageResource(DrawableResIds.guideStep4);
						backButton.setVisibility(View.VISIBLE);
						forwardButton.setVisibility(View.VISIBLE);
						break;
					case 5:
						imageView.setImageResource(DrawableResIds.guideStep5);
						forwardButton.setVisibility(View.INVISIBLE);
						backButton.setVisibility(View.VISIBLE);
						break;
					default:

						break;
				}


			}
		});


	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(LayoutResIds.videoActivity);
		// Draws behind the system bars and hides them; a swipe brings them back for a moment.
		WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
		WindowInsetsControllerCompat windowInsetsControllerCompat = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());

		windowInsetsControllerCompat.hide(WindowInsetsCompat.Type.systemBars());

		windowInsetsControllerCompat.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);

		//get the section book selected from the intent
		final Intent intent = getIntent();
		modeType = intent.getStringExtra("MODETYPE");
		magId= intent.getStringExtra("magID");
		// sectionID and lessonIndex arrive as strings, and parseInt throws if either is missing or
		// not a number.
		sectionId=Integer.parseInt(intent.getStringExtra("sectionID"));
		internalPath = intent.getStringExtra("InternalPath");
		lessonIndex = Integer.parseInt(intent.getStringExtra("lessonIndex"));
		context = getBaseContext();
		//parse the section Json to build the lesson list
		ArrayList items = loadLessons();
		// A null lesson list means section.js could not be read, so the activity closes before any
		// view is touched.
		if (items == null) {
			finish();
			return;
		}
		// These loaders depend on magId, sectionId and lessonIndex read just above, so they must
		// run after the intent is parsed.
		this.dias = loadDias();
		loadDictionary();
		this.termList = loadTerms();
		this.phraseList = loadPhrases();
		this.screenDiagonal = measureScreenDiagonal();
		lessonCount = items.size();
		this.lessons = items;
		// lessonIndex must lie within the section's lessons, or these lookups throw.
		mediaPath = ((LessonItem)lessons.get(lessonIndex)).mediaPath;
		termsPath =  ((LessonItem)lessons.get(lessonIndex)).termsPath;
		phrasePath =  ((LessonItem)lessons.get(lessonIndex)).phrasePath;
		lessonTitle = ((LessonItem)lessons.get(lessonIndex)).getTitle();
		diaAdapter = new FuriganaAdapter(dias, context);
		phraseAdapter = new SentenceAdapter(this.phraseList, context);
		termAdapter = new LessonAdapter(this.termList, context);
		lessonList = (RecyclerView) findViewById(ViewResIds.lessonList);
		lessonList.setItemAnimator(null);
		subtitleText = (TextView) findViewById(ViewResIds.subtitleText);
		lessonTitleText = (TextView) findViewById(ViewResIds.lessonTitleText);
		surfaceView = (SurfaceView) findViewById(ViewResIds.surfaceView);
		subtitleModeButton = (ImageButton) findViewById(ViewResIds.subtitleModeButton);
		termsButton = (ImageButton) findViewById(ViewResIds.termsButton);
		phrasesButton = (ImageButton) findViewById(ViewResIds.phrasesButton);
		videoButton = (ImageButton) findViewById(ViewResIds.videoButton);
		dictButton = (ImageButton) findViewById(ViewResIds.dictButton);
		pageButton = (ImageButton) findViewById(ViewResIds.pageButton);
		nextLessonButton = (ImageButton) findViewById(ViewResIds.nextLessonButton);
		// termsButton opens the phrase list and phrasesButton the term list (see their handlers),
		// so each is hidden when its own list is empty.
		if (phraseAdapter.getItemCount() == 0) termsButton.setVisibility(View.GONE);
		if (termAdapter.getItemCount() == 0) phrasesButton.setVisibility(View.GONE);
		bottomPanel = (LinearLayout) findViewById(ViewResIds.bottomPanel);
		toolbar = (Toolbar) findViewById(ViewResIds.toolbar);
		// The page view is not offered when the launch mode is VIDEO.
		if (modeType.contentEquals("VIDEO")) pageButton.setVisibility(View.INVISIBLE);
		lessonLayoutManager = new LinearLayoutManager(this);
		playButton = (ImageButton) findViewById(ViewResIds.playButton);
		pauseButton = (ImageButton) findViewById(ViewResIds.pauseButton);
		fullscreenButton = (ImageButton) findViewById(ViewResIds.fullscreenButton);
		subtitleButton = (ImageButton) findViewById(ViewResIds.subtitleButton);
		timeText = (TextView) findViewById(ViewResIds.timeText);
		totalTimeText = (TextView) findViewById(ViewResIds.totalTimeText);
		seekBar = (SeekBar) findViewById(ViewResIds.seekBar);
		controlsBar = (RelativeLayout) findViewById(ViewResIds.controlsBar);
		videoContainer = (RelativeLayout) findViewById(ViewResIds.videoContainer);
		lessonButtonsLayout = (LinearLayout) findViewById(ViewResIds.lessonButtonsLayout);
		dictionaryPanel = (RelativeLayout) findViewById(ViewResIds.dictionaryPanel);


		lessonLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		lessonList.setLayoutManager(lessonLayoutManager);
		lessonList.setAdapter(diaAdapter);
		// With a single lesson there is nothing to switch to, so the lesson panel button is hidden
		// and no buttons are built.
		if (lessonCount == 1) nextLessonButton.setVisibility(View.GONE);
		else buildLessonButtons();
		lessonTitleText.setText(lessonTitle);
		surfaceHolder = surfaceView.getHolder();
		// The callback is registered before startPlayer, so a surface created later still reaches
		// the new player through surfaceCreated.
		surfaceHolder.addCallback(this);
		// mediaFilePath is resolved once here and reused whenever videoButton returns to the
		// lesson video.
		mediaFilePath = getSectionPath(mediaPath);
		startPlayer(mediaFilePath);

		seekBar.setOnSeekBarChangeListener(new SeekBarChangeHandler());

		diaAdapter.setListener(new FuriganaAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position, int start, int end) {
				// In Dictionary mode a row tap does not seek; words are handled by the span
				// listener below.
				if (mode != "Dictionary") player.restorePlayback(start,end, start);
			}
		});

		diaAdapter.setSpanClickListener(new FuriganaAdapter.OnSpanClickListener() {
			@Override
			public void onSpanClick(View anchorView, DiaDic dic, float x, float y) {

				showWordPopup(anchorView,dic.Word,x,y);

				}

		});
		phraseAdapter.setOnSentenceClickListener(new SentenceAdapter.OnSentenceClickListener() {
			@Override
			public void onSentenceClick(int position, int start, int end) {
				player.restorePlayback(start,end,start);
			}
		});


		termAdapter.setListener(new LessonAdapter.ItemClickListener() {
			@Override
			public void onItemClick(int position, int start, int end) {
				player.restorePlayback(start,end,start);
			}
		});


		// This button toggles the lesson-button panel, and tapping the panel itself also hides it.
		nextLessonButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleDictionary();
			}
		});
		dictionaryPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleDictionary();
			}
		});

		subtitleModeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cycleSubtitleMode();
			}
		});

		termsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The old player is stopped and released before startPlayer overwrites the field
				// with a new wrapper.
				if (player != null) {
					player.stop();
					player.release();
				}
				lessonList.setAdapter(phraseAdapter);
				// Phrase audio has no picture, so the surface and the playback controls are
				// hidden.
				surfaceView.setVisibility(View.GONE);
				controlsBar.setVisibility(View.GONE);
				videoButton.setVisibility(View.VISIBLE);
				subtitleModeButton.setVisibility(View.GONE);
				dictButton.setVisibility(View.GONE);
				mode = "Phrase";
				diaAdapter.setMode(mode);
				currentPath = getSectionPath(phrasePath);
				startPlayer(currentPath);
				if (screenDiagonal >= 7) {
					phrasesButton.setImageResource(DrawableResIds.phrasesButtonLarge);
					termsButton.setImageResource(DrawableResIds.termsButtonSelectedLarge);
				}
				else
					{
						phrasesButton.setImageResource(DrawableResIds.phrasesButtonSmall);
						termsButton.setImageResource(DrawableResIds.termsButtonSelectedSmall);
					}
			}
		});
		phrasesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (player != null) {
					player.stop();
					player.release();
				}
				// Shows the term list and plays the lesson's terms audio.
				lessonList.setAdapter(termAdapter);
				surfaceView.setVisibility(View.GONE);
				controlsBar.setVisibility(View.GONE);
				videoButton.setVisibility(View.VISIBLE);
				dictButton.setVisibility(View.GONE);
				subtitleModeButton.setVisibility(View.GONE);
				mode = "Term";
				diaAdapter.setMode(mode);
				currentPath = getSectionPath(termsPath);
				startPlayer(currentPath);
				if (screenDiagonal >= 7) {
					phrasesButton.setImageResource(DrawableResIds.phrasesButtonSelectedLarge);
					termsButton.setImageResource(DrawableResIds.termsButtonLarge);
				}
				else
				{
					phrasesButton.setImageResource(DrawableResIds.phrasesButtonSelectedSmall);
					termsButton.setImageResource(DrawableResIds.termsButtonSmall);
				}
			}
		});

		videoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The field is cleared after release so nothing calls the released player before
				// startPlayer replaces it.
				if (player != null) {
					player.release();
					player = null;
				}
				startPlayer(mediaFilePath);
				lessonList.setAdapter(diaAdapter);
				surfaceView.setVisibility(View.VISIBLE);
				controlsBar.setVisibility(View.VISIBLE);
				videoButton.setVisibility(View.GONE);
				dictButton.setVisibility(View.VISIBLE);
				subtitleModeButton.setVisibility(View.VISIBLE);
				mode = "Video";
				diaAdapter.setMode(mode);
				if (screenDiagonal >= 7) {
					phrasesButton.setImageResource(DrawableResIds.phrasesButtonLarge);
					termsButton.setImageResource(DrawableResIds.termsButtonLarge);
					dictButton.setImageResource(DrawableResIds.dictButtonLarge);
				}
				else
				{
					phrasesButton.setImageResource(DrawableResIds.phrasesButtonSmall);
					termsButton.setImageResource(DrawableResIds.termsButtonSmall);
					dictButton.setImageResource(DrawableResIds.dictButtonSmall);
				}
			}
			});



		pageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Hands the same magazine and section to PageActivity in "Page" mode; finish only
				// schedules destruction, so the player is released here as well.
				String mag_id_temp = Integer.toString(sectionId);
				Intent intent = new Intent(VideoActivity.this, PageActivity.class);
				intent.putExtra("MODETYPE",modeType);
				intent.putExtra("InternalPath",internalPath);
				intent.putExtra("magID", magId);
				intent.putExtra("sectionID", mag_id_temp);
				intent.putExtra("MODE", "Page");
				startActivity(intent);
				finish();
					if (player != null){
					player.release();
					player = null;
				}
			}
		});
		dictButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Lesson playback is dropped and Dic.mp3 is loaded instead, so that word popups
				// can play their clips through restorePlayback.
				if (player != null){
					player.release();
					player = null;
				}
				mode = "Dictionary";
				controlsBar.setVisibility(View.INVISIBLE);
				diaAdapter.setMode(mode);
				subtitleModeButton.setVisibility(View.GONE);
				videoButton.setVisibility(View.VISIBLE);
				if (screenDiagonal >= 7) {
					phrasesButton.setImageResource(DrawableResIds.phrasesButtonLarge);
					termsButton.setImageResource(DrawableResIds.termsButtonLarge);
					videoButton.setImageResource(DrawableResIds.videoButtonLarge);
					dictButton.setImageResource(DrawableResIds.dictButtonSelectedLarge);
				}
				else
				{
					phrasesButton.setImageResource(DrawableResIds.phrasesButtonSmall);
					termsButton.setImageResource(DrawableResIds.termsButtonSmall);
					videoButton.setImageResource(DrawableResIds.videoButtonSmall);
					dictButton.setImageResource(DrawableResIds.dictButtonSelectedSmall);
				}
				currentPath = resolveMediaPath(("Dic.mp3"));
				startPlayer(currentPath);
			}
		});

		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// In Dictionary mode play does nothing; in every other mode it restarts the media
				// from the beginning.
				if(mode != "Dictionary") {
					if (player != null) {
						player.playFromStart();
						Log.d("MPlayer","Media Player not null");
					}
					else Log.d("MPlayer","MediaPlayer null");
				}
				}

		});

		pauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (player != null)
					player.pause();
			}
		});


		subtitleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cycleSubtitleMode();
			}
		});
		// Fullscreen button click event handler
		fullscreenButton.setOnClickListener(new View.OnClickListener() {
			// When the button is clicked, the code below will be execute
			@Override
			public void onClick(View v) {

				// Only the video mode can go full screen, and the orientation request comes before
				// the layout change.
				if (mode.equals("Video")) {
					if (screenMode.equals(normalMode)) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						toggleFullscreen();

					} else {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						toggleFullscreen();
					}
				}
			}
		});
	}

	/**
	 * Stops and releases the player so the media is freed when the activity goes away.
	 */
	@Override
	protected void onDestroy() {

		super.onDestroy();
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Leaving the screen pauses but keeps the player, so playback can continue after the user
	 * returns.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (player != null) {
			player.pause();
		}

	}

	/**
	 * Opens the overflow menu; only the guide item is consumed, and any other item returns false.
	 */
	public void showPopup(View v) {
		PopupMenu  popup = new PopupMenu(this, v);
		MenuInflater  inflater = popup.getMenuInflater();
		inflater.inflate(MenuResIds.videoMenu, popup.getMenu());
		popup.show();
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				int id =  item.getItemId();
				if (id == ViewResIds.guideMenuItem) {
					setupPlaybackControls();
					return true;
				} else {
					return false;
				}
			}
		});

	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
	}



	/**
	 * The flag is set even without a player so that a later startPlayer attaches this surface.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		surfaceReady = true;
		if (player == null) {
			Log.d("media","MediaPlayer was not created");
		    return;
		}
		player.setSurface(arg0);
	}

	/**
	 * Clears the flag so that startPlayer does not attach a surface that no longer exists.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		surfaceReady = false;
	}

	/**
	 * onSeeked sets the bar's max to the duration in ms, so progress/max*duration maps back to ms:
	 * with max 120000 and progress 30000, the seek goes to 0.25 * 120000 = 30000 ms. Only changes
	 * made by the user trigger a seek.
	 */
	private class SeekBarChangeHandler implements
			SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser) {
				int totalDuration = (int) player.getDuration();
				int currentPosition = (int) (((float) progress
						/ (float) seekBar.getMax()) * totalDuration);
				if (player != null) {
					player.seekTo(currentPosition);
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {
			// Playback is paused while dragging and is not resumed when the drag ends.
			isSeeking = true;
			if (player.isPlaying()) {
				player.pause();
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar arg0) {
			isSeeking = false;
		}
	}

	/**
	 * Mirrors player state in the UI: the position drives the dialogue highlight, subtitle, time
	 * label and seek bar, and play or pause events swap the play and pause buttons.
	 */
	private class PlayerEventListener implements ExoPlayerWrapper.PlayerListener {

		@Override
		public void onSeeked(ExoPlayerWrapper mp) {
			int position = (int) mp.getCurrentPosition();

			if (mode == "Video") {
				// While video is playing, the cover background is removed and the first dialogue
				// whose range [mtc_begin, mtc_end) holds the position is selected. For example,
				// ranges [0,4000) and [4000,9000) with a position of 5200 select row 1.
				if (mp.isPlaying()) {
					surfaceView.setBackground(null);
					for (int i = 0; i < dias.size(); i++) {
						DiaItem dia = (DiaItem) dias.get(i);
						if (position >= dia.mtc.mtc_begin && position < dia.mtc.mtc_end) {
							int selectedPosition = diaAdapter.getSelectedPosition();
							// If that row is already selected, the selection, subtitle and scroll
							// are left unchanged.
							if (selectedPosition == i) {
								break;
							}
							diaAdapter.setSelectedPosition(i);
							String textEn = dia.textEn;
							String textTw = dia.textTw;
							showSubtitle(textEn, textTw);
							lessonList.getLayoutManager().scrollToPosition(i);
							currentDiaIndex = i;
							break;

						}
					}
				}
			}
			// A negative position is clamped to 0 so the label never shows negative time.
			if (position < 0) {
				position = 0;
			}
			// For example, 754000 ms gives 754000 / 60000 = 12 minutes and (754000 % 60000) / 1000
			// = 34 seconds, shown as "12:34".
			int minutes = position / (60 * 1000);
			int seconds = (position % (60 * 1000)) / 1000;
			timeText.setText(String.format("%02d:%02d", minutes, seconds));
			if (!isSeeking) {
				// Progress is set in milliseconds, so the bar's max is the media duration in ms.
				seekBar.setMax((int) mp.getDuration());
				seekBar.setProgress(position);
			}

		}

		@Override
		public void onStopped(ExoPlayerWrapper mp) {
			// At the end of media the bar, list and player go back to the start (the bar and the
			// seek at 1 ms) and the time shows 00:00, leaving the play button ready.
			int progress = 1;
			seekBar.setProgress(progress);
			int position = 0;
			lessonList.getLayoutManager().scrollToPosition(position);
			player.seekTo(position + progress);
			timeText.setText(String.format("%02d:%02d", 0, 0));

			pauseButton.setVisibility(View.GONE);
			playButton.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPlayStarted(ExoPlayerWrapper mp) {
			// Once playback starts, pause replaces play.
			pauseButton.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.GONE);
		}

		@Override
		public void onPaused(ExoPlayerWrapper mp) {
			// While the user drags, the bar is left where the finger put it.
			if (!isSeeking) {
				seekBar.setProgress((int) mp.getCurrentPosition());
			}
			pauseButton.setVisibility(View.GONE);
			playButton.setVisibility(View.VISIBLE);

		}
	}
}
