/*
 * Start screen that shows a text result and lets the user pick a video to trim. A pick starts a
 * video chooser under request code 1; a successful pick opens TrimmerActivity with the chosen URI
 * as its DATA extra under code 2, whose "result" extra then fills the text view.
 */
package com.bravator.reversevideomaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.bravator.reversevideomaker.R;

public class MainActivity extends AppCompatActivity {
	private TextView result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		result = findViewById(R.id.result);
		// Without a DATA extra this passes null, which leaves the view empty.
		result.setText(getIntent().getStringExtra("DATA"));
		findViewById(R.id.pick).setOnClickListener(v ->
				startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), 1));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK match neither branch, so the text stays as it was.
		if (resultCode == RESULT_OK && requestCode == 1) {
			startActivityForResult(new Intent(this, TrimmerActivity.class).putExtra("DATA", data.getData().toString()), 2);
		} else if (resultCode == RESULT_OK && requestCode == 2) {
			result.setText(data.getStringExtra("result"));
		}
	}
}
