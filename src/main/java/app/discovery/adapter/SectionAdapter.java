/*
 * Lists course sections in a RecyclerView and takes each one through download, unzip and open.
 * bindSection shows the buttons, icons, labels and progress that match the section's download
 * status, and wires its delete, download and enter buttons. A download runs as a
 * ProductDownloadTask, and its callback starts an UnzipTask on success. Each stage's callback
 * changes the SectionItem's status or progress through setStatus and updateProgress, which refresh
 * the list. AppRegistry holds the shared state: tasks keyed by magId plus section id, and
 * runningJobs, which blocks new downloads while it is non-empty.
 */
package app.discovery.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import model.SectionItem;
import tasks.DownloadListener;
import tasks.ProductDownloadTask;
import tasks.UnzipTask;
import app.res.AppRegistry;
import app.res.LayoutResIds;
import app.res.ViewResIds;

import com.bumptech.glide.Glide;
import com.dorlavel.discovery.FuriganaView;
import com.dorlavel.discovery.HamiPass.AuthCS;
import com.dorlavel.discovery.HamiPass.HamiPassRecord;
import com.dorlavel.discovery.Interactive;
import com.dorlavel.discovery.Object.Lesson;
import com.dorlavel.discovery.Object.Section;

import java.io.File;
import java.util.ArrayList;

public class SectionAdapter extends RecyclerView.Adapter {
    /**
     * Raw list of SectionItem objects shared with the caller. Its indices are row positions, and
     * findSection and openInteractive search it by section id.
     */
    private ArrayList sections = new ArrayList<>();
    private Context context;
    /**
     * Status of the section most recently bound. bindSection overwrites it and reads it back
     * within the same call.
     */
    public Enum downloadStatus;

    public String externalPath = Environment.getExternalStorageDirectory().getPath();
    /**
     * Set by openInteractive just before launching the activity, and sent as the MODETYPE extra.
     */
    public String modeType;
    /**
     * Used in section paths and as the prefix of every AppRegistry task key.
     */
    public String magId ;
    public String token;
    /**
     * Base directory for section files. Each section lives under rootPath/mag<magId>/S<id>, with
     * its archive at S<id>/S<id>.zip.
     */
    public String rootPath;
    public String productId;
    /**
     * Boxed copy of the constructor's primitive argument, which sendTracking unboxes.
     */
    public Boolean trackingEnabled;

    /**
     * The enclosing adapter can reach the private statusLabel and actionLabel because this is an
     * inner class.
     */
    public class SectionViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView subtitleView;

        public FuriganaView furiganaView;
        public ImageView thumbView;
        private TextView statusLabel;
        public ImageView statusView;
        public ImageButton deleteButton;
        public ImageView enterButton;

