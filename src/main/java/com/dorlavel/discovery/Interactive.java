/*
 * Shows one lesson of a section, with its pages, dialog video, terms and phrases, in an activity
 * that swaps four fragments using floating buttons. onCreate reads the mag, section and lesson
 * from the launching intent and calls loadSection, which parses the mag's section.js and fills the
 * model lists. It then builds lesson file paths, creates every fragment and adds the first one.
 * Because the build methods read lessonIndex, it must be set before loadSection runs, and
 * selectLesson keeps that order when it reloads for another lesson. viewMode records which
 * fragment is shown, and showPopup reads it to pick a menu.
 */
package com.dorlavel.discovery;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.res.MenuResIds;
import app.res.LayoutResIds;
import app.res.ArrayResIds;
import app.res.StringResIds;
import app.res.ViewResIds;

import app.fragment.PageViewerFragment;
import app.fragment.PhraseListFragment;
import app.fragment.TermListFragment;
import app.fragment.VideoPlayerFragment;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.dorlavel.discovery.Object.Action;
import com.dorlavel.discovery.Object.Dia;
import com.dorlavel.discovery.Object.Dics;
import com.dorlavel.discovery.Object.Lesson;
import com.dorlavel.discovery.Object.MTC;
import com.dorlavel.discovery.Object.Page;
import com.dorlavel.discovery.Object.Phrase;
import com.dorlavel.discovery.Object.Region;
import com.dorlavel.discovery.Object.Section;
import com.dorlavel.discovery.Object.Sections;
import com.dorlavel.discovery.Object.Term;

import app.mode.ViewMode;

