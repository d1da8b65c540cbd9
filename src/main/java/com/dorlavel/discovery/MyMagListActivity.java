/*
 * Lists the user's magazines that carry a token, newest first, in a staggered grid, and on each
 * tap chooses by the item's status whether to open the issue, show its info panel or start a
 * download. A download runs through InstallDownloadTask with a DownloadCallback. On success that
 * callback calls installMag, which runs UnzipTask with an InstallCallback; that callback marks the
 * item Installed and opens SectionMain through openSection. Both callbacks write status and
 * progress into the shared magList and the adapter. They also add and remove their entries in the
 * shared AppRegistry.runningJobs map, which startDownload checks before starting anything. magList
 * is filled in onCreate, so every lookup by id depends on onCreate having run first.
 */
package com.dorlavel.discovery;

import app.res.AppRegistry;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.discovery.adapter.DownloadListAdapter;

import tasks.DownloadListener;
import tasks.InstallDownloadTask;
import tasks.UnzipTask;

import app.model.MagItem;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class MyMagListActivity extends Activity implements Serializable {
    RecyclerView recyclerView;
    DownloadListAdapter adapter;
    /**
     * Holds only the items of MainActivity.magList whose token is non-null, in reverse order. The
     * same list object is passed to the adapter, and every id lookup in this class scans it in
     * full.
     */
    ArrayList<MagItem> magList;
    /**
     * Panel that showMagInfo fills and makes visible; nothing in this class hides it again.
     */
    ConstraintLayout infoLayout;
    ImageButton actionButton;
    ImageView coverImage;
    TextView titleText;
    TextView descriptionText;
    TextView dateText;
    TextView priceText;
    ImageView menuButton;
    /**
     * Decodes the file on the calling thread; BitmapFactory returns null when the file can't be
     * decoded, which leaves the ImageView empty.
     */
    private static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
    /**
     * Returns true when filesDir/mag<id>/install.zip is absent, e.g. id "42" checks
     * files/mag42/install.zip.
     */
    public boolean isNotInstalled(String id){

        File installFile = new File(getFilesDir() + "/mag" + id + "/install.zip");
        boolean b = installFile.exists();
        return !b;
    }
    /**
     * A new download starts only while runningJobs is empty. The download callback adds
     * "Download" and the install callback adds "Unzip", so a running unzip also blocks a new
     * download here.
     */
    public void startDownload (MagItem mag ){
        if (AppRegistry.runningJobs.isEmpty()) {
            // The task gets the item's id, token and productId plus the files directory, and a
            // DownloadCallback bound to the same id receives its events.
            InstallDownloadTask task = new InstallDownloadTask(this, mag.magId, mag.token, new DownloadCallback(mag.magId),  getFilesDir().toString(),mag.productId);
            task.execute(mag.magId);
        }
        else {
            // Otherwise only a dialog appears; the tap is not queued, so the user must tap again
            // after the running job ends.
            final AlertDialog.Builder builder = new AlertDialog.Builder(MyMagListActivity.this);
            builder.setMessage("已有雜誌正在下載當中，請稍後。")
                    .setTitle("請稍後");
            builder.setPositiveButton("了解", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }
    /**
     * Starts SectionMain once for each magList entry with this id, so an unknown id starts
     * nothing. The title is built from year, month and issue, e.g. 2020, 5 and 3 give "2020年5月
     * 第3期".
     */
    public void openSection(String magId){

        ArrayList<MagItem> infos = magList;
        for (MagItem info : infos) {

            if (info.magId.equals(magId)) {
                Intent intent = new Intent(MyMagListActivity.this, SectionMain.class);
                intent.putExtra("magID", info.magId);
                intent.putExtra("productID", info.productId);
                intent.putExtra("infoTitle", info.year + "年" + info.month + "月 第" + info.issue + "期");
                intent.putExtra("token", info.token);
                intent.putExtra("extraLink", info.extraLink);
                startActivity(intent);
                // Replaces the default transition with fades; it must come right after
                // startActivity to apply to that launch.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }
    public void openInstructions(){
        Intent intent = new Intent(MyMagListActivity.this,InstructionActivity.class);startActivity(intent);
    }
    /**
     * Copies cover, title, summary, date and price of the matching item into the panel. If no item
     * matches, the panel is still shown with whatever it held before.
     */
    public void showMagInfo(String magId) {
        ArrayList<MagItem> infos = magList;
        for (MagItem info : infos
        ) {
            if (magId.equals(info.magId)) {

                String infoTitle = info.year + "年" + info.month + "月 第" + info.issue + "期";
                coverImage.setImageBitmap( loadBitmap(info.coverPath));
                titleText.setText(infoTitle);
                descriptionText.setText(info.summary);
                dateText.setText(info.date);
                priceText.setText(info.price);
            }
        }

        infoLayout.setVisibility(View.VISIBLE);

    }
    /**
     * Extracts install.zip into filesDir/mag<id>. It is reached from DownloadCallback.onFinished
     * after a successful download, and the InstallCallback for the same id then drives the item's
     * state.
     */
    public void installMag(String magId) {


        String extractDirectory = getFilesDir().toString() + "/mag" + magId;
        UnzipTask unzipTask =
                new UnzipTask("install.zip", extractDirectory,new InstallCallback(magId));
        unzipTask.execute();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mymag_list_main);
        // Lets the layout draw behind the system bars and then hides them; a swipe brings them
        // back briefly.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        WindowInsetsControllerCompat windowInsetsController =
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());

        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());

// Configure the behavior of the hidden system bars
        windowInsetsController.setSystemBarsBehavior(
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        );
        // MainActivity.magList must already be filled when this screen starts. Items without a
        // token are skipped, and the reverse puts the last source item first.
        magList = new ArrayList<MagItem>();
        ArrayList<MagItem> infos = MainActivity.magList;
        for ( MagItem info : infos) {
            if(info.token != null){
                magList.add(info);
            }
        }
        Collections.reverse(magList);
        recyclerView = findViewById(R.id.magRecyclerView);
        actionButton = findViewById(R.id.actionButton);
        coverImage = findViewById(R.id.coverImage);
        titleText = findViewById(R.id.titleText);
        descriptionText = findViewById(R.id.descriptionText);
        dateText = findViewById(R.id.dateText);
        priceText = findViewById(R.id.priceText);
        menuButton = findViewById(R.id.menuButton);
        infoLayout = findViewById(R.id.infoLayout);
        adapter = new DownloadListAdapter(magList);
        // The column count comes from a string resource; a non-numeric value throws
        // NumberFormatException and aborts onCreate.
        String colNum = getResources().getString(R.string.grid_span_count);
        int i = Integer.parseInt(colNum);
        int orientation = StaggeredGridLayoutManager.VERTICAL;
        StaggeredGridLayoutManager sm = new StaggeredGridLayoutManager(i, orientation);
        recyclerView.setLayoutManager(sm);
        recyclerView.setAdapter(adapter);
        // With no item animator, the frequent progress and state updates redraw items without
        // change animations.
        recyclerView.setItemAnimator(null);
        adapter.setFilterId(0);
        adapter.setOnItemClickListener(new DownloadListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, MagItem data) {
                // Dispatches on the tapped item's status. For "Installed", the issue opens when
                // install.zip is gone. For "None", tokens Free and hamipass download at once, and
                // any other token opens the info panel. For "Purchased", a download starts.
                String state = data.status;
                if(state == "Installed"){
                    if(isNotInstalled(data.magId)){
                        openSection(data.magId);
                    }
                    else {
                        // When install.zip is still on disk, the adapter shows the item as
                        // Purchased again, and the dialog's only button starts a new download of
                        // it.
                        adapter.setItemState(data.magId,"Purchased");
                        final AlertDialog.Builder builder = new AlertDialog.Builder(MyMagListActivity.this);
                        builder.setMessage("下載安裝程序失敗，請您重新下載安裝。")
                                .setTitle("下載失敗");
                        builder.setPositiveButton("關閉", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                startDownload(data);
                            }
                        });
                        builder.create().show();

                    }
                }
                if(state == "None"){
                    String type =data.token ;
                    if(type == "Free" || type == "hamipass"){
                        startDownload(data);
                    }
                    else {
                        showMagInfo(data.magId);
                    }

                }
                if(state == "Purchased"){
                    startDownload(data);
                }
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(v);
            }
        });



    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
