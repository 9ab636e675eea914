/*
 * Checks the fake call flow from the alarm onward. AlarmReceiver picks a call screen from the
 * stored phonename, and incomingCall shows the stored caller, rings, vibrates and animates, then
 * stops all of it on back, accept or reject. storeCall saves a caller with vibration on and
 * registers the default ringtone as 1000 ms of media, so the screen's player can prepare. incoming
 * stores a photo, sets the ring volume and builds the activity, and each test then follows one
 * exit path.
 */
package coom.sssink.ap.fakeee.cl.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.provider.CallLog;
import android.util.Base64;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;

/**
 * NATIVE graphics gives real Bitmap encoding and decoding, which the photo's round trip through
 * PNG and Base64 relies on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallScreensTest {

    private Application app;
    /**
     * The controller is kept so backStopsRingAndVibration can drive the remaining lifecycle steps
     * after pressing back.
     */
    private ActivityController<incomingCall> calls;

    @Before
    public void storeCall() {
        app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the values are in place before any screen or receiver
        // reads them.
        app.getSharedPreferences("JzzFakeCall", Context.MODE_PRIVATE).edit()
                .putString("name", "Ann").putString("number", "5551234").putBoolean("VibrationMode", true).commit();
        // Registers the default ringtone URI as a 1000 ms media source, so a MediaPlayer pointed
        // at it can prepare and start under Robolectric.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Optionally stores a call style, then calls AlarmReceiver directly with an empty intent.
     * Returns the activity it started, or null. A stored phonename persists within a test, so
     * passing null keeps the last value.
     */
    private Intent ring(String phoneName) {
        if (phoneName != null) {
            app.getSharedPreferences("JzzFakeCall", Context.MODE_PRIVATE).edit().putString("phonename", phoneName).commit();
        }
        new AlarmReceiver().onReceive(app, new Intent());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void alarmStartsTheChosenCallScreen() {
        // Before any phonename has been stored, the receiver starts nothing.
        assertNull(ring(null));
        // Style names pair with screens by index: google with incomingCall, github with
        // SamsungIncoming, instagram with NokiaIncoming, and facebook with SwipeIncoming.
        String[] names = { "google", "github", "instagram", "facebook" };
        Class<?>[] screens = { incomingCall.class, SamsungIncoming.class, NokiaIncoming.class, SwipeIncoming.class };
        for (int i = 0; i < names.length; i++) {
            Intent started = ring(names[i]);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Only the two task flags are masked in, so other flags on the intent do not affect
            // the check. NEW_TASK is needed because the start comes from a receiver's context, not
            // an activity.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                    started.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
        // An unknown style starts no screen.
        assertNull(ring("other"));
    }

    private incomingCall incoming(boolean ringerOn) throws Exception {
        // A 30 by 20 photo is used, so a shown width of 30 proves the screen decoded the stored
        // image and not a default one.
        Bitmap photo = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        app.getSharedPreferences("JzzFakeCall", Context.MODE_PRIVATE).edit()
                .putString(incomingCall.key, Base64.encodeToString(out.toByteArray(), Base64.DEFAULT)).commit();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, ringerOn ? 5 : 0, 0);
        // The ring volume set just before, 5 or 0, decides whether the screen plays the ringtone.
        // setup runs create, start and resume.
        calls = Robolectric.buildActivity(incomingCall.class).setup();
        incomingCall activity = calls.get();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // Polls the vibrator up to 100 times, 20 ms apart (about 2 seconds), and stops as soon as
        // it is vibrating, so later assertions see a settled state.
        for (int i = 0; i < 100 && !shadowOf(vibrator).isVibrating(); i++) {
            Thread.sleep(20);
        }
        return activity;
    }

    @Test
    public void incomingCallShowsRingsVibratesAndAnimates() throws Exception {
        incomingCall activity = incoming(true);
        assertEquals("Ann", ((TextView) activity.findViewById(R.id.txt_caller_name)).getText().toString());
        assertEquals("5551234", ((TextView) activity.findViewById(R.id.txt_caller_number)).getText().toString());
        Bitmap shown = ((BitmapDrawable) ((CircularImageView) activity.findViewById(R.id.circular_image)).getDrawable()).getBitmap();
        assertEquals(30, shown.getWidth());
        // The activity's player field is read directly to inspect the MediaPlayer state.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.player).getState());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // The blink view's AnimationDrawable background must be running.
        assertTrue(((AnimationDrawable) activity.findViewById(R.id.txt_s5incoming_blink).getBackground()).isRunning());
        // The ripple adds its own view to the RippleBackground, so two children are expected.
        assertEquals(2, ((RippleBackground) activity.findViewById(R.id.content)).getChildCount());
        // Reject ends the call, which stops the ringtone and vibration before the test finishes.
        activity.findViewById(R.id.button2).performClick();
    }

    @Test
    public void mutedRingerDoesNotRing() throws Exception {
        incomingCall activity = incoming(false);
        // At ring volume 0 the player may exist but must not be in the STARTED state.
        assertFalse(shadowOf(activity.player).getState() == ShadowMediaPlayer.State.STARTED);
        activity.findViewById(R.id.button2).performClick();
    }

    @Test
    public void backStopsRingAndVibration() throws Exception {
        incomingCall activity = incoming(true);
        activity.onBackPressed();
        // After back, the remaining lifecycle steps must release the player, leaving it in END,
        // with vibration off.
        calls.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.player).getState());
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void acceptOpensTheInCallScreen() throws Exception {
        incomingCall activity = incoming(true);
        activity.findViewById(R.id.button1).performClick();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(activity.player).getState());
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(callReceived.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The in-call screen is built from the intent that accept started, and it must show the
        // same stored name and number.
        callReceived inCall = Robolectric.buildActivity(callReceived.class, started).setup().get();
        assertEquals("Ann", ((TextView) inCall.findViewById(R.id.txt_caller_name)).getText().toString());
        assertEquals("5551234", ((TextView) inCall.findViewById(R.id.txt_caller_number)).getText().toString());
    }

    @Test
    public void rejectLogsAMissedCall() throws Exception {
        incomingCall activity = incoming(true);
        // Taken before the click, this time is the lower bound for the logged call date.
        long before = System.currentTimeMillis();
        activity.findViewById(R.id.button2).performClick();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(activity.player).getState());
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // The first insert the resolver saw must be a call-log row with the stored number and
        // name, MISSED_TYPE, and a date no earlier than the click.
        ShadowContentResolver.InsertStatement insert = shadowOf(app.getContentResolver()).getInsertStatements().get(0);
        assertEquals(CallLog.Calls.CONTENT_URI, insert.getUri());
        ContentValues row = insert.getContentValues();
        assertEquals("5551234", row.getAsString(CallLog.Calls.NUMBER));
        assertEquals("Ann", row.getAsString(CallLog.Calls.CACHED_NAME));
        assertEquals(CallLog.Calls.MISSED_TYPE, (int) row.getAsInteger(CallLog.Calls.TYPE));
        assertTrue(row.getAsLong(CallLog.Calls.DATE) >= before);
        assertTrue(activity.isFinishing());
    }
}
