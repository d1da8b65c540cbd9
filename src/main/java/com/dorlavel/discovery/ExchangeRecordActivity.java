/*
 * Shows past redemption records in a vertical list. Each time the screen resumes, loadRecords
 * shows the progress bar and starts ExchangeRecordsTask with this activity as its callback.
 * onRecordsLoaded hides the bar and either hands the array to the adapter or, when there is
 * nothing to show, opens a dialog whose button closes the screen. Because loading happens in
 * onResume rather than onCreate, returning to this screen always fetches the records again.
 */
package com.dorlavel.discovery;

import app.res.DrawableResIds;
import app.res.LayoutResIds;
import app.res.ViewResIds;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.discovery.adapter.ExchangeAdapter;

import tasks.ExchangeRecordsTask;

import com.dorlavel.discovery.Object.ExchangeResponse;

public class ExchangeRecordActivity extends androidx.fragment.app.FragmentActivity  implements ExchangeRecordsTask.RecordsCallback {
	private RecyclerView recordList;
	private ImageView emptyImage;
	private ExchangeAdapter recordAdapter;

	private ProgressBar progressBar;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResIds.activityExchangeRecord);

        recordList = findViewById(ViewResIds.recordList);
		emptyImage = findViewById(ViewResIds.iconImage);
		progressBar = findViewById(ViewResIds.progressBar);

		// The empty state is shown through a dialog rather than this image, so the image stays
		// hidden.
		emptyImage.setVisibility(View.GONE);

		// With no item animator, replacing the whole data set redraws the rows without change
		// animations.
		recordList.setItemAnimator(null);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		recordList.setLayoutManager(manager);
		this.recordAdapter = new ExchangeAdapter(this);
		recordList.setAdapter(this.recordAdapter);

		this.recordAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
		return;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The records are fetched on every resume, including the first display after onCreate,
		// which itself loads nothing.
		loadRecords();
	}

	@Override
	public void onRecordsLoaded(ExchangeResponse[] responses) {
		progressBar.setVisibility(View.GONE);

		// A null result and a zero-length array are treated alike; in both cases the adapter keeps
		// whatever it already held.
		if (responses == null || responses.length <= 0)
			showEmptyDialog();
		else {
			this.recordAdapter.setResponses(responses);
			this.recordAdapter.notifyDataSetChanged();
			return;
		}
	}

	private void loadRecords() {
		progressBar.setVisibility(View.VISIBLE);

		ExchangeRecordsTask task = new ExchangeRecordsTask(this, this);
		task.execute();
	}

	private void showEmptyDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您目前沒有任何兌換紀錄")
				.setTitle("")
				.setIcon(DrawableResIds.dialogIcon);
		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Confirming the dialog closes the activity, because there is no list to show.
				finish();
			}
		});
		builder.create().show();
	}
}
