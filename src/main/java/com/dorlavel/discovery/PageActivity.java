/*
 * Shows the pages of one section of a downloaded magazine in a ViewPager, with a "current/total"
 * page indicator. onCreate reads the magazine id, section id, paths and mode from the launching
 * Intent. loadPages parses the magazine's section.js and rebuilds that section's pages, with their
 * clickable actions, through copyActions and copyClickRegions. The rebuilt pages go to
 * LessonFragmentPagerAdapter. A video button switches to VideoActivity and closes this screen, and
 * a popup menu opens a five-step tutorial overlay whose position is kept in the step field.
 */
package com.dorlavel.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.discovery.adapter.LessonFragmentPagerAdapter;

import com.dorlavel.discovery.Object.Action;
import com.dorlavel.discovery.Object.MTC;
import com.dorlavel.discovery.Object.Page;
import com.dorlavel.discovery.Object.Region;
import com.dorlavel.discovery.Object.Section;
import com.dorlavel.discovery.Object.Sections;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class PageActivity extends FragmentActivity {
    private RelativeLayout overlay;
    /**
     * Current tutorial step; setupButtons resets it to 1, and the button visibility keeps it
     * within 1 to 5.
     */
    private int step =1;
    private int pageCount = 1;
    /**
     * Zero-based index of the shown page; the indicator displays it plus one.
     */
    private int pageIndex = 0;
    TextView pageIndicator;
    private String modeType;
    public String internalPath;
    /**
     * Replaced in onCreate by the MODE extra, so it becomes null when that extra is absent.
     */
    public String mode = "Page";
    public String magId;
    public int sectionId;
    /**
     * Only actions with non-null ClickRegions are copied. The new action takes MediaPath, MTC and a
     * fresh region list, and any other fields are left at their defaults.
     */
    private ArrayList copyActions(Page page) {
        // Raw list of new Action objects, one for each source action that has click regions, in
        // source order.
        ArrayList list = new ArrayList();
        Iterator contentLayout = page.Actions.iterator();
        while (contentLayout.hasNext()) {
            Action localAction = (Action)contentLayout.next();
            if (localAction.ClickRegions != null)
            {
                Action newAction = new Action();
                newAction.MediaPath = localAction.MediaPath;
                // An action without MTC gets a new one with mtc_begin 0 and mtc_end 9999. Otherwise
                // the source's MTC is kept.
                if (localAction.MTC == null)
                {
                    newAction.MTC = new MTC();
                    newAction.MTC.mtc_begin = 0;
                    newAction.MTC.mtc_end = 9999;
                }
                else
                {
                    newAction.MTC = localAction.MTC;
                }
                newAction.ClickRegions = copyClickRegions(localAction);
                list.add(newAction);
            }
        }
        return list;
    }

    /**
     * Builds a new Region for each source region, carrying over only Points by assignment. The
     * caller guarantees that ClickRegions is non-null, and an empty list gives an empty copy.
     */
    private ArrayList copyClickRegions(Action action){
        ArrayList<Region> copyRegions = new ArrayList();
        for(Region e : action.ClickRegions)
        {
            Region temp = new Region();
            temp.Points = e.Points;
            copyRegions.add(temp);
        }
        return copyRegions;
    }

    // 由 Section.id 取出符合的 local Sections data，由此 Sections data 所有的 Page
    // 並Copy所有的資料到本地端的 Page 裡面
    private ArrayList loadPages(String magId, int sectionId) {
        // Every section whose Id matches adds its pages in file order. On an IOException the trace
        // is printed, the screen closes and the pages gathered so far are returned, possibly none.
        File sectionFilePath = new File(getFilesDir() + "/mag" + magId + "/section.js");
        ArrayList localSections = new ArrayList<Page>();
        try
        {
            ArrayList<Section> sections = Sections.ParserFromJson(sectionFilePath).Section;
            Iterator sectionIterator = sections.iterator();
            while (sectionIterator.hasNext()) {
                Section currentSection = (Section) sectionIterator.next();
                // Compared as int against the sectionID extra parsed in onCreate; if no section
                // matches, the result is an empty list.
                if (currentSection.Id == sectionId ) {
                    ArrayList currentPages = currentSection.Pages;
                    Iterator currentPage = currentPages.iterator();
                    while (currentPage.hasNext()) {
                        Page value  = (Page)currentPage.next();
                        // Only Num, Path, Height, Width and the copied Actions are set on the new
                        // Page.
                        Page localPage = new Page();
                        localPage.Num = value.Num;
                        localPage.Actions = copyActions(value);
                        localPage.Path = value.Path;
                        localPage.Height = value.Height;
                        localPage.Width = value.Width;
                        localSections.add(localPage);
                    }
                }
            }

        } catch(IOException e){
            e.printStackTrace();
            // finish() does not stop onCreate, which still builds the adapter from the partial
            // list returned below.
            finish();
        }

        return localSections;
    }
    private void updatePageText() {

            // Java evaluates this left to right, so pageIndex + 1 is an int sum before
            // concatenation: index 0 of 12 pages shows "1/12", and zero pages show "1/0".
            pageIndicator.setText(pageIndex + 1 + "/" + this.pageCount);

}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_main);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        WindowInsetsControllerCompat windowInsetsController =
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
// Configure the behavior of the hidden system bars
        windowInsetsController.setSystemBarsBehavior(
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        );


        Intent intent = getIntent();
        modeType = intent.getStringExtra("MODETYPE");
        magId = intent.getStringExtra("magID");
        // A missing or non-numeric sectionID extra throws here and aborts onCreate.
        sectionId = Integer.parseInt(intent.getStringExtra("sectionID"));
        internalPath = intent.getStringExtra("InternalPath");
        mode = intent.getStringExtra("MODE");

        ImageButton videoButton = (ImageButton) findViewById(R.id.videoButton);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        pageIndicator = (TextView) findViewById(R.id.pageIndicator);
        ArrayList pages = loadPages(magId, sectionId);
        LessonFragmentPagerAdapter adapter = new LessonFragmentPagerAdapter(getSupportFragmentManager(),pages,internalPath,magId,sectionId,true);
        viewPager.setAdapter(adapter);
        // MODETYPE must be present, or contentEquals throws; in MAG mode the video button stays
        // invisible.
        if (modeType.contentEquals("MAG")){
            videoButton.setVisibility(View.INVISIBLE);
        }
        // The total comes from the adapter, not from pages, so the indicator matches what the
        // pager can show.
        pageCount = adapter.getCount();
        updatePageText();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reads the pager's current item, which matches the selected position once this
                // callback fires.
                pageIndex = viewPager.getCurrentItem();
                updatePageText();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The section id goes back to a String because the receiving screen reads
                // sectionID as a string extra, as this one does. lessonIndex "0" selects the first
                // lesson, and finish() takes this screen off the back stack.
                String sectionIndex = Integer.toString( sectionId);

                final Intent intent = new Intent(PageActivity.this, VideoActivity.class);
                intent.putExtra("MODETYPE", modeType);
                intent.putExtra("InternalPath",internalPath);
                intent.putExtra("magID",magId);
                intent.putExtra("sectionID",sectionIndex);
                intent.putExtra("lessonIndex", "0");

                startActivity(intent);
                finish();
            }

        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Inflates the tutorial menu, whose menuInstruction item opens the tutorial overlay through
     * setupButtons.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
