/*
 * Starts one of four incoming-call screens when its broadcast arrives, chosen by the "phonename"
 * value in the private "JzzFakeCall" preferences. The choice runs in two steps: the stored string
 * is mapped to an index 0–3, then the index selects the activity class. Each screen starts in a
 * new task that clears any existing one.
 */
package coom.sssink.ap.fakeee.cl.go;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;

public class AlarmReceiver extends BroadcastReceiver {
    AudioManager am;
    Intent service_intent;
    private SharedPreferences sharedPref;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onReceive(Context context, Intent intent) {
         // Preferences are read again on each broadcast, so the latest saved choice applies.
         sharedPref = context.getSharedPreferences(
                "JzzFakeCall", Context.MODE_PRIVATE);
        int itemSelected;

         String phoneName=sharedPref.getString("phonename","");
        switch (phoneName) {
            case "google":
                itemSelected = 0;
                break;
            case "github":
                itemSelected = 1;
                break;
            case "instagram":
                itemSelected = 2;
                break;
            case "facebook":
                itemSelected = 3;
                break;

            default:
                // A missing or unknown name, including the empty default, gives -1; no case below
                // matches it, so nothing is launched.
                itemSelected = -1;
                break;
        }
        switch (itemSelected) {
            case 0:
                Intent incomingCallIntent = new Intent(context.getApplicationContext(), incomingCall.class);
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver's context;
                // with FLAG_ACTIVITY_CLEAR_TASK the target's existing task is cleared first, so
                // the call screen starts fresh.
                incomingCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(incomingCallIntent);

                break;
            case 1:
                Intent samsungIntent = new Intent(context.getApplicationContext(), SamsungIncoming.class);
                samsungIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(samsungIntent);
                break;
            case 2:
                Intent nokiaIntent = new Intent(context.getApplicationContext(), NokiaIncoming.class);
                nokiaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(nokiaIntent);
                break;
            case 3:
                Intent swipeIntent = new Intent(context.getApplicationContext(), SwipeIncoming.class);
                swipeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(swipeIntent);
                break;

        }

    }

}