        public ImageView downloadButton;
        public ProgressBar progressBar;
        private TextView actionLabel;
        public ImageView unzipIcon;
        public ImageView videoIcon;
        public ImageView audioIcon;
        public ImageView waitingIcon;
        public SectionViewHolder(View itemView){
            super(itemView);
            titleView = (TextView)itemView.findViewById(ViewResIds.labelSectionTitle);
            thumbView = (ImageView)itemView.findViewById(ViewResIds.imageThumbnail);
            subtitleView = (TextView)itemView.findViewById(ViewResIds.labelSectionSubTitle);
            furiganaView = (FuriganaView)itemView.findViewById(ViewResIds.furiganaSectionSubTitle);
            progressBar = (ProgressBar)itemView.findViewById(ViewResIds.viewProgress);
            deleteButton = (ImageButton) itemView.findViewById(ViewResIds.buttonSectionDelete);
            enterButton = (ImageView)itemView.findViewById(ViewResIds.buttonSectionEnter);
            downloadButton = (ImageView)itemView.findViewById(ViewResIds.buttonSectionDownload);
            statusView = (ImageView) itemView.findViewById(ViewResIds.buttonSectionStatus);
            unzipIcon = (ImageView) itemView.findViewById(ViewResIds.iconUnzip);
            waitingIcon = (ImageView) itemView.findViewById(ViewResIds.iconWaiting);
            statusLabel = (TextView)itemView.findViewById(ViewResIds.label_section_download);
            videoIcon = (ImageView)itemView.findViewById(ViewResIds.iconSectionIsVideo);
            audioIcon = (ImageView)itemView.findViewById(ViewResIds.iconSectionIsAudio);
            actionLabel = (TextView) itemView.findViewById(ViewResIds.labelSectionLaunch);
        }
    }
    /**
     * Runs AuthCS.call on a new thread and returns at once. Nothing here waits for or reads the
     * outcome.
     */
    public void startAuth() {
        Thread auth = new Thread(new Runnable() {
            @Override
            public void run() {
                AuthCS.call();
            }
        });
        auth.start();
    }
    /**
     * When tracking is on, starts two independent threads, the record send and startAuth, with no
     * ordering between them. When it is off, nothing happens.
     */
    public void sendTracking(){
        if(trackingEnabled) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    HamiPassRecord.send();
                }
            });
            thread.start();
            startAuth();
        }
    }

    /**
     * Returns true when the archive file is absent. For example, magID "12" and sectionID 3 check
     * rootPath/mag12/S3/S3.zip. SectionClickListener treats a present archive as a failed install.
     */
    Boolean hasNoZip(String magID, int sectionID) {
        File f = new File(rootPath + "/mag" + magID + "/S" + sectionID + "/S" + sectionID + ".zip");
        if(!f.exists()) {
            return true;
        }else {
            return false;
        }
    }
    /**
     * context is not set here. It is captured in onCreateViewHolder, so Glide, the dialogs and
     * startDownload need at least one row to have been created first.
     */
    public SectionAdapter(ArrayList sections, String magID, String token, String rootPath, String productId, boolean trackingEnabled){
        this.sections = sections;

        this.magId = magID;
        this.token = token;
        this.rootPath = rootPath;
        this.productId = productId;
        this.trackingEnabled = trackingEnabled;

    }
    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, final int viewType){
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int layoutID = LayoutResIds.itemSection;

        View v = inflater.inflate(layoutID, parent, false);
        // Keeps the context of the most recently inflated row for image loading, dialogs, tasks
        // and activity launches.
        context = v.getContext();
        SectionViewHolder vh = new SectionViewHolder(v);
        return vh;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position){
        final SectionViewHolder sectionHolder = (SectionViewHolder) holder;
        bindSection(sectionHolder, position);

    }
    public void bindSection(SectionViewHolder sectionHolder, final int position) {
        // The status branches below compare against the Section.DownloadStatus constants. A value
        // that matches none of them leaves the default controls set just after Glide.
        SectionItem section = (SectionItem) sections.get(position);
        downloadStatus = section.downloadStatus;

        String title = section.titleTw;
        if(title != null && title.length() > 1) {
            if (title.contains("：Part A")) {
                title = title.replace("：Part A", "");
            } else {
                String lastWord = title.substring(title.length() - 1);
                if (lastWord.equals("I")) {
                    title = title.substring(0, title.length() - 2);
                }
            }
        }
        sectionHolder.titleView.setText(title);

        // When productId contains "jpn", the English title goes to the furigana view. Otherwise it
        // goes to the plain subtitle view.
        if(productId.contains("jpn")){
            sectionHolder.furiganaView.setText(section.titleEn);
        }else{
            sectionHolder.subtitleView.setText(section.titleEn);
        }
        //glide lib
        Glide.with(context).load(section.coverPath).into(sectionHolder.thumbView);


        // Resets the controls to the not-downloaded layout before the status branch, because a
        // recycled holder may still show a previous section's state.
        sectionHolder.downloadButton.setVisibility(View.VISIBLE);
        sectionHolder.enterButton.setVisibility(View.GONE);
        sectionHolder.deleteButton.setVisibility(View.GONE);
        sectionHolder.unzipIcon.setVisibility(View.GONE);
        sectionHolder.waitingIcon.setVisibility(View.GONE);
        sectionHolder.statusView.setVisibility(View.GONE);
        sectionHolder.statusLabel.setVisibility(View.GONE);
        sectionHolder.videoIcon.setVisibility(View.GONE);
        sectionHolder.audioIcon.setVisibility(View.GONE);

        // The audio and video icons depend only on the section's content, not on its download
        // status. Any positive pageCount shows the video icon.
        if(section.isAudio()){
            sectionHolder.audioIcon.setVisibility(View.VISIBLE);
        }
        if(section.pageCount > 0){
            sectionHolder.videoIcon.setVisibility(View.VISIBLE);
        }
        if(downloadStatus == Section.DownloadStatus.None) {
            sectionHolder.deleteButton.setVisibility(View.GONE);
            sectionHolder.downloadButton.setVisibility(View.VISIBLE);
            sectionHolder.enterButton.setVisibility(View.GONE);
            sectionHolder.progressBar.setVisibility(View.GONE);
            sectionHolder.statusLabel.setVisibility(View.GONE);
            // Each status branch sets the action label's text and colour for that state.
            sectionHolder.actionLabel.setText("安裝課程");
            sectionHolder.actionLabel.setTextColor(0xFF1476AE);
        }else if(downloadStatus == Section.DownloadStatus.Waiting){
            sectionHolder.downloadButton.setVisibility(View.GONE);
            sectionHolder.statusView.setVisibility(View.GONE);
            sectionHolder.unzipIcon.setVisibility(View.GONE);
            sectionHolder.waitingIcon.setVisibility(View.VISIBLE);
            sectionHolder.progressBar.setVisibility(View.GONE);
            sectionHolder.statusLabel.setVisibility(View.VISIBLE);
            sectionHolder.statusLabel.setText("等待中...");
            sectionHolder.actionLabel.setText("讀取中...");
            sectionHolder.actionLabel.setTextColor(0xFFE97916);
        }else if(downloadStatus == Section.DownloadStatus.Downloading) {
            sectionHolder.downloadButton.setVisibility(View.GONE);
            sectionHolder.waitingIcon.setVisibility(View.GONE);
            sectionHolder.statusView.setVisibility(View.VISIBLE);
            sectionHolder.progressBar.setVisibility(View.VISIBLE);
            sectionHolder.statusLabel.setVisibility(View.VISIBLE);
            sectionHolder.statusLabel.setText("下載中...");
            sectionHolder.actionLabel.setText("讀取中...");
            sectionHolder.actionLabel.setTextColor(0xFFE97916);
            //progress bar

            if(AppRegistry.downloadTasks.get(magId + section.id) != null) {
                ProductDownloadTask task = (ProductDownloadTask) AppRegistry.downloadTasks.get(magId + section.id);
                sectionHolder.progressBar.setProgress(task.getProgress());
            }else {
                sectionHolder.progressBar.setProgress(section.progress);
            }

        }else if (downloadStatus == Section.DownloadStatus.Unziping) {
            sectionHolder.downloadButton.setVisibility(View.GONE);
            sectionHolder.waitingIcon.setVisibility(View.GONE);
            sectionHolder.statusView.setVisibility(View.VISIBLE);
            sectionHolder.unzipIcon.setVisibility(View.VISIBLE);
            sectionHolder.progressBar.setVisibility(View.VISIBLE);
            sectionHolder.statusLabel.setText("安裝中...");
            sectionHolder.statusLabel.setVisibility(View.VISIBLE);
            sectionHolder.actionLabel.setText("讀取中...");
            sectionHolder.actionLabel.setTextColor(0xFFE97916);
            // Same lookup as for downloads, made against the unzip task map.
            if(AppRegistry.unzipTasks.get(magId+section.id) != null) {
                UnzipTask task = (UnzipTask) AppRegistry.unzipTasks.get(magId+section.id);
                sectionHolder.progressBar.setProgress(task.getProgress());

            }else {
                sectionHolder.progressBar.setProgress(section.progress);
            }
        }else if(downloadStatus == Section.DownloadStatus.Downloaded) {
            sectionHolder.deleteButton.setVisibility(View.VISIBLE);
            sectionHolder.downloadButton.setVisibility(View.GONE);
            sectionHolder.statusView.setVisibility(View.GONE);
            sectionHolder.unzipIcon.setVisibility(View.GONE);
            sectionHolder.waitingIcon.setVisibility(View.GONE);
            sectionHolder.enterButton.setVisibility(View.VISIBLE);
            sectionHolder.progressBar.setVisibility(View.GONE);
            sectionHolder.statusLabel.setVisibility(View.GONE);
            sectionHolder.actionLabel.setText("進入課程");
            sectionHolder.actionLabel.setTextColor(0xFF288201);
        }
        // A new listener is attached on each bind, so it captures the section currently shown in
        // this row.
        sectionHolder.enterButton.setOnClickListener(new SectionClickListener(this, section));

        // The confirm callback re-reads sections.get(position) using the position captured at bind
        // time, not the SectionItem bound here.
        sectionHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendTracking();

                //prepare io path of the section
                AlertDialog.Builder dialog = new AlertDialog.Builder(v.getContext());
                dialog.setMessage("確定刪除此單元內容？（刪除後，您隨時可以重新下載安裝。）")
                        .setTitle("刪除單元");
                dialog.setPositiveButton("確認", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String sectionIndex = String.valueOf(((SectionItem) sections.get(position)).id);
                        // Removes the whole section folder, including any archive, and
                        // deleteSection resets the status to None.
                        File file = new File(rootPath + "/mag" + magId + "/S" + sectionIndex);
                        deleteSection(file, sectionIndex);
                    }
                });
                dialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                AlertDialog errorDialog =dialog.create();
                errorDialog.show();

            }
        });
        sectionHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTracking();

                //prepare download path of the section
                if (!AppRegistry.runningJobs.isEmpty()) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    dialog.setMessage("其他單元仍在下載中，請稍後。")
                            .setTitle("請稍後");
                    dialog.setPositiveButton("了解", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    AlertDialog errorDialog = dialog.create();
                    errorDialog.show();
                    return;
                }
                AlertDialog.Builder dialog = new AlertDialog.Builder(v.getContext());
                dialog.setMessage("確定下載安裝此單元內容？")
                        .setTitle("下載單元");
                dialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String sectionID = String.valueOf(((SectionItem) sections.get(position)).id);
                        // startDownload checks runningJobs again, so if a job started while this
                        // dialog was open, confirming does nothing.
                        startDownload(magId, sectionID);
                    }
                });
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog errorDialog = dialog.create();
                errorDialog.show();

            }
        });

    }

    //downloading
    public void startDownload(String magID, String sectionID) {
        // The task is registered under magID + sectionID after execute() is called, and it reports
        // back through a DownloadSectionCallback built from the same sectionID.
        if (AppRegistry.runningJobs.isEmpty()) {
            ProductDownloadTask task = new ProductDownloadTask(context, magID, sectionID, token, new DownloadSectionCallback(sectionID), rootPath, productId);
            task.execute();
            AppRegistry.downloadTasks.put(magID + sectionID, task);
        }
    }
    /**
     * Carries one section's download events into status and progress changes, and starts the unzip
     * stage on success.
     */
    private class DownloadSectionCallback implements DownloadListener{
        private int section_id = 0;

        int getSectionIndex(DownloadSectionCallback s) {
            return s.section_id;
        }
        /**
         * Integer.parseInt throws NumberFormatException for a non-numeric id, so section id
         * strings must be decimal integers.
         */
        public DownloadSectionCallback(String s_id){
           this.section_id = Integer.parseInt(s_id);
        }
        @Override
        public void onProgress(int percentage) {
            //progress bar
            updateProgress(percentage, section_id);
        }
        @Override
        public void onFinished(boolean current_finished) {
            String str_section_id = String.valueOf(section_id);
            // On success the status becomes Waiting, the download task entry is removed, and the
            // unzip is started before "Download" leaves runningJobs, so startDownload keeps
            // refusing new downloads during the hand-off.
            if (current_finished) {//download success
                setStatus(section_id,Section.DownloadStatus.Waiting);
                //when download completed, move the downloading task into unzip tasks, remove from download tasks.
                AppRegistry.downloadTasks.remove(magId + section_id);
                startUnzip(magId, str_section_id); // unzip all files under that section.
                Log.d("section", "下載完成");
                AppRegistry.runningJobs.remove("Download");
            }else{
                // On failure the task entry is dropped and the status returns to None, so the
                // download button reappears. Closing the dialog repeats the removal and the reset.
                Log.d("section", "下載失敗");
                AppRegistry.downloadTasks.remove(magId + section_id);
                setStatus(section_id,Section.DownloadStatus.None);

                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setMessage("請確認您的網路連線正常，再重新下載安裝。")
                        .setTitle("下載失敗");
                dialog.setPositiveButton("關閉",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        AppRegistry.downloadTasks.remove(magId + getSectionIndex(DownloadSectionCallback.this));
                        setStatus(getSectionIndex(DownloadSectionCallback.this),Section.DownloadStatus.None);
                    }
                });
                AlertDialog domainPrompt = dialog.create();
                domainPrompt.show();
                AppRegistry.runningJobs.remove("Download");
            }
        }

        @Override
        public void onStarted() {
            // Marks the section Downloading and claims the "Download" slot that the download
            // button and startDownload check.
            setStatus(section_id,Section.DownloadStatus.Downloading);
            AppRegistry.runningJobs.put("Download", "Section");
        }
    }

    //unzipping......
    public void startUnzip(String magID, String sectionID) {
        // filePath is only the archive name, while folderPath is the section folder that holds it.
        // For example, id 3 under mag12 gives S3.zip inside rootPath/mag12/S3. The task runs on
        // AsyncTask.THREAD_POOL_EXECUTOR and is registered under magID + sectionID.
        String filePath = "S" + sectionID + ".zip";
        String  folderPath = rootPath + "/mag" + magID + "/S" + sectionID;
        UnzipTask task = new UnzipTask(filePath, folderPath, new UnzipSectionCallback(sectionID));
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        AppRegistry.unzipTasks.put(magID+sectionID, task);
    }
    private class UnzipSectionCallback implements DownloadListener{
        private int section_id = 0;

        public UnzipSectionCallback(String s_id){

            this.section_id = Integer.parseInt(s_id);
        }

        @Override
        public void onProgress(int percentage) {
            //progress bar
            updateProgress(percentage, section_id);

        }

        @Override
        public void onFinished(boolean current_finished) {
            // On success the section becomes Downloaded and opens right away through
            // openInteractive, using the adapter's captured context.
            if (current_finished) {//unzip success
                AppRegistry.unzipTasks.remove(magId + section_id);
                setStatus(section_id,Section.DownloadStatus.Downloaded);
                Log.d("section", "解壓縮完成");
                AppRegistry.runningJobs.remove("Unzip");

                //Auto Enter Product
                openInteractive(section_id);
            }else{
                // On failure the status returns to None and the task entry is removed, so the row
                // shows the download button again.
                Log.d("section", "解壓縮失敗");
                setStatus(section_id,Section.DownloadStatus.None);
                AppRegistry.unzipTasks.remove(magId + section_id);

                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setMessage("請確認您有足夠的儲存空間，再重新下載安裝。")
                        .setTitle("安裝失敗");
                dialog.setPositiveButton("關閉",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                AlertDialog errorDialog = dialog.create();
                errorDialog.show();

                AppRegistry.runningJobs.remove("Unzip");
            }
        }

        @Override
        public void onStarted() {
            // Switches the row to the unzip icon and progress, and claims the "Unzip" slot in
            // runningJobs.
            setStatus(section_id,Section.DownloadStatus.Unziping);
            Log.d("pre Execute", "進度準備開始解壓");
            AppRegistry.runningJobs.put("Unzip", "Section");

        }
    }

    //設定狀態並更新
    public void setStatus(int section_id, Enum s) {
        // findSection returns null for an unknown id, so section_id must belong to this list. A
        // full refresh is used because a status change toggles many controls in the row.
        SectionItem currentSection = findSection(section_id);

        currentSection.setDownloadStatus(s);
        notifyDataSetChanged();
    }
    //更新bar
    public void updateProgress(int percentage, int section_id) {
        // Refreshes only the affected row, which indexOf locates in sections.
        SectionItem currentSection = findSection(section_id);
        currentSection.setProgress(percentage);
        notifyItemChanged(sections.indexOf(currentSection));
    }

    private SectionItem findSection(int section_id) {
        // Linear scan that returns the first section whose getId() matches, or null when none
        // does.
        for(Object sec:sections){
            SectionItem s = (SectionItem) sec;
            if(s.getId() == section_id){
                return s;
            }
        }
        return null;
    }
    //刪除檔案
    public void deleteSection(final File fileOrDirectory, String sectionIndex) {
        // Depth-first: a directory's children are deleted before the directory itself, because
        // File.delete removes only empty directories. setStatus runs after each single delete, so
        // a folder holding just S3.zip triggers two identical None updates.
        if (fileOrDirectory.exists() && fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()){
                deleteSection(child, sectionIndex);
            }
        }
        fileOrDirectory.delete();
        setStatus(Integer.parseInt(sectionIndex), Section.DownloadStatus.None);
    }

    /**
     * Picks how the Interactive activity presents the section. With pages, video gives NORMAL, no
     * audio gives MAG, audio with an empty first-lesson Dias gives MAG, and otherwise MAG_AUDIO,
     * with MODE Page. Without pages, no video gives AUDIO and video gives VIDEO, with MODE Video.
     * For example, pageCount 10, no video, audio, and four Dias give MAG_AUDIO.
     */
    void openInteractive(int sectionIndex) {
        for(int i = 0; i<sections.size();i++){
            SectionItem s = (SectionItem) sections.get(i);
            if(s.id.intValue() == sectionIndex){
                if(s.pageCount > 0){//is magazine format
                    if (s.hasVideo) {
                        modeType = "NORMAL";
                    } else if (!s.hasAudio) {//沒有有聲書
                        modeType = "MAG";
                    } else if(((Lesson) s.lessons.get(0)).Dias.size() == 0){//第一課沒有對話
                        modeType = "MAG";
                    } else {
                        modeType = "MAG_AUDIO";
                    }
                    Intent intent = new Intent(context, Interactive.class);
                    intent.putExtra("MODETYPE",modeType);
                    intent.putExtra("InternalPath", rootPath);
                    intent.putExtra("magID", magId);
                    intent.putExtra("sectionID", String.valueOf(sectionIndex));
                    // Both branches open at lesson 0 and pass every extra as a String, including
                    // the numeric ids.
                    intent.putExtra("lessonIndex", String.valueOf(0));
                    intent.putExtra("MODE","Page");
                    context.startActivity(intent);

                }else{//is audio or video
                    if (!s.hasVideo) {//audio
                        modeType = "AUDIO";
                    } else {//video
                        modeType = "VIDEO";
                    }
                    Intent intent = new Intent(context, Interactive.class);
                    intent.putExtra("MODETYPE",modeType);
                    intent.putExtra("InternalPath", rootPath);
                    intent.putExtra("magID", magId);
                    intent.putExtra("sectionID", String.valueOf(sectionIndex));
                    intent.putExtra("lessonIndex", String.valueOf(0));
                    intent.putExtra("MODE","Video");
                    context.startActivity(intent);
                }

            }
        }


    }
    @Override
    public int getItemCount(){
        return sections.size();
    }
}