//Inflating the Popup using xml file
        popup.getMenuInflater().inflate(R.menu.tutorial, popup.getMenu());

//registering popup with OnMenuItemClickListener
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.menuInstruction) {
                    setupButtons();
                    return true;
                } else {

                    return false;
                }
            }
        });
    }
    /**
     * Looks the views up again and restarts the tutorial at step 1 with ins_1 and the previous
     * button hidden. setOnClickListener replaces earlier listeners, so opening the tutorial again
     * doesn't stack handlers.
     */
    public void setupButtons(){
        Button prevButton = (Button) findViewById(R.id.prevButton);
        Button nextButton = (Button) findViewById(R.id.nextButton);
        ImageView tutor = (ImageView) findViewById(R.id.tutorialImage);
        overlay = (RelativeLayout) findViewById(R.id.tutorialOverlay);
        step = 1;
        tutor.setImageResource(R.drawable.ins_1);
        prevButton.setVisibility(View.INVISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        overlay.setVisibility(View.VISIBLE);
        overlay.setVisibility(View.VISIBLE);
        ImageView closeButton = (ImageView) findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){overlay.setVisibility(View.GONE);}});
        nextButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Step is incremented before the switch, so a tap at step 1 shows ins_2. Next is
                // hidden at step 5, which keeps step from going past 5.
                step = step +1;
                switch (step){
                    case 1:
                        tutor.setImageResource(R.drawable.ins_1);
                        prevButton.setVisibility(View.INVISIBLE);
                        nextButton.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        tutor.setImageResource(R.drawable.ins_2);
                        prevButton.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.VISIBLE);
                        break;

                    case 3:
                        tutor.setImageResource(R.drawable.ins_3);
                        prevButton.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.VISIBLE);

                        break;
                    case 4:
                        tutor.setImageResource(R.drawable.ins_4);
                        prevButton.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.VISIBLE);

                        break;
                    case 5:
                        tutor.setImageResource(R.drawable.ins_5);
                        prevButton.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.INVISIBLE);

                        break;
                }
            }});
        prevButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Step is decremented before the switch, e.g. from 3 to 2 shows ins_2 with both
                // buttons visible. Previous is hidden at step 1, which keeps step from dropping
                // below 1.
                step = step -1;
                switch (step){
                    case 1:
                        tutor.setImageResource(R.drawable.ins_1);
                        prevButton.setVisibility(View.INVISIBLE);
                        nextButton.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        tutor.setImageResource(R.drawable.ins_2);
                        prevButton.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        tutor.setImageResource(R.drawable.ins_3);
                        prevButton.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        tutor.setImageResource(R.drawable.ins_4);
                        prevButton.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        tutor.setImageResource(R.drawable.ins_5);
                        prevButton.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.INVISIBLE);
                        break;
                }
            }});

    }

}
