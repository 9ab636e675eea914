/*
 * Collects a fake caller's name, number, call style and vibration choice, plus an optional photo,
 * and stores them in the JzzFakeCall preferences that the call screens read. The schedule button
 * saves the form and sets a one-shot RTC_WAKEUP alarm that broadcasts to AlarmReceiver after the
 * delay chosen in the spinner. The photo button starts a content picker, and onActivityResult
 * turns the picked image into a Base64 PNG stored under incomingCall.key. A third button opens
 * PromotionalApps.
 */
package coom.sssink.ap.fakeee.cl.go;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.miritra.the.it.solution.market.library.activity.PromotionalApps;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Sets up a fake call: stores the caller and the call screen under the keys that AlarmReceiver and
 * incomingCall read, and sets the alarm that fires AlarmReceiver after the chosen delay.
 */
public class MainActivity extends Activity {

    /**
     * This request code lets onActivityResult match the picker result to the photo button.
     */
    private static final int PICK_PHOTO = 1;
    private SharedPreferences sharedPref;
    EditText edt_name, edt_number;
    Spinner spn_phone, spn_delay;
    CheckBox chk_vibration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // callReceived and the tests open the same preference file name, so every key written here
        // must match the key the readers look up.
        sharedPref = getSharedPreferences("JzzFakeCall", MODE_PRIVATE);

        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_number = (EditText) findViewById(R.id.edt_number);
        spn_phone = (Spinner) findViewById(R.id.spn_phone);
        spn_delay = (Spinner) findViewById(R.id.spn_delay);
        chk_vibration = (CheckBox) findViewById(R.id.chk_vibration);

        // Reject writes the missed call to the call log, which needs this permission at run time.
        requestPermissions(new String[] { Manifest.permission.WRITE_CALL_LOG }, 0);

        findViewById(R.id.btn_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_PHOTO);
            }
        });
        findViewById(R.id.btn_schedule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduleCall();
            }
        });
        findViewById(R.id.btn_more_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, PromotionalApps.class));
            }
        });
    }

    /**
     * apply writes to disk in the background but updates the in-memory values at once, so a
     * receiver in the same process sees the new values when the alarm fires.
     */
    private void scheduleCall() {
        sharedPref.edit()
                .putString("name", edt_name.getText().toString())
                .putString("number", edt_number.getText().toString())
                .putString("phonename", spn_phone.getSelectedItem().toString())
                .putBoolean("VibrationMode", chk_vibration.isChecked())
                .apply();

        // Each delay item must parse as a whole number of seconds, or parseInt throws
        // NumberFormatException. For example, the item "10" gives a trigger time 10 × 1000 = 10000
        // ms from now.
        int delay = Integer.parseInt(spn_delay.getSelectedItem().toString());
        // Request code 0 and an equal Intent make every call reuse one PendingIntent.
        // AlarmManager.set then replaces any earlier alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The 1000L literal makes the multiplication long, so converting seconds to milliseconds
        // cannot overflow an int.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay * 1000L, pendingIntent);
        Toast.makeText(this, getString(R.string.call_scheduled, delay), Toast.LENGTH_SHORT).show();
    }

    /**
     * Stores the picked photo as the Base64 string that incomingCall.decodeBase64 reads back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores results for other request codes, a cancelled picker, and a result with no data
        // intent.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null) {
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap photo = BitmapFactory.decodeStream(in);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the encoder ignores the quality value of 100. The image is
            // stored at its full decoded size.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            sharedPref.edit().putString(incomingCall.key, Base64.encodeToString(out.toByteArray(), Base64.DEFAULT)).apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
