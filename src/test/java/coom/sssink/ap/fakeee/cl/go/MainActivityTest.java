/*
 * Drives MainActivity under Robolectric. Filling the form and scheduling must store the caller,
 * show a toast, and set an alarm whose firing starts the chosen call screen; the more-apps button
 * must open PromotionalApps. Picking a photo must store it so that incomingCall.decodeBase64
 * returns an image of the same size. JUnit creates a new instance per test method, so the field
 * initializer builds a fresh activity for each test.
 */
package coom.sssink.ap.fakeee.cl.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.miritra.the.it.solution.market.library.activity.PromotionalApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void scheduleStoresTheCallAndTheAlarmRingsIt() {
        ((EditText) activity.findViewById(R.id.edt_name)).setText("Ann");
        ((EditText) activity.findViewById(R.id.edt_number)).setText("5551234");
        ((Spinner) activity.findViewById(R.id.spn_phone)).setSelection(2);
        ((Spinner) activity.findViewById(R.id.spn_delay)).setSelection(1);
        ((CheckBox) activity.findViewById(R.id.chk_vibration)).setChecked(true);
        long before = System.currentTimeMillis();
        // Per the assertions below, phone position 2 must read instagram and delay position 1 must
        // read 10. The time taken before the click bounds the trigger from below at before + 10000
        // ms.
        activity.findViewById(R.id.btn_schedule).performClick();

        SharedPreferences sharedPref = activity.getSharedPreferences("JzzFakeCall", Context.MODE_PRIVATE);
        assertEquals("Ann", sharedPref.getString("name", ""));
        assertEquals("5551234", sharedPref.getString("number", ""));
        assertEquals("instagram", sharedPref.getString("phonename", ""));
        assertTrue(sharedPref.getBoolean("VibrationMode", false));
        assertEquals("Call scheduled in 10 seconds", ShadowToast.getTextOfLatestToast());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() >= before + 10000);
        // Firing the alarm sends the broadcast to AlarmReceiver, and idling the main looper lets
        // it run. With phonename set to instagram, the receiver starts NokiaIncoming, which is
        // recorded on the application and not on the activity.
        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        assertEquals(NokiaIncoming.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.btn_more_apps).performClick();
        assertEquals(PromotionalApps.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickedPhotoIsStoredForTheCallScreen() {
        activity.findViewById(R.id.btn_photo).performClick();
        // The photo button must start a GET_CONTENT picker for any image type, for a result.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Registers a 40 by 30 PNG as the content behind a media URI, then delivers that URI as a
        // RESULT_OK pick, which onActivityResult reads through the content resolver.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));

        String stored = activity.getSharedPreferences("JzzFakeCall", Context.MODE_PRIVATE).getString(incomingCall.key, "");
        // decodeBase64 must reverse the stored Base64 PNG. Matching width and height show the
        // image was kept at full size.
        Bitmap shown = incomingCall.decodeBase64(stored);
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
    }
}
