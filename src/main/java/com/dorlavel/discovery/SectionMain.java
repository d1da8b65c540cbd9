/*
 * Shows the sections of one magazine as a vertical list. onCreate reads the magazine id and labels
 * from the Intent. loadSections then parses that magazine's section.js and turns each section into
 * a SectionItem with copied lessons and pages, a cover path and a download status. setupView
 * passes those items to a SectionAdapter in a RecyclerView. A popup menu opens the instructions
 * screen.
 */
package com.dorlavel.discovery;

import app.res.AppRegistry;
import app.res.MenuResIds;
import app.res.LayoutResIds;
import app.res.ViewResIds;
import app.discovery.adapter.SectionAdapter;
import app.model.DiaItem;
import model.SectionItem;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlavel.discovery.Object.Dia;
import com.dorlavel.discovery.Object.Lesson;
import com.dorlavel.discovery.Object.Page;
import com.dorlavel.discovery.Object.Section;
import com.dorlavel.discovery.Object.Sections;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SectionMain extends AppCompatActivity
{

    /**
     * Filled by loadSections. It is null when section.js cannot be read, and that null is still
     * passed to the adapter.
     */
    ArrayList sectionItems;

	
	public String			magId;
	public String			token;
	public String			filesDir;
	public String 			externalStorageDir = Environment.getExternalStorageDirectory().getPath();
	private int 			orientation = 1;
	public Sections 		sections;
	private Context 		context;
	/**
	 * True only when the isHamiPass setting holds exactly "hamipass"; Splash overwrites that
	 * setting with "false" at startup.
	 */
	private Boolean 		hamiPass;
	public String 			productId;
	public String 			extraLink;
	String 					infoTitle;

	
    private ArrayList loadSections() {
        // Every path here has the form filesDir/mag<magId>/...; for magId "7", sections come from
        // .../mag7/section.js.
        File jFile = new File(filesDir + "/mag" + magId + "/section.js");
        try
        {
            // A parsing IOException goes to the catch below, and the method returns null instead
            // of a list.
            sections = Sections.ParserFromJson(jFile);
            ArrayList tempSectionItems = new ArrayList();


            for (Section s:sections.Section) {
                SectionItem item = new SectionItem();
                item.id = s.Id;
                item.titleTw = s.Title.tw;
                item.titleEn = s.Title.en;
                item.lessons = buildLessonItems(s);
                // Sections with no pages get null rather than an empty list, so anything reading
                // pages must check for null.
                item.pages =  s.PageCount == 0 ?null: buildPageItems(s);
                item.pageCount = s.PageCount;
                item.hasAudio = s.hasAudio;
                item.hasVideo = s.hasVideo;
                // Example: section 3 of magazine 7 gets filesDir/mag7/Cover/S3.jpg. Whether the
                // file exists is not checked here.
                item.coverPath = filesDir + "/mag" + magId +"/Cover/S"+ s.Id+".jpg";
                item.setDownloadStatus( this.getDownloadStatus(s.Id));
                tempSectionItems.add(item);
            }
            return tempSectionItems;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Checks in priority order: a running download, then a running unzip, then whether the folder
     * mag<magId>/S<id> exists. The task maps are keyed by magId and id joined as text, so magazine
     * "7", section 3 looks up "73".
     */
    private Enum getDownloadStatus(int id) {
        Enum status;
        File file = new File(filesDir + "/mag" + magId + "/S" + id );
        if ( AppRegistry.downloadTasks.get(magId + id)!=null){
            status = Section.DownloadStatus.Downloading;
        }
        else if (AppRegistry.unzipTasks.get(magId + id)!=null){
            status = Section.DownloadStatus.Unziping;
        }
        else if (file.exists() == false){
            status = Section.DownloadStatus.None;
        }
        else {
            // Only the folder's existence is tested, so any folder at that path counts as
            // Downloaded whatever it contains.
            status = Section.DownloadStatus.Downloaded;
        }
       return  status;
    }
    /**
     * Keeps only each dia's tw title; no other Dia field is carried into the DiaItem.
     */
    private List buildDiaItems(Lesson lesson) {
        List tempDiaItems = new ArrayList();
        for ( Dia d: lesson.Dias ) {
            DiaItem item = new DiaItem();
            item.setTitleTw(d.Title.tw);
            tempDiaItems.add(item);
        }
        return tempDiaItems;
    }
    /**
     * Builds new Lesson objects instead of reusing the parsed ones. Fields are copied one by one,
     * and Dias is replaced by the DiaItem list from buildDiaItems.
     */
    private List buildLessonItems(Section section) {
        List tempLessonItems = new ArrayList();
        for ( Lesson l: section.Lessons ) {
            Lesson item = new Lesson();
            item.Id = l.Id;
            item.Title = l.Title;
            item.Page = l.Page;
            item.fileSize = l.fileSize;
            item.Dias = buildDiaItems(l);
            tempLessonItems.add(item);
        }
        return tempLessonItems;
    }

    private List buildPageItems(Section section) {
        List tempPageItems = new ArrayList();
        for ( Page p: section.Pages ) {
            Page item = new Page();
            item.Actions = p.Actions;
            item.Path =p.Path;
            item.Num = p.Num;
            item.Width = p.Width;
            item.Height = p.Height;
            tempPageItems.add(item);
        }
        return tempPageItems;

    }

    /**
     * Must run after onCreate has filled sectionItems, magId, token, filesDir, productId and
     * hamiPass, because the adapter receives them when it is built.
     */
    private void setupView ()
        {


            ((TextView) findViewById(ViewResIds.sectionTitle)).setText(infoTitle + " / "  + "內容列表");


            SectionAdapter adapter = new SectionAdapter(sectionItems, magId , token, filesDir, productId, hamiPass);

            RecyclerView sectionView = (RecyclerView) findViewById(ViewResIds.sectionList);
            // With no item animator, adapter updates redraw rows without change animations.
            sectionView.setItemAnimator(null);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(RecyclerView.VERTICAL);
            sectionView.setLayoutManager(manager);
            sectionView.setAdapter(adapter);

            // The link row is shown only for a non-empty extraLink; LinkMovementMethod is what
            // makes the anchor inside the HTML text clickable.
            if (  extraLink != null && extraLink.length() > 0) {
                TextView t = (TextView) findViewById(ViewResIds.extraLinkText);
                t.setVisibility(View.VISIBLE);
                t.setMovementMethod(LinkMovementMethod.getInstance());
                t.setText(Html.fromHtml("<a href=\""+ extraLink + "\">點此取得本期雜誌線上影音資源</a>"));
            }


        }

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResIds.activitySection);
		 this.context = getBaseContext();
		 filesDir = this.getFilesDir().toString();

		 SharedPreferences sp =    getSharedPreferences("setting", Context.MODE_PRIVATE );
		 String s = sp.getString("isHamiPass", "");
		 // Any other stored value, including the empty default and the "false" written by Splash,
		 // leaves hamiPass false.
		 if (s.equals("hamipass")) {
			 hamiPass = true;
		 }
		 else
			 hamiPass = false;


        // Drawing edge to edge and hiding the system bars gives a full-screen list; with this
        // behaviour a swipe shows the bars only for a moment.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());

        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
        windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);



		// Shown before parsing and dismissed in the finally block, so it closes even when loading
		// throws.
		final Dialog loadingDialog = ProgressDialog.show(this, "Loading...", "waiting...");

		try {
			// Read parameters from activity
			Intent i = getIntent();
			magId = i.getStringExtra("magID");
			infoTitle = i.getStringExtra("infoTitle");
			token = i.getStringExtra("token");
			productId = i.getStringExtra("productID");
			extraLink = i.getStringExtra("extraLink");

			// Any exception is swallowed and setupView still runs, with sectionItems left as it
			// was.
			sectionItems = this.loadSections();

		} catch (Exception e) {

		} finally{
			loadingDialog.dismiss();
		}

			setupView();


	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}
  	
	public void onResume() {
		super.onResume();
	}

	public void onStart() {
		super.onStart();
	}

	public void onStop() {
		super.onStop();
	}
    public void openInstructions() {
        Intent intent = new Intent(SectionMain.this, InstructionActivity.class);
        // 执行Intent
        startActivity(intent);
    }



    /**
     * Builds a new menu anchored to view on each call; the listener is attached after show, which
     * is still before any user click can reach it.
     */
    public void showPopup(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenuInflater().inflate(MenuResIds.menuBook, popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Only the item with id menuInstruction is handled. Other items return false and fall
                // through to default handling.
                if ( item.getItemId() == ViewResIds.menuInstruction){
                    openInstructions();
                    return true;
                }
                return false;
            }
        });
    }
}
