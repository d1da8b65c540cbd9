/*
 * Downloads an issue's install archive. It POSTs a JSON body with the app ID, purchase token,
 * product ID and the fixed section "Install" to the server's Download endpoint, then streams the
 * reply into install.zip inside the issue's folder under storageDir. The DownloadListener gets
 * onStarted before the work, a percent after each chunk of up to 1 KB, and onFinished with true or
 * false at the end. The first execute argument replaces the issueId given to the constructor, so
 * it decides the folder name. The AsyncTask overrides at the bottom cast the untyped arrays and
 * call the typed methods.
 */
package tasks;

import app.res.StringResIds;

import android.content.Context;
import android.os.AsyncTask;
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

public class InstallDownloadTask extends AsyncTask {

    public String appId;
    public String productId;
    public String purchaseToken;
    public String issueId;
    public String storageDir;
    public Context context;


    private DownloadListener listener;
    private Integer progress = 0;

    public InstallDownloadTask(Context context, String issueId, String purchaseToken, DownloadListener downloadListener, String storageDir, String productId) {
        this.issueId = issueId;
        this.listener = downloadListener;
        this.purchaseToken = purchaseToken;
        this.storageDir = storageDir;
        this.productId = productId;
        this.context = context;
        this.appId = "com.dorlavel.mgz.jpn";
    }

    // 做下載及存檔的動作
    protected Boolean downloadInstall(String... urls) {

        // execute must get at least one argument; otherwise urls[0] throws
        // ArrayIndexOutOfBoundsException on the background thread.
        issueId = urls[0];
        JSONObject postData = new JSONObject();
        try {
            postData.put("AppId", appId);
            postData.put("PurchaseToken", purchaseToken);
            postData.put("ProductId", productId);
            postData.put("SectionId", "Install");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String postDataStr = postData.toString();

        int count = 0;
        try {
            String host = this.context.getString(StringResIds.baseUrl);
            URL url = new URL(host + "/Download");

            URLConnection urlConnect = url.openConnection();

            // setFollowRedirects is static. It changes the default for every HttpURLConnection
            // created afterwards in the process, not just this one.
            HttpURLConnection.setFollowRedirects(true);

            ((HttpURLConnection) urlConnect).setRequestMethod("POST");
            urlConnect.setDoOutput(true);

            ((HttpURLConnection) urlConnect).setInstanceFollowRedirects(true);

            urlConnect.addRequestProperty("Content-Type", "application/json");

            // The method and headers are set before the output stream is opened, because they
            // cannot change once the request has started.
            OutputStream os = new BufferedOutputStream(urlConnect.getOutputStream());

            byte[] postBytes = postDataStr.getBytes("UTF-8");

            os.write(postBytes);
            os.flush();

            // getResponseCode sends the request and reads the status. For a 301 or 302 that was
            // not followed automatically, a new connection to the URL in the Location header is
            // opened, and the archive is read from that one. For other statuses of 400 or above,
            // getInputStream throws and the task ends with false.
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

            // getContentLength returns -1 when the server sends no length, and progress then stays
            // at 0 percent for the whole loop.
            int lenghtOfFile = urlConnect.getContentLength();


            //Be careful, here use  issue id as file path
            File saveDir = new File(this.storageDir + "/mag" + issueId);

            if (!saveDir.exists()) {
                saveDir.mkdir();
            }

            OutputStream output = new FileOutputStream(saveDir + "/install.zip");
            long total = 0;
            byte data[] = new byte[1024];
            while ((count = input.read(data)) != -1) {
                total += count;
                output.write(data, 0, count);
                // Example: after 3,072 of 10,240 bytes, 3072 * 100 / 10240 = 30. Because total is
                // a long, the multiplication does not overflow for files larger than about 21 MB.
                progress = lenghtOfFile > 0 ? (int) (total * 100 / lenghtOfFile) : 0;
                // publishProgress queues the value for onProgressUpdate on the main thread, which
                // passes it through updateProgress to the listener.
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
    protected void onInstallFinished(Boolean result) {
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
        // Keeps the latest value in the progress field, which the background loop also writes, and
        // uses 0 in place of a null entry before telling the listener.
        progress = progresses[0];

        if (progress == null) progress = 0;
        listener.onProgress(progress);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Unlike ProductDownloadTask, this records no download state in AppRegistry.downloadTasks.
        listener.onStarted();
    }


    @Override
    protected Object doInBackground(Object[] objects) {
        // The first argument must be a String, since every argument is copied into String[].
        return downloadInstall(java.util.Arrays.copyOf(objects, objects.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object o) {
        onInstallFinished((Boolean) o);
    }

    @Override
    protected void onProgressUpdate(Object[] objects) {
        // Each published value arrives as an Object[]. Copying it to Integer[] lets updateProgress
        // read the first entry.
        updateProgress(java.util.Arrays.copyOf(objects, objects.length, Integer[].class));
    }


}