import app.model.DiaItem;
import app.model.LessonItem;
import app.model.PhraseItem;
import app.model.TermItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class Interactive extends FragmentActivity {

    /**
     * Each button replaces the content of the fragment container with one cached fragment, so all
     * four share ViewResIds.fragmentContainer.
     */
    FloatingActionButton videoFab, termFab, phraseFab, pagesFab;

    /**
     * The lesson paths are joined from getFilesDir(), "/mag" plus magId, "/S" plus sectionId and a
     * path relative to the lesson. In "MAG" mode they are never assigned and stay null when passed
     * to the fragments.
     */
    public String explAudioPath, internalPath, modeType, magId, termsPath, phrasePath, mediaPath, dicPath;
    public int sectionId;
    public boolean hamiPass;

    public ArrayList<Page> pages;
    public ArrayList<TermItem> termItems;
    public ArrayList<PhraseItem> phraseItems;
    public ArrayList<LessonItem> lessonItems;
    /**
     * Index into section.Lessons, used by buildDiaItems, buildTermItems and buildPhraseItems. It
     * comes from the intent extra and is replaced by selectLesson.
     */
    private int lessonIndex;
    public ArrayList<DiaItem> diaItems;
    /**
     * Raw map returned by Dics.ParserFromDicJson. It stays null in "MAG" mode or when Dic.js can't
     * be read on the first load.
     */
    private Map dics;
    LessonItem lessonItem;

    public SharedPreferences prefs;

    public ViewMode viewMode;
    private int pageIndex = 1;

    Context context;

    FragmentManager fragmentManager;
    VideoPlayerFragment videoPlayerFragment;
    TermListFragment termListFragment;
    PhraseListFragment phraseListFragment;
    PageViewerFragment pageViewerFragment;
    com.github.clans.fab.FloatingActionMenu fabMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResIds.activityInteractive);

        // The missing-key default is "", so hamiPass is true only when the stored setting is
        // exactly "hamipass". It is read once here, and every fragment receives the same value.
        String check_hami = this.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("isHamiPass", "");
        if (check_hami.equals("hamipass")) {
            hamiPass = true;
        } else {
            hamiPass = false;
        }

        // Lets content draw behind the system bars and hides them. A swipe brings them back only
        // for a moment.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        WindowInsetsControllerCompat controller =
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        controller.hide(WindowInsetsCompat.Type.systemBars());
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);

        pagesFab = (FloatingActionButton) findViewById(ViewResIds.fabPages);
        videoFab = (FloatingActionButton) findViewById(ViewResIds.fabVideo);
        phraseFab = (FloatingActionButton) findViewById(ViewResIds.fabPhrase);
        termFab = (FloatingActionButton) findViewById(ViewResIds.fabTerm);
        fabMenu = (FloatingActionMenu) findViewById(ViewResIds.fabMenu);

        Intent lessonIntent = getIntent();
        // The numeric extras arrive as strings, so a missing or non-numeric value makes
        // Integer.parseInt throw and creation fails before any view setup.
        sectionId = Integer.parseInt(lessonIntent.getStringExtra("sectionID"));
        magId = lessonIntent.getStringExtra("magID");
        lessonIndex = Integer.parseInt(lessonIntent.getStringExtra("lessonIndex"));
        internalPath = lessonIntent.getStringExtra("InternalPath");
        modeType = lessonIntent.getStringExtra("MODETYPE");
        context = getBaseContext();
        fragmentManager = getSupportFragmentManager();

        // This fills lessonItems, pages and, outside "MAG" mode, the term, phrase and dialog lists
        // plus dics. If the file can't be read or no section has a matching Id, these fields stay
        // null and the screen closes.
        loadSection(magId, sectionId);
        if (lessonItems == null) {
            finish();
            return;
        }

        if (modeType.equals("MAG")) {
            viewMode = ViewMode.Book;
            videoFab.setVisibility(View.GONE);
        } else {
            // lessonIndex must be inside lessonItems, or get throws. Example: with magId "5",
            // sectionId 2 and a lesson termsPath "t.js", termsPath becomes the files dir plus
            // "/mag5/S2/t.js". dicPath depends only on the mag.
            lessonItem = lessonItems.get(lessonIndex);
            termsPath = getFilesDir() + "/mag" + magId + "/S" + sectionId + "/" + lessonItem.termsPath;
            phrasePath = getFilesDir() + "/mag" + magId + "/S" + sectionId + "/" + lessonItem.phrasePath;
            mediaPath = getFilesDir() + "/mag" + magId + "/S" + sectionId + "/" + lessonItem.mediaPath;
            dicPath = getFilesDir() + "/mag" + magId + "/Dic.mp3";
            explAudioPath = getFilesDir() + "/mag" + magId + "/S" + sectionId + "/" + lessonItem.explAudio;
            viewMode = ViewMode.Book;

            // Any mode other than "MAG" or "VIDEO" keeps Book mode and both page and video
            // buttons.
            if (modeType.equals("VIDEO")) {
                viewMode = ViewMode.Video;
                pagesFab.setVisibility(View.GONE);
            }
        }

        // All four fragments are built even when their lists or paths are null, as in "MAG" mode,
        // so the buttons can switch to them later without rebuilding.
        termListFragment = TermListFragment.newInstance(termItems, termsPath, hamiPass);
        phraseListFragment = PhraseListFragment.newInstance(phraseItems, phrasePath, hamiPass);
        pageViewerFragment = PageViewerFragment.newInstance(pages, magId, sectionId, internalPath, hamiPass);
        videoPlayerFragment = VideoPlayerFragment.newInstance(diaItems, lessonItems, mediaPath,  dics, dicPath, explAudioPath, modeType, hamiPass);

        // When the app name resource equals that fixed title, the video player is always shown
        // first. Otherwise the page viewer is shown first if the section produced at least one
        // page, and the video player if not.
        if (getString(StringResIds.appName).equals("Discovery互動英語")) {
            fragmentManager.beginTransaction().add(ViewResIds.fragmentContainer, videoPlayerFragment).commit();
        } else {
            if (pages.size() != 0) {
                fragmentManager.beginTransaction().add(ViewResIds.fragmentContainer, pageViewerFragment).commit();
            } else {
                fragmentManager.beginTransaction().add(ViewResIds.fragmentContainer, videoPlayerFragment).commit();
            }
        }

        // Each listener follows the same steps: replace the fragment, record viewMode for
        // showPopup, and close the menu with animation.
        pagesFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentManager.beginTransaction().replace(ViewResIds.fragmentContainer, pageViewerFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
                viewMode = ViewMode.Book;
                fabMenu.close(true);

            }});
        videoFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentManager.beginTransaction().replace(ViewResIds.fragmentContainer, videoPlayerFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
                viewMode = ViewMode.Video;
                fabMenu.close(true);

            }});
        termFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentManager.beginTransaction().replace(ViewResIds.fragmentContainer, termListFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
                viewMode = ViewMode.Term;
                fabMenu.close(true);
            }});
        phraseFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentManager.beginTransaction().replace(ViewResIds.fragmentContainer, phraseListFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
                viewMode = ViewMode.Phrase;
                fabMenu.close(true);
            }});

        // Buttons are hidden when there is nothing to list. In "MAG" mode both lists are null, so
        // both buttons disappear.
        if (termItems == null || termItems.size() == 0) {
            termFab.setVisibility(View.GONE);
        }

        if (phraseItems == null || phraseItems.size() == 0) {
            phraseFab.setVisibility(View.GONE);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case (Configuration.ORIENTATION_LANDSCAPE) :
                break;
            case (Configuration.ORIENTATION_PORTRAIT) :
                break;
        }
    }
    /**
     * Copies only actions that have ClickRegions. Example: a page with three actions, one of them
     * without regions, yields two. The MTC object is shared with the source when present, and the
     * regions are rebuilt through copyRegions.
     */
    private ArrayList<Action> buildActions(Page page) {
        ArrayList<Action> actions = new ArrayList<Action>();

        for (Action original : page.Actions) {
            if (original.ClickRegions != null) {
                Action action = new Action();
                action.MediaPath = original.MediaPath;
                if (original.MTC == null) {
                    // default timing range when the action has none
                    action.MTC = new MTC();
                    action.MTC.mtc_begin = 0;
                    action.MTC.mtc_end = 9999;
                } else {
                    action.MTC = original.MTC;
                }
                action.ClickRegions = copyRegions(original);
                actions.add(action);
            }
        }

        return actions;
    }

    /**
     * Creates a new Region for each source region, but the Points reference is assigned directly,
     * so both regions point to the same points object.
     */
    private ArrayList<Region> copyRegions(Action original) {
        ArrayList<Region> regions = new ArrayList<Region>();
        for (Region r : original.ClickRegions) {
            Region region = new Region();
            region.Points = r.Points;
            regions.add(region);
        }
        return regions;
    }

    /**
     * Only the dialogs of the lesson at lessonIndex are converted. Each one carries both language
     * variants of title and text, its timing and its dictionary entries.
     */
    private ArrayList<DiaItem> buildDiaItems(Section section) {
        ArrayList<DiaItem> diaItems = new ArrayList<>();
        Lesson lesson = section.Lessons.get(lessonIndex);
        for (Dia dia : lesson.Dias) {
            DiaItem diaItem = new DiaItem();
            diaItem.setTitleTw(dia.Title.tw);
            diaItem.setTitleEn(dia.Title.en);
            diaItem.setTextTw(dia.Text.tw);
            diaItem.setTextEn(dia.Text.en);
            diaItem.setMtc(dia.MTC);
            diaItem.setDicts(dia.diadic);
            diaItems.add(diaItem);
        }
        return diaItems;
    }

    /**
     * The word data comes from Dic.js, while dicPath names the mag's Dic.mp3 audio. On IOException
     * the trace is printed and dics keeps its previous value.
     */
    private void loadDics() {
        File dicFile = new File(getFilesDir() + "/mag" + magId + "/Dic.js");
        try {
            this.dics = Dics.ParserFromDicJson(dicFile);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Unlike the term, phrase and dialog builders, this covers every lesson in the section. Order
     * is kept so a position in lessonItems matches the same index in section.Lessons.
     */
    private ArrayList<LessonItem> buildLessonItems(Section section) {
        ArrayList<LessonItem> items = new ArrayList<LessonItem>();
        for (Lesson lesson : section.Lessons) {
            LessonItem item = new LessonItem();
            item.setId(lesson.Id);
            item.setTitleTw(lesson.Title.tw);
            item.setTitleEn(lesson.Title.en);
            item.dias = lesson.Dias;
            item.mediaPath = lesson.MediaPath;
            item.termsPath = lesson.TermsPath;
            item.phrasePath = lesson.PhrasePath;
            item.explAudio = lesson.ExplAudio;
            items.add(item);
        }
        return items;
    }

    /**
     * Each page is rebuilt with its number, image path and size, and only the actions that
     * buildActions keeps.
     */
    private ArrayList<Page> buildPages(Section section) {
        ArrayList<Page> pages = new ArrayList<>();
        for (Page page : section.Pages) {
            Page p = new Page();
            p.Num = page.Num;
            p.Actions = buildActions(page);
            p.Path = page.Path;
            p.Height = page.Height;
            p.Width = page.Width;
            pages.add(p);
        }
        return pages;
    }

    /**
     * Converts the terms of the lesson at lessonIndex in file order, logging each word that isn't
     * null.
     */
    private ArrayList<TermItem> buildTermItems(Section section) {
        ArrayList<TermItem> termItems = new ArrayList<>();
        Lesson lesson = section.Lessons.get(lessonIndex);
        for (Term term : lesson.Terms) {
            TermItem termItem = new TermItem();
            termItem.setWord(term.Word);
            termItem.setPronouncing(term.Pronouncing);
            termItem.setPartOfSpeech(term.PartOfSpeech);
            termItem.setExpress(term.Express);
            termItem.setExample(term.Example);
            termItem.setExampleTranslate(term.ExampleTranslate);
            termItem.setMtc(term.MTC);
            if (term.Word != null) {
                Log.d("term word", term.Word);
            }
            termItems.add(termItem);
        }
        return termItems;
    }

    /**
     * Same pattern as buildTermItems for the phrases of the lesson at lessonIndex.
     */
    private ArrayList<PhraseItem> buildPhraseItems(Section section) {
        ArrayList<PhraseItem> phraseItems = new ArrayList<>();
        Lesson lesson = section.Lessons.get(lessonIndex);
        for (Phrase phrase : lesson.Phrases) {
            PhraseItem phraseItem = new PhraseItem();
            phraseItem.setWords(phrase.Words);
            phraseItem.setExpress(phrase.Express);
            phraseItem.setExample(phrase.Example);
            phraseItem.setMtc(phrase.MTC);
            if (phrase.Words != null) {
                Log.d("phrase word", phrase.Words);
            }
            phraseItems.add(phraseItem);
        }
        return phraseItems;
    }

    /**
     * The stored "setSize" preselects a choice, and its default of -1 leaves nothing checked.
     * Picking 0, 1 or 2 saves the index and applies it right away, so OK only closes the dialog.
     * Any other index is ignored.
     */
    private void showFontSizeDialog() {
        final int i;
        String[] items;

        prefs = this.getSharedPreferences("setting", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        i = prefs.getInt("setSize", -1);

        items = getResources().getStringArray(ArrayResIds.fontSizes);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("調整字型大小");

        builder.setSingleChoiceItems(items, i, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which) {
                    case 0:
                        editor.putInt("setSize", 0);
                        editor.apply();
                        setFontSize(0);
                        Log.d("set text", "m");
                        break;
                    case 1:
                        editor.putInt("setSize", 1);
                        editor.apply();
                        setFontSize(1);
                        Log.d("set text", "l");
                        break;
                    case 2:
                        editor.putInt("setSize", 2);
                        editor.apply();
                        setFontSize(2);
                        Log.d("set text", "xl");
                        break;
                }
            }
        });

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The size is forwarded to the phrase, term and video fragments only, so the page viewer keeps
     * its own size.
     */
    private void setFontSize(int size) {
        phraseListFragment.setFontSize(size);
        termListFragment.setFontSize(size);
        videoPlayerFragment.setFontSize(size);
    }

    /**
     * Every section is scanned, so if two sections share an Id the later one's data overwrites the
     * earlier. pages is assigned only when the section has Pages, and on IOException every field
     * keeps its previous value.
     */
    public void loadSection(String magId, int sectionId) {
        File sectionFile = new File(getFilesDir() + "/mag" + magId + "/section.js");
        try {
            Sections sections = Sections.ParserFromJson(sectionFile);
            for (Section section : sections.Section) {
                if (section.Id == sectionId) {
                    lessonItems = buildLessonItems(section);

                    if (section.Pages != null) {
                        pages = buildPages(section);
                    }

                    if (!modeType.equals("MAG")) {
                        termItems = buildTermItems(section);
                        phraseItems = buildPhraseItems(section);
                        diaItems = buildDiaItems(section);
                        loadDics();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets lessonIndex before reloading, because the term, phrase and dialog builders read it
     * during loadSection. The file is parsed again in full. Then the paths and three fragments for
     * the new lesson are rebuilt and the video player is shown. dicPath, the page viewer,
     * lessonItem and viewMode are left as they were.
     */
    public void selectLesson(int index) {
        lessonIndex = index;

        loadSection(magId, sectionId);

        // index must be a valid position in the reloaded lessonItems, or get throws here.
        termsPath = getFilesDir() + "/mag" + magId + "/S" + sectionId + "/" + lessonItems.get(index).termsPath;
        phrasePath = getFilesDir() + "/mag" + magId + "/S" + sectionId + "/" + lessonItems.get(index).phrasePath;
        mediaPath = getFilesDir() + "/mag" + magId + "/S" + sectionId + "/" + lessonItems.get(index).mediaPath;
        explAudioPath = getFilesDir() + "/mag" + magId + "/S" + sectionId + "/" + lessonItems.get(index).explAudio;

        videoPlayerFragment = VideoPlayerFragment.newInstance(diaItems, lessonItems, mediaPath, dics, dicPath, explAudioPath, modeType, hamiPass);
        termListFragment = TermListFragment.newInstance(termItems, termsPath, hamiPass);
        phraseListFragment = PhraseListFragment.newInstance(phraseItems, phrasePath, hamiPass);

        fragmentManager.beginTransaction().replace(ViewResIds.fragmentContainer, videoPlayerFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
    }

    public void openInstructions() {
        Intent openIntro = new Intent(this, InstructionActivity.class);
        startActivity(openIntro);
    }

    /**
     * Book mode gets menuBook and every other mode gets menuDefault. Only the instruction and
     * font-size items are handled, and other items return false so default handling can apply.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        if(viewMode == ViewMode.Book) {
            inflater.inflate(MenuResIds.menuBook , popup.getMenu());
        } else {
            inflater.inflate(MenuResIds.menuDefault, popup.getMenu());
        }
        popup.show();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == ViewResIds.menuInstruction) {
                    openInstructions();
                    return true;
                } else if (item.getItemId() == ViewResIds.menuFontSize) {
                    showFontSizeDialog();
                    return true;
                }
                return false;
            }
        });
    }
}
