/*
 * Fetches this device's exchange records with a GET request that carries the app ID, the platform
 * and the Android ID as query parameters. The JSON array reply is parsed into ExchangeResponse
 * objects and passed to a callback on the main thread. doInBackground adapts the untyped AsyncTask
 * arguments and calls fetchRecords. onPostExecute casts the result and calls deliverRecords, which
 * calls the callback. A failed request or an unreadable reply produces null.
 */
package tasks;

import app.res.StringResIds;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.dorlavel.discovery.Object.ExchangeResponse;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ExchangeRecordsTask extends AsyncTask {

    public interface RecordsCallback {
        void onRecordsLoaded(ExchangeResponse[] response);
    }

    private Context context;
    private RecordsCallback callback;

    public ExchangeRecordsTask(Context context, RecordsCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Runs in the background.
     */
    protected ExchangeResponse[] fetchRecords(String... params) {
        HttpURLConnection urlConnection = null;
        ExchangeResponse[] result = null;

        try {
            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String model = Build.MODEL;

            // The query string is joined by hand. Only the device ID changes from one device to
            // another, and it is added without URL encoding.
            String data = "appId=" + "com.dorlavel.mgz.jpn";
            data += "&os=Android";
            data += "&deviceId=" + deviceId;

            URL url = new URL(context.getString(StringResIds.baseUrl) + "/Exchange/Records?" + data);

            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);

            // getInputStream opens the connection itself, so no explicit connect is needed. An
            // HTTP status of 400 or above makes it throw, which lands in the catch and leaves the
            // result null.
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));

            // Only the first line is parsed, so the server must send the whole array on one line.
            String line = reader.readLine();

            com.google.gson.Gson gson = new com.google.gson.Gson();
            result = gson.fromJson(line, ExchangeResponse[].class);
            reader.close();
            urlConnection.disconnect();

        } catch (Exception e) {
            Log.e("ExT", String.valueOf(e.getMessage()));
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
        }
        return result;
    }

    protected void deliverRecords(ExchangeResponse[] result) {
        super.onPostExecute(result);
        // Runs on the main thread. The callback must accept null, which stands for any failure.
        callback.onRecordsLoaded(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // Every execute argument must be a String or null. Otherwise the copy into String[] throws
        // ArrayStoreException.
        return fetchRecords(java.util.Arrays.copyOf(objects, objects.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverRecords((ExchangeResponse[]) o);
    }
}
