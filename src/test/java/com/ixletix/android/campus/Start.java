/*
 * Launches the app the way a launcher would: the package manager's launch intent names the
 * activity class, which Robolectric builds and the AppTest show helper displays. print dumps the
 * text of every shown TextView, or its hint in brackets, and copies the window into a PNG under
 * target. When the start.user property is set, the login form is filled in. The activity it starts
 * is then built from the recorded intent and printed as home after about three seconds of looper
 * idling.
 */
package com.ixletix.android.campus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


/**
 * The start (README): the stand-in server, then the app from its launcher under Robolectric, its host here.
 * Prints what the screen shows and writes it to target/screen-*.png. With -Dstart.user and -Dstart.password it
 * also signs in and does the same for the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = show(Robolectric.buildActivity(type, launcher));
        // The form counts as ready once the loading view is no longer visible, whether it is gone
        // or invisible.
        waitFor("the login form", () -> screen.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
        print(screen, "login");
        String user = System.getProperty("start.user");
        if (user != null) {
            // A missing start.password falls back to an empty string.
            type(screen, user, System.getProperty("start.password", ""));
            screen.findViewById(R.id.login_button).performClick();
            // Robolectric records started activities instead of launching them, so the next
            // activity has to be built from the recorded intent.
            waitFor("the next screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
            Intent intent = shadowOf(screen).getNextStartedActivity();
            Activity next = show(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent));
            // 300 rounds of idling plus 10 ms sleeps take roughly three seconds.
            for (int i = 0; i < 300; i++) { // lets the first requests of the screen come back
                idle();
                Thread.sleep(10);
            }
            print(next, "home");
        }
    }

    private static void print(Activity activity, String name) throws Exception {
        idle();
        System.out.println("=== " + activity.getClass().getSimpleName() + " shows:");
        texts(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the activity must already be laid
        // out; createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        boolean[] done = {false};
        // PixelCopy reports back through a handler on the main looper. The one-element array lets
        // the lambda raise the flag that waitFor polls.
        PixelCopy.request(activity.getWindow(), bitmap, result -> done[0] = true, new Handler(Looper.getMainLooper()));
        waitFor("the picture", () -> done[0]);
        String file = "target/screen-" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== picture: " + file);
    }

    private static void texts(View view) {
        // A view that is not shown skips its whole subtree, since isShown is then false for every
        // descendant too.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint in brackets; with neither, nothing is printed for
            // the view.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint() == null ? null : "[" + text.getHint() + "]";
            if (shown != null) System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i));
        }
    }
}
