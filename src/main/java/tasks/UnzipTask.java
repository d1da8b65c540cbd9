/*
 * Extracts a zip archive into the folder that holds it, using zip4j, and reports progress to a
 * DownloadListener. After a successful extraction the archive is deleted. Extraction runs on
 * zip4j's own thread, while the AsyncTask background thread polls its ProgressMonitor once per
 * second and publishes the percent. That percent reaches the listener on the main thread through
 * updateProgress. The listener gets onStarted before the work and onFinished with true or false
 * after it. Opening, extracting or being interrupted while waiting all end in false.
 */
package tasks;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.progress.ProgressMonitor;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;

public class UnzipTask extends AsyncTask {

    private String targetDir;
    private String zipName;
    private DownloadListener listener;
    private long startTime = 0;
    private double fraction = 0;
    private boolean cancelled = false;
    private String statusText = "";

    public UnzipTask(String zipFileName, String destinationDir, DownloadListener downloadListener) {
        this.zipName = zipFileName;
        this.targetDir = destinationDir;
        this.listener = downloadListener;

    }

    /**
     * unzip sets this on the background thread, and getProgress reads it from whatever thread
     * calls it.
     */
    private ZipFile zipFile;

    private Integer progress = 0;

    /**
     * Once the zip file is open, its progress monitor gives the live percent; before that, the last
     * published value is returned.
     */
    public Integer getProgress() {
        // Reading the field once into a local keeps the null check and the later use on the same
        // object.
        ZipFile current = zipFile;
        if (current != null) {
            return current.getProgressMonitor().getPercentDone();
        }
        return progress;
    }


    protected Boolean unzip(Void... voids) {
        try {
            File destinationDir = new File(targetDir);
            // mkdir creates only the last level. The archive is read from inside this folder, so
            // the folder normally exists already.
            if (destinationDir.exists() == false) destinationDir.mkdir();

            zipFile = new ZipFile(targetDir + "/" + zipName);
            // A password is set only for encrypted archives; plain archives extract without one.
            if (zipFile.isEncrypted()) {
                zipFile.setPassword("ZIP_PASSWORD_PLACEHOLDER");
            }
            // With run-in-thread on, extractAll returns at once and the work goes on in the
            // background, which is why the loop below has to poll the monitor.
            zipFile.setRunInThread(true);
            zipFile.extractAll(targetDir);
            ProgressMonitor process = zipFile.getProgressMonitor();
            // Each pass sleeps one second, then publishes the current percent, so a three-second
            // extraction yields about three updates. If the monitor is no longer busy at the first
            // check, nothing is published and the result comes straight from the monitor's
            // exception.
            while (process.getState() == ProgressMonitor.STATE_BUSY) {
                Thread.sleep(1 * 1000);
                publishProgress(zipFile.getProgressMonitor().getPercentDone());
            }

            // The state also leaves busy when an entry fails; the monitor then holds the error.
            return process.getException() == null;
        } catch (ZipException e) {
            e.printStackTrace();
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }

    protected void onUnzipFinished(Boolean result) {
        super.onPostExecute(result);
        // On success the archive is deleted after the listener is told. On failure the archive
        // stays in place.
        if (result == true) {
            listener.onFinished(result);
            Log.d("unzip status", "解壓完成");
            new File(targetDir + "/" + zipName).delete();
        } else {
            listener.onFinished(result);
            Log.d("unzip status", "解壓失敗");
        }
        return;
    }


    protected void updateProgress(Integer... progresses) {
        super.onProgressUpdate(progresses);
        progress = progresses[0];
        // Uses 0 in place of a null entry so the listener always gets a number.
        if (progress == null) progress = 0;
        Log.d("progress = ", progress.toString());
        listener.onProgress(progress);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d("狀態", "開始解壓");
        listener.onStarted();
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // The task reads no arguments. execute should get none, or only nulls, because copying any
        // other value into Void[] throws ArrayStoreException.
        return unzip(java.util.Arrays.copyOf(objects, objects.length, Void[].class));
    }

    @Override
    protected void onPostExecute(Object o) {
        onUnzipFinished((Boolean) o);
    }

    @Override
    protected void onProgressUpdate(Object[] objects) {
        // Copies the published Object[] to Integer[] so updateProgress can read the first entry.
        updateProgress(java.util.Arrays.copyOf(objects, objects.length, Integer[].class));
    }
}
