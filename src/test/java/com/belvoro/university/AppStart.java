package com.belvoro.university;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belvoro.university.activity.HomeActivity;
import com.belvoro.university.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's start, not a test: runs the manifest's launcher activity with the backend stand-in
 * running, follows the screens it opens, and prints the one it reaches. Run: mvn test -Dtest=AppStart
 * With -Dstart.mobile=NUMBER it registers that account (password abc123) with the stand-in, logs in on
 * the login screen it reached, and prints each tab of the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Touching SERVER runs Backend's static start, so the server URL is set before the first
        // activity is built.
        Backend.SERVER.getClass();
        Activity screen = follow(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.belvoro.university"));
        String mobile = System.getProperty("start.mobile");
        if (mobile != null && screen instanceof LoginActivity) {
            Backend.register(mobile, "abc123");
            ((EditText) screen.findViewById(R.id.et_login_name)).setText(mobile);
            ((EditText) screen.findViewById(R.id.et_login_psd)).setText("abc123");
            screen.findViewById(R.id.tv_login_login).performClick();
            // Login opens the next screen asynchronously; next waits for it before following on.
            screen = follow(next(screen));
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        if (screen instanceof HomeActivity) {
            ViewGroup bar = (ViewGroup) screen.findViewById(R.id.ll_home_bar);
            for (int i = 0; i < bar.getChildCount(); i++) {
                if (bar.getChildAt(i).getId() == R.id.tv_home_publish) {
                    continue;
                }
                bar.getChildAt(i).performClick();
                // Each tab gets two seconds of looper time so its server calls can answer before
                // printing.
                long settled = System.currentTimeMillis() + 2000;
                Backend.until(() -> System.currentTimeMillis() > settled);
                System.out.println("Tab: " + ((TextView) bar.getChildAt(i)).getText());
                print(screen.findViewById(R.id.fl_home));
            }
        }
    }

    /** Runs the screen the intent opens and each one it opens in turn; returns the last. */
    private static Activity follow(Intent next) {
        Activity screen = null;
        // Stops at the first screen that opens nothing within ten seconds; a null intent returns
        // null.
        while (next != null) {
            screen = Robolectric.buildActivity(classOf(next), next).setup().get();
            next = next(screen);
        }
        return screen;
    }

    /** The screen the activity opens, or null when it opens none. */
    private static Intent next(Activity current) {
        try {
            Backend.until(() -> shadowOf(current).peekNextStartedActivity() != null);
            return shadowOf(current).getNextStartedActivity();
        } catch (AssertionError timedOut) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Assumes an explicit intent, since getComponent is null for an implicit one.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private static void print(View view) {
        // Hidden subtrees are not printed; empty text fields print their hint in brackets.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
