/*
 * Shows a simulated incoming call using a private preferences file that holds the caller name, the
 * caller number, a Base64-encoded photo and a vibration flag. onCreate loads these values and
 * starts the default ringtone looping on the ring stream. When the flag is set, it also starts a
 * repeating vibration timer. Accept stops the alerts and opens callReceived, while Reject stops
 * them and writes a missed-call entry through CallLogUtility. onDestroy releases the player and
 * cancels any timer.
 */
package coom.sssink.ap.fakeee.cl.go;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Incoming-call screen showing the stored caller name, number and photo. It rings and optionally
 * vibrates until Accept or Reject is pressed or the screen is closed.
 */
public class incomingCall extends Activity {

	/**
	 * Created in onCreate, stopped by either button and released in onDestroy, so it exists before
	 * any of those run.
	 */
	MediaPlayer player;
	private LinearLayout user;
	private SharedPreferences sharedPref;
	public static final String key = "imagePreferance";
	BitmapDrawable imageDrawable;
	CircularImageView circularImageView;
	String img;
	Bitmap btmap;
	Vibrator vibrator;
	/**
	 * Stays null unless VibrationMode was true at creation, and onDestroy relies on that null
	 * check.
	 */
	Timer vibrationTimer;
	TextView txt_caller_name, txt_caller_number;

	int blinkloop = 0;
	Timer blink;
	ImageView txt_s5incoming_blink;

	int[] image = { R.drawable.s5_blink_1, R.drawable.s5_blink_2, R.drawable.s5_blink_3, R.drawable.s5_blink_4 };

	@SuppressLint("CutPasteId")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.calling_activity);
		// Missing name or number entries fall back to empty strings, so the text views show blank.
		sharedPref = getSharedPreferences("JzzFakeCall", MODE_PRIVATE);

		user = (LinearLayout) findViewById(R.id.user);

		RippleBackground rippleBackgroundaccept = (RippleBackground) findViewById(R.id.content);
		RippleBackground rippleBackgroundreject = (RippleBackground) findViewById(R.id.content1);

		String imageString = sharedPref.getString(key, "");

		// The photo is read back from its stored Base64 text, and the result may be null when the
		// bytes are not an image.
		btmap = decodeBase64(imageString);

		BitmapDrawable bitmapDrawable = new BitmapDrawable(btmap);

		circularImageView = (CircularImageView) findViewById(R.id.circular_image);
		circularImageView.setImageDrawable(bitmapDrawable);

		rippleBackgroundaccept.startRippleAnimation();
		rippleBackgroundreject.startRippleAnimation();

		txt_s5incoming_blink=(ImageView)findViewById(R.id.txt_s5incoming_blink);
		Button btnAccept = (Button) findViewById(R.id.button1);
		Button btnReject = (Button) findViewById(R.id.button2);
		txt_caller_name = (TextView) findViewById(R.id.txt_caller_name);
		txt_caller_number = (TextView) findViewById(R.id.txt_caller_number);

		txt_caller_name.setText(sharedPref.getString("name", ""));
		txt_caller_number.setText(sharedPref.getString("number", ""));

		// If setDataSource fails, the error is only logged and setup continues.
		Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		player = new MediaPlayer();

		try {
			player.setDataSource(incomingCall.this, alert);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Only play the ringtone when the ringer volume is not muted
		final AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
			player.setAudioStreamType(AudioManager.STREAM_RING);
			player.setLooping(true);

			try {
				// Prepares synchronously so that start can follow at once, and a failure here is
				// only logged.
				player.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			player.start();
		}

		if (sharedPref.getBoolean("VibrationMode", false)) {
			vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrationTimer = new Timer();
			// Vibrates for 800 ms every 1000 ms starting with no delay, which leaves a 200 ms
			// pause, and the timer thread repeats until it is cancelled.
			vibrationTimer.scheduleAtFixedRate(
					new TimerTask() {

						@Override
						public void run() {
							vibrator.vibrate(800);

						}
					}, 0, 1000);
		}

		btnAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				player.stop();

				// Re-reads the flag at click time because vibrator and vibrationTimer exist only
				// when it was true in onCreate.
				if (sharedPref.getBoolean("VibrationMode", false)) {
					vibrator.cancel();
					vibrationTimer.cancel();
				}

				startActivity(new Intent(incomingCall.this, callReceived.class));
				// Finishing leads to onDestroy, which releases the stopped player.
				finish();
			}
		});
		btnReject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				player.stop();

				if (sharedPref.getBoolean("VibrationMode", false)) {
					vibrator.cancel();
					vibrationTimer.cancel();
				}

				// The entry is stamped with the moment of rejection and stored as a missed call
				// under the saved number and name.
				long callTimeInMiliSecond = System.currentTimeMillis();
				CallLogUtility addCallLog = new CallLogUtility();
				String incomingNumber = sharedPref.getString("number", "");
				String callerName = sharedPref.getString("name", "");
				addCallLog.AddNumToCallLog(getBaseContext().getContentResolver(), incomingNumber, callerName,
						android.provider.CallLog.Calls.MISSED_TYPE, callTimeInMiliSecond);
				finish();
			}
		});

		
		// Four frames of 500 ms each make a 2 s cycle, which setOneShot(false) repeats endlessly.
		AnimationDrawable animation = new AnimationDrawable();
		animation.addFrame(getResources().getDrawable(R.drawable.s5_blink_1), 500);
		animation.addFrame(getResources().getDrawable(R.drawable.s5_blink_2), 500);
		animation.addFrame(getResources().getDrawable(R.drawable.s5_blink_3), 500);
		animation.addFrame(getResources().getDrawable(R.drawable.s5_blink_4), 500);

		animation.setOneShot(false);

		// Looks up the same view as txt_s5incoming_blink, and this repeated lookup is what the
		// CutPasteId suppression covers.
		ImageView imageAnim = (ImageView) findViewById(R.id.txt_s5incoming_blink);
		imageAnim.setBackgroundDrawable(animation);
		animation.start();

		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after any stop from a button, and the player cannot be used again once released.
		player.release();
		// A null timer means vibration never started, so there is nothing to cancel.
		if (vibrationTimer != null) {
			vibrationTimer.cancel();
			vibrator.cancel();
		}
	}

	/**
	 * BitmapFactory returns null when the bytes are not a decodable image.
	 */
	public static Bitmap decodeBase64(String input) {
		// Decodes with Base64.DEFAULT, and BitmapFactory then reads the whole byte array from
		// offset zero.
		byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
	}
}