//Inflating the Popup using xml file
        popup.getMenuInflater().inflate(R.menu.main_menu, popup.getMenu());

//registering popup with OnMenuItemClickListener
        popup.show();
        // The listener is attached after show(), which still works because menu taps arrive later.
        // Only menuInstruction is handled; returning false leaves other items to default handling.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {


                if (item.getItemId() == R.id.menuInstruction) {
                    openInstructions();
                    return true;
                } else {

                    return false;
                }

            }
        });

    }
    /**
     * Receives the events of one download, bound to one magId. onStarted, onProgress and
     * onFinished each update that id's MagItem and adapter entry.
     */
    private class DownloadCallback implements DownloadListener {
        private String magId;
        public DownloadCallback(String magId) {
            this.magId = magId;
        }
        @Override
        public void onProgress(int progress){
            ArrayList<MagItem> infos = magList;
            for (MagItem info : infos) {
                if (info.magId.equals(magId)) {
                    // The progress value is passed to the adapter as received, once for each
                    // matching item.
                    adapter.setItemProgress(progress,magId);
                    Log.d("progress",""+progress);
                }
            }
        }
        @Override
        public void onStarted(){
            // This "Download" entry makes startDownload refuse new downloads until onFinished
            // removes it.
            AppRegistry.runningJobs.put("Download", "MAG");
            ArrayList<MagItem> infos = magList;
            for (MagItem info : infos) {
                if (info.magId.equals(magId)) {
                    info.status ="Downloading";
                    adapter.setItemState(magId,"Downloading");
                }
            }
        }
        @Override
        public void onFinished(boolean success) {
            // On success the item moves to "Unziping", the Download entry is removed and
            // installMag starts extraction with its own callback.
            if (success) {
                ArrayList<MagItem> infos = magList;
                for (MagItem info : infos) {
                    if (info.magId.equals(magId)) {
                        info.status = "Unziping";

                        adapter.setItemState(magId, "Unziping");
                    }
                }
                AppRegistry.runningJobs.remove("Download");
                installMag(magId);
            }
            else {
                final MyMagListActivity activity = MyMagListActivity.this;
                if (activity != null) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("請先確認您的網路連線正常，再重新下載安裝。")
                            .setTitle("下載失敗");
                    builder.setPositiveButton("關閉", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Runs when the dialog is closed. The 1601 branch sets only the
                            // adapter state to Free; the other branch sets Purchased on both the
                            // MagItem and the adapter, so the item can be downloaded again.
                            if (magId == "1601") {
                                adapter.setItemState(magId, "Free");
                            } else {
                                ArrayList<MagItem> infos = magList;
                                for (MagItem info : infos) {
                                    if (info.magId.equals(magId)) {
                                        info.status = "Purchased";
                                        adapter.setItemState(magId, "Purchased");
                                    }
                                }
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
                // Removed right after the dialog is shown, not when it is closed, so a retry is
                // possible while the dialog is still open.
                AppRegistry.runningJobs.remove("Download");
            }
        }

    }
    /**
     * Receives the extraction events for one magId, mirroring DownloadCallback. On success it
     * marks the item Installed and opens the issue directly.
     */
    private class InstallCallback implements DownloadListener {
        private String magId;
        public InstallCallback(String magId) {
            this.magId = magId;
        }

        @Override
        public void onProgress(int progress) {
            Log.d("安裝進度", "安裝中" + progress + "%");
            ArrayList<MagItem> infos = magList;
            for (MagItem info : infos) {
                if (info.magId.equals(magId)) {
                    adapter.setItemProgress(progress,magId);
                }

        }
        }
        @Override
        public void onStarted(){
            Log.d("Unzip", "準備進行解壓縮安裝");
            // Removed in both branches of onFinished.
            AppRegistry.runningJobs.put("Unzip", "Mag") ;


        }

        @Override
        public void onFinished(boolean success) {

            if (success) {
                Log.d("安裝進度", "完成");
                ArrayList<MagItem> infos = magList;
                for (MagItem info : infos) {
                    if (info.magId.equals(magId)) {

                        info.status = "Installed";
                        adapter.setItemState(magId,"Installed");
                    }
                }
                // The entry is removed before openSection, so a new download can start once the
                // user comes back to this list.
                AppRegistry.runningJobs.remove("Unzip");
                openSection(magId);
            }
            else {
                // On failure the item gets the same reset-on-close dialog handling as a failed
                // download, but with an install-failure message.
                Log.d("安裝進度", "解壓縮失敗");
                final MyMagListActivity activity = MyMagListActivity.this;
                if (activity != null) {
                    final AlertDialog.Builder builder  = new AlertDialog.Builder(activity);
                    builder.setMessage("請確認您有足夠的儲存空間，網路連線正常，再重新下載安裝。")
                            .setTitle("安裝失敗");
                    builder.setPositiveButton("關閉", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            if (magId == "1601") {
                                adapter.setItemState(magId, "Free");
                            } else {
                                ArrayList<MagItem> infos = magList;
                        for (MagItem info  : infos) {
                            if (info.magId.equals(magId)) {
                                info.status = "Purchased";
                                adapter.setItemState(magId,"Purchased");
                            }
                        }
                    }
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
                AppRegistry.runningJobs.remove("Unzip");
            }
        }

    }
}
