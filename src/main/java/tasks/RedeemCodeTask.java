/*
 * Submits a redeem code to the server's Exchange endpoint as a form-encoded POST. The body carries
 * the app ID, platform, device model, Android ID and the code. The single ExchangeResponse parsed
 * from the JSON reply goes to a callback on the main thread. doInBackground adapts the untyped
 * arguments and calls submitCode. onPostExecute casts the result and calls deliverResponse.
 * Network errors, an HTTP error status or a reply that cannot be parsed all leave the response
 * null.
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
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class RedeemCodeTask extends AsyncTask {

    public interface RedeemCallback {
        void onCodeRedeemed(ExchangeResponse response);
    }

    private Context context;
    private RedeemCallback callback;
    private String code;

    public RedeemCodeTask(Context context, RedeemCallback callback, String code) {
        this.context = context;
        this.callback = callback;
        this.code = code;
    }

    /**
     * Runs in the background.
     */
    protected ExchangeResponse submitCode(String... params) {
        HttpURLConnection urlConnection = null;
        ExchangeResponse result = null;

        try {
            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String model = Build.MODEL;

            // Unlike the records request, these parameters travel in the request body rather than
            // the query string.
            URL url = new URL(context.getString(StringResIds.baseUrl) + "/Exchange");

            String data = "appId=" + "com.dorlavel.mgz.jpn";
            data += "&os=Android";
            data += "&deviceModel=" + URLEncoder.encode(model, "UTF-8");
            data += "&deviceId=" + deviceId;
            // Model and code are URL-encoded. String.valueOf turns a null code into the text "null".
            data += "&code=" + URLEncoder.encode(String.valueOf(code), "UTF-8");

            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // data.length() counts characters. The URL-encoded fields and the fixed parts are
            // ASCII, and for ASCII text characters and bytes agree.
            urlConnection.setRequestProperty("Content-Length", "" + data.length());
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            OutputStream os = urlConnection.getOutputStream();
            // getBytes uses the platform default charset, which is UTF-8 on Android. Closing the
            // stream ends the body before the reply is read.
            os.write(data.getBytes());
            os.close();

            // An HTTP status of 400 or above makes getInputStream throw, so the catch logs it and
            // the result stays null.
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));

            // Only the first line is parsed, so the JSON object must arrive on a single line. An
            // empty body gives a null result.
            String line = reader.readLine();

            com.google.gson.Gson gson = new com.google.gson.Gson();
            result = gson.fromJson(line, ExchangeResponse.class);
            reader.close();
            urlConnection.disconnect();

        } catch (Exception e) {
            Log.e("ExT", String.valueOf(e.getMessage()));
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
        }
        return result;
    }

    protected void deliverResponse(ExchangeResponse result) {
        super.onPostExecute(result);
        // Runs on the main thread. The callback must handle null, which covers every failure.
        callback.onCodeRedeemed(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // Every execute argument must be a String or null, or the copy into String[] throws
        // ArrayStoreException.
        return submitCode(java.util.Arrays.copyOf(objects, objects.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResponse((ExchangeResponse) o);
    }
}
