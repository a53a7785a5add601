/*
 * Stand-in for the camera QR-code scanner (com.example.qr_codescan): there is no camera here, so the
 * code's text is typed into a field, and the button returns it to the caller as the extra "result"
 * with RESULT_OK, as a scan would.
 */
package com.example.qr_codescan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class MipcaActivityCapture extends Activity {

	public EditText codeText;
	public Button scanButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		codeText = new EditText(this);
		codeText.setHint("QR code");
		scanButton = new Button(this);
		scanButton.setText("Scan");
		scanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("result", codeText.getText().toString()));
				finish();
			}
		});
		layout.addView(codeText);
		layout.addView(scanButton);
		setContentView(layout);
	}
}
