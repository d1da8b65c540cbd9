/*
 * Startup screen that refreshes the magazine list and cover images before opening MainActivity.
 * onCreate shows the app version and resets the stored pass setting. checkLocalMagazines records
 * the versions from the previous magazines.js, then MagazineInfoTask fetches a new list in the
 * background and saves it. processMagazines runs on the main thread: it deletes local files of
 * magazines whose version rose, records product ids and starts a cover download for each missing
 * cover. Each magazine adds one to loadedCount through updateProgress, and when it equals
 * totalCount the activity moves on after splashDelayMs.
 */
package com.dorlavel.discovery;

import app.res.AppRegistry;
import app.res.LayoutResIds;
import app.res.StringResIds;
import app.res.ViewResIds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorlavel.discovery.Object.Mag;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Splash extends Activity
{
	static private int splashDelayMs = 2000; /*延遲兩秒才進到主程式*/
	/**
	 * Counts magazines whose cover is settled, whether it was found, downloaded, failed or
	 * rejected; compared with totalCount to decide when to leave.
	 */
	public int loadedCount = 0;
	public int totalCount = 0;
	/**
	 * Cleared when a previous magazines.js exists; only then are version changes checked.
	 */
	public boolean isFreshInstall = true;
	ProgressBar progressBar;
	TextView progressBarText;
	TextView versionText;

	String magazinesJson;

	private void createCoverFoler(){

		File coverDir = new File( getFilesDir() + "/cover");
		if (!coverDir.exists()) {
			coverDir.mkdir();
		}
	}

	private void updateProgress() { //更新載入進度
		// Float division keeps the fraction: 3 of 8 gives 0.375, so rate is 37. With totalCount 0
		// the result is NaN, which the int cast turns into 0.
		int rate = (int)( ( (float) loadedCount / (float) totalCount) * 100);
		progressBar.setProgress(rate);
		progressBarText.setText("載入進度 "+ rate + "%");
		/*判斷載入完成后 做兩秒的延遲後進入瀏覽雜誌介面*/
		if(loadedCount == totalCount) {
			// Handler() binds to the calling thread's looper. That is the main thread here,
			// because updateProgress runs inside processMagazines or inside
			// AsyncTask.onPostExecute.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
                    openMainActivity();
				}
			}, splashDelayMs);
		}
	}


	/**
	 * Returns null when the resolved file would fall outside the cover folder, for example for a
	 * productId such as ../x, or when paths cannot be resolved. Callers treat null as nothing to
	 * download.
	 */
	private File coverFile(String productId) {
		File coverDir = new File( getFilesDir() + "/cover");
		File file = new File(coverDir, productId + ".jpg");
		try {
			if (!file.getCanonicalPath().startsWith(coverDir.getCanonicalPath() + File.separator)) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		return file;
	}

	private void downloadCoverIfMissing(String productId, String cover){

		File targetFile =  coverFile(productId);
		// A rejected id and an existing cover both count as loaded at once, so progress still
		// reaches the total.
		if (targetFile != null && !targetFile.exists()) {
			new CoverDownloadTask(productId, cover).execute();
		}
		else {
			loadedCount++;
			updateProgress();
		}
	}

	private void checkLocalMagazines(){
		// Reading the old list before the network fetch lets processMagazines compare its versions
		// with the new ones.
		File f = new File(getFilesDir() + "/magazines.js");
		if(f.exists()) {
			isFreshInstall = false;
			progressBarText.setText("更新檢查中...");
			Gson gson = new Gson();
			try {
				BufferedReader reader = new BufferedReader(new FileReader(f));
				Mag[] mags = gson.fromJson(reader, Mag[].class);
				reader.close();

				for (Mag mag: mags ) {
					// Magazines without a version are stored as 0, so any later positive version
					// counts as newer.
					if (mag.version != null)
					AppRegistry.magVersions.put(mag.magID() ,  mag.version)		;
					else
						AppRegistry.magVersions.put(mag.magID() ,  0 )		;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Runs whether or not a local list exists, so the fetch always happens.
		createCoverFoler();
		new MagazineInfoTask().execute();
	}

	/**
	 * Deletes depth first, because File.delete removes a directory only when it is empty.
	 */
	private void deleteMagazineFiles(File f, String magID) {
		if (f.exists()) {
			Log.d("資料更新", "刪除舊雜誌資料 ID = " + magID  );
			if (f.isDirectory() ){
				File[] files = f.listFiles();
				for (File innerFile : files ) {
					deleteMagazineFiles(innerFile, magID);
				}
			}
			f.delete();
		}

	}

	private void processMagazines(){
		File f = new File(getFilesDir() + "/magazines.js");

		Gson gson = new Gson();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(f));
			Mag[] mags = gson.fromJson(reader, Mag[].class);
			reader.close();
			// Set before any cover is counted; covers already on disk increase loadedCount during
			// this loop.
			totalCount = mags.length;
			int index = 0;
			for ( Mag m : mags ) {

				// Only magazines listed in the previous list are compared; new entries skip the
				// version check.
				if ( !isFreshInstall &&  AppRegistry.magVersions.get(m.magID()) != null) {
					int originVersion = (Integer) AppRegistry.magVersions.get(m.magID())	;
					// Example: stored version 2 and new version 3 delete filesDir/mag<id>; an
					// equal or lower version keeps the files.
					if (m.version != null && m.version.intValue() > originVersion)
						deleteMagazineFiles(new File( this.getFilesDir() + "/mag" + m.magID()), m.magID());

				}

				// productIds maps list position to productId in magazines.js order.
				AppRegistry.productIds.put(index, m.productId);
				downloadCoverIfMissing( m.productId,  m.coverUrl );
				index++;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// With no magazine listed, or no list on disk, nothing else reports progress.
		if (totalCount == 0) updateProgress();
	}
	private void resetHamiPass() {
		SharedPreferences sp =
						getSharedPreferences("setting", Context.MODE_PRIVATE);
		// commit writes synchronously, so the reset is stored before later activities read it;
		// SectionMain treats this value as no pass.
		sp.edit().putString("isHamiPass", "false").commit();

	}

	private void openMainActivity() {
		Intent intent = new Intent(Splash.this, MainActivity.class);
		// 执行Intent
		startActivity(intent);
		// finish removes the splash from the back stack, so pressing Back in MainActivity does not
		// return here.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutResIds.activitySplash);
		progressBar = (ProgressBar)findViewById(ViewResIds.progressBar);
		progressBarText = (TextView)findViewById(ViewResIds.progressText);
		versionText = (TextView)findViewById(ViewResIds.versionText);
		String apiUrl = getString(StringResIds.mag_api_url);
		resetHamiPass();
		try {
			PackageInfo p_info = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionText.setText(p_info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		checkLocalMagazines();
	}
	private class CoverDownloadTask extends AsyncTask<String, Void, String> {
		public String productId;
		public String coverUrl;
		public CoverDownloadTask(String productId, String coverUrl) {
			this.productId  = productId;
			this.coverUrl = coverUrl;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			File file = Splash.this.coverFile(productId);
			if (file == null) {
				return null;
			}

			try {
				URL url = new URL(coverUrl);
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				conn.connect();

				byte[] respBytes = new byte[256];
				int len;
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				// read returns -1 at end of stream, which ends the loop; each chunk is at most 256
				// bytes.
				while ((len = in.read(respBytes, 0, 256)) >= 0) {
					out.write(respBytes, 0, len);
				}

				out.close();
				in.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				// A dropped connection leaves part of a cover, which would count as present later.
				file.delete();
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the UI thread after success or failure alike, so each started task counts
			// once toward totalCount.
			loadedCount++;
			updateProgress();
		}
	}
	private class MagazineInfoTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String urlService = getString(StringResIds.api_url) + "/AppInfo/Android/com.dorlavel.mgz.jpn";
			URL url ;
			try {
				url = new URL(urlService);
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				// A 10 s read timeout and a 15 s connect timeout limit the wait before the splash
				// falls back to the saved list.
				conn.setReadTimeout(10000 /*milliseconds*/);
				conn.setConnectTimeout(15000 /* milliseconds */);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				conn.connect();

				BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
				// Only the first line is read, so the list must arrive as single-line JSON.
				magazinesJson = reader.readLine();
				// An empty response keeps the previous magazines.js rather than truncating it.
				if (magazinesJson == null) throw new IOException("empty magazine list");

				File file = Splash.this.getFilesDir();
				OutputStream os;
				os = new FileOutputStream(file + "/magazines.js");
				os.write(magazinesJson.getBytes());
				os.close();
				reader.close();
				conn.disconnect();

			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			processMagazines() ;
		}
	}


}
