/*
 * Downloads one section of a purchased issue. It POSTs the app ID, purchase token, product ID and
 * the section ID with an "S" prefix as JSON to the server's Download endpoint. The reply is
 * streamed to S<section>.zip inside storageDir/mag<issue>/S<section>. Before the work, the task
 * tells the DownloadListener it has started and records the issue-and-section key as "Downloading"
 * in the shared AppRegistry.downloadTasks map. After each chunk of up to 1 KB it publishes a
 * percent that reaches the listener on the main thread, and at the end it calls onFinished with
 * true or false. The issue comes from the constructor, not from the execute arguments.
 */
package tasks;

import app.res.AppRegistry;
import app.res.StringResIds;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDownloadTask extends AsyncTask {
    public String issueId;
    public String sectionId;
    public String purchaseToken;
    public String storageDir;
    public String appId;
    public String productId;
    private Context context;

    private DownloadListener listener;

    public ProductDownloadTask(Context context, String issueId, String sectionId, String purchaseToken, DownloadListener downloadListener, String storageDir, String productId) {
        this.issueId = issueId;
        this.sectionId = sectionId;
        this.listener = downloadListener;
        this.purchaseToken = purchaseToken;
        this.storageDir = storageDir;
        this.appId = "com.dorlavel.mgz.jpn";
        this.productId = productId;
        this.context = context;
    }

    /**
     * The background loop writes this while streaming, and updateProgress writes it on the main
     * thread. getProgress returns whichever value was set last.
     */
    private Integer progress = 0;

    public Integer getProgress() {
        return progress;
    }

    // 做下載及存檔的動作
    protected Boolean downloadZip(String... urls) {

        JSONObject postData = new JSONObject();
        try {
            postData.put("AppId", appId);
            postData.put("PurchaseToken", purchaseToken);
            postData.put("ProductId", productId);
            // Section IDs carry an "S" prefix. For example, section 3 becomes "S3" in the request
            // and in the folder and file names.
            postData.put("SectionId", "S" + sectionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String postDataStr = postData.toString();


        int count = 0;
        try {
            String host = this.context.getString(StringResIds.baseUrl);
            URL url = new URL(host + "/Download");

            URLConnection urlConnect = url.openConnection();

            // This static call changes the redirect default for every HttpURLConnection created
            // afterwards in the process.
            HttpURLConnection.setFollowRedirects(true);

            ((HttpURLConnection) urlConnect).setRequestMethod("POST");
            urlConnect.setDoOutput(true);

            ((HttpURLConnection) urlConnect).setInstanceFollowRedirects(true);

            urlConnect.addRequestProperty("Content-Type", "application/json");

            OutputStream os = new BufferedOutputStream(urlConnect.getOutputStream());

            byte[] postBytes = postDataStr.getBytes("UTF-8");

            os.write(postBytes);
            os.flush();

            // getResponseCode sends the body and reads the status. For a 301 or 302, the archive
            // is read from a new connection to the Location header's URL. For other statuses of
            // 400 or above, getInputStream throws and the result is false.
            int status = ((HttpURLConnection) urlConnect).getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                if (status == HttpURLConnection.HTTP_MOVED_TEMP
                        || status == HttpURLConnection.HTTP_MOVED_PERM) {

                    String newUrl = urlConnect.getHeaderField("Location");
                    urlConnect = new URL(newUrl).openConnection();
                    urlConnect.connect();
                }

            }

            final InputStream input = urlConnect.getInputStream();

            // getContentLength returns -1 when the length is unknown, and the percent then stays
            // at 0.
            int lenghtOfFile = urlConnect.getContentLength();
            File sdCard = Environment.getExternalStorageDirectory();
            String storageDir = sdCard.getPath();
            // mkdir creates only the S<section> level, so storageDir/mag<issue> must already
            // exist, such as the folder InstallDownloadTask creates for the same storageDir and
            // issue. Otherwise FileOutputStream throws and the result is false.
            File saveDir = new File(this.storageDir + "/mag" + issueId + "/S" + sectionId);

            if (!saveDir.exists()) {
                saveDir.mkdir();
            }

            OutputStream output = new FileOutputStream(saveDir + "/S" + sectionId + ".zip");
            long total = 0;
            byte data[] = new byte[1024];
            while ((count = input.read(data)) != -1) {
                total += count;
                output.write(data, 0, count);
                // Example: after 512,000 of 2,048,000 bytes, 512000 * 100 / 2048000 = 25. The long
                // total keeps the multiplication from overflowing on large files.
                progress = lenghtOfFile > 0 ? (int) (total * 100 / lenghtOfFile) : 0;
                publishProgress(progress);
            }
            output.flush();
            output.close();
            input.close();
            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    // 設設下載完成後的結果
    protected void onDownloadFinished(Boolean result) {
        super.onPostExecute(result);
        // Both branches call onFinished with the result and differ only in the log line.
        if (result == true) {
            listener.onFinished(result);
            Log.d("Download status", "下載完成");
        } else {
            listener.onFinished(result);
            Log.d("Download status", "下載失敗");
        }
        return;
    }

    protected void updateProgress(Integer... progresses) {
        super.onProgressUpdate(progresses);
        // Records the latest percent for getProgress and uses 0 in place of a null entry before
        // telling the listener.
        progress = progresses[0];

        if (progress == null) progress = 0;
        listener.onProgress(progress);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onStarted();
        // Runs on the main thread before doInBackground starts. The key joins the issue and
        // section IDs with no separator, so issue 12 with section 3 gives "123".
        AppRegistry.downloadTasks.put(issueId + sectionId, "Downloading");
    }


    @Override
    protected Object doInBackground(Object[] objects) {
        // Every execute argument must be a String or null, or the copy into String[] throws
        // ArrayStoreException.
        return downloadZip(java.util.Arrays.copyOf(objects, objects.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object o) {
        onDownloadFinished((Boolean) o);
    }

    @Override
    protected void onProgressUpdate(Object[] objects) {
        // Copies the published Object[] to Integer[] so updateProgress can read the first entry.
        updateProgress(java.util.Arrays.copyOf(objects, objects.length, Integer[].class));
    }

}
