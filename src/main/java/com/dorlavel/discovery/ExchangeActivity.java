/*
 * Lets the user type a code, sends it through RedeemCodeTask and shows the result when the task
 * calls back into onCodeRedeemed. While a request is running, the input and submit button are
 * disabled and the progress bar is shown. The callback hides the bar and takes one of two paths.
 * On success it shows the message and the HTML details and swaps the submit button for the done
 * button. On failure or no response it re-enables the input so the user can try again. The records
 * button opens ExchangeRecordActivity, and the done button closes this screen.
 */
package com.dorlavel.discovery;

import app.res.LayoutResIds;
import app.res.ViewResIds;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import tasks.RedeemCodeTask;

import com.dorlavel.discovery.Object.ExchangeResponse;

public class ExchangeActivity extends androidx.fragment.app.FragmentActivity  implements RedeemCodeTask.RedeemCallback {
	private EditText inputField;
	private TextView statusText;
	private TextView detailsText;
	private Button submitButton;
	private Button doneButton;
	private ImageView statusImage;
	private Button recordsButton;
	private ProgressBar progressBar;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResIds.activityExchange);

        inputField = findViewById(ViewResIds.codeInput);
		statusText = findViewById(ViewResIds.statusText);
		detailsText = findViewById(ViewResIds.detailsText);
		submitButton = findViewById(ViewResIds.submitButton);
		doneButton = findViewById(ViewResIds.doneButton);
		statusImage = findViewById(ViewResIds.iconImage);
		recordsButton = findViewById(ViewResIds.recordsButton);
		progressBar = findViewById(ViewResIds.progressBar);

		// The status image starts hidden, and nothing in this file shows it again.
		statusImage.setVisibility(View.GONE);

		recordsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				Intent intent = new Intent(ExchangeActivity.this, ExchangeRecordActivity.class);
				startActivity(intent);
			}
		});


		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = inputField.getText().toString();
				// Empty input is ignored and no task is started; whitespace such as " " has length
				// 1 and is still sent.
				if (code.length() > 0) {
					statusText.setText("");

					// Input and submit stay disabled until onCodeRedeemed runs, so a second task
					// cannot start for the same attempt; only the failure paths re-enable them.
					inputField.setEnabled(false);
					submitButton.setEnabled(false);
					progressBar.setVisibility(View.VISIBLE);

					// This activity is passed as the RedeemCallback, which is how the task's
					// result reaches onCodeRedeemed.
					RedeemCodeTask task = new RedeemCodeTask(ExchangeActivity.this, ExchangeActivity.this, code);
					task.execute();
				}
			}
		});

		doneButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
		return;
	}

	@Override
	public void onCodeRedeemed(ExchangeResponse response) {
		progressBar.setVisibility(View.GONE);

		// On null (no answer) input and submit are enabled again, so the code can be sent again.
		if (response == null) {
			inputField.setEnabled(true);
			submitButton.setEnabled(true);
			statusText.setTextColor(Color.RED);
			statusText.setText("請先確認您的網路連線正常，再重新兌換。");
			return;
		}

		// Only an exact match of "Success" counts as success; any other status, such as "success",
		// takes the failure branch and shows the server message in red.
		if (response.status.equals("Success")) {
			statusText.setTextColor(Color.GREEN);
			statusText.setText(response.message);

			// The two-argument fromHtml overload exists from API 24 (N) onward, so older devices
			// fall back to the single-argument form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				detailsText.setText(Html.fromHtml(response.details, Html.FROM_HTML_MODE_LEGACY));
			else
				detailsText.setText(Html.fromHtml(response.details));

			// After success the input stays disabled and the submit button is gone, so the same
			// screen cannot redeem again; only the done button remains, and it finishes the
			// activity.
			submitButton.setVisibility(View.GONE);
			doneButton.setVisibility(View.VISIBLE);
		}
		else {
			inputField.setEnabled(true);
			submitButton.setEnabled(true);

			statusText.setTextColor(Color.RED);
			statusText.setText(response.message);
		}
	}
}
