/*
 * Shows the caller name and number stored under the name and number keys of JzzFakeCall. A missing
 * key shows as empty text because both reads default to "".
 */
package coom.sssink.ap.fakeee.cl.go;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

/**
 * In-call screen opened by Accept, showing the stored caller name and number.
 */
public class callReceived extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.call_received);
		SharedPreferences sharedPref = getSharedPreferences("JzzFakeCall", MODE_PRIVATE);
		((TextView) findViewById(R.id.txt_caller_name)).setText(sharedPref.getString("name", ""));
		((TextView) findViewById(R.id.txt_caller_number)).setText(sharedPref.getString("number", ""));
	}
}
