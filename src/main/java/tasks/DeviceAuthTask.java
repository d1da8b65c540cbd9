/*
 * Asks the server whether this device is authorized, sending its Android ID in a GET query, and
 * hands the reply to a callback as a JSON string array. doInBackground copies the untyped
 * AsyncTask arguments into a String array and calls fetchAuthorization off the main thread.
 * onPostExecute casts the result back and passes it to deliverResult, which calls the callback.
 * Any exception during the request gives a null result instead of an error.
 */
package tasks;

import app.res.StringResIds;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class DeviceAuthTask extends AsyncTask {

    public interface DeviceAuthCallback {
        /**
         * Called on the main thread with the parsed response, or null when the request failed.
         */
        void onAuthorized(String[] sizes);
    }

    private Context context;
    private DeviceAuthCallback callback;

    public DeviceAuthTask(Context context, DeviceAuthCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Runs in the background.
     */
    protected String[] fetchAuthorization(String... params) {
        String bundleName = "com.dorlavel.mgz.jpn";
        HttpURLConnection urlConnection = null;
        String[] result = null;

        try {
            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            Log.d("DAT", "deviceId:" + deviceId);

            // The host comes from a string resource, and the endpoint path and query are added to
            // whatever that resource holds.
            String host = context.getString(StringResIds.baseUrl);
            URL url = new URL(host + "/AppInfo/Android/" + bundleName + "/DeviceAuthorize" + "?deviceId=" + deviceId);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Timeouts are in milliseconds: 15 seconds to connect and 10 seconds for each read. If
            // either runs out, an exception is thrown and the result stays null.
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            urlConnection.connect();

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
            // Only the first line of the body is parsed, so the whole JSON array must arrive on
            // one line. An empty body gives a null line, and Gson turns that into a null result.
            String line = reader.readLine();

            com.google.gson.Gson gson = new com.google.gson.Gson();
            result = gson.fromJson(line, String[].class);
            reader.close();
            urlConnection.disconnect();

        } catch (Exception e) {
            Log.e("DAT", String.valueOf(e.getMessage()));
        } finally {
            // The finally block disconnects even when an exception stopped the try block before
            // its own disconnect.
            if (urlConnection != null) urlConnection.disconnect();
        }

        return result;
    }

    protected void deliverResult(String[] result) {
        super.onPostExecute(result);
        // Runs on the main thread. A null array is the only failure signal the callback gets.
        callback.onAuthorized(result);
        return;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // Arrays.copyOf with String[].class turns the Object[] given to execute into typed
        // varargs. Any non-String, non-null argument makes it throw ArrayStoreException.
        return fetchAuthorization(java.util.Arrays.copyOf(objects, objects.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((String[]) o);
    }
}
