/*
 * Builds MainActivity with setup and walks its decor view depth first. Each TextView prints its
 * text, or its hint in brackets when the text is empty. Each Spinner prints its selected item
 * between angle brackets. The laid-out decor view is then drawn into an ARGB bitmap and saved as
 * PNG.
 */
package coom.sssink.ap.fakeee.cl.go;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: Robolectric stands in for the device and opens the launcher screen, as the system
 * would, prints its texts and hints and draws it to target/main-screen.png.
 * Run with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        print(activity.getWindow().getDecorView());

        View screen = activity.getWindow().getDecorView();
        // Uses the decor view's size after setup's layout pass. A zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream does not create folders, so the target directory must already exist.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/main-screen.png");
    }

    private static void print(View view) {
        // The TextView check comes first, so EditText and Button, which are TextViews, print their
        // text or hint. The Spinner branch comes before ViewGroup because a Spinner is a
        // ViewGroup, so its children are not walked.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        } else if (view instanceof Spinner) {
            System.out.println("< " + ((Spinner) view).getSelectedItem() + " >");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
