/*
 * Smoke test that walks from splash to home and prints every visible text on each screen to the
 * test output.
 */
package com.sohu.auto.complain;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.auto.complain.modules.home.HomeActivity;

import org.junit.Test;

/** Starts the app from its launcher, as the README's start command does, and prints the first screens. */
public class StartAppTest extends AppTestBase {

    @Test
    public void launcherOpensHome() throws Exception {
        Activity splash = launch();
        print(splash);
        // 5000 ms of looper time lets the splash's delayed start run; waitFor then polls until the
        // home layout shows its list.
        idleFor(5000);
        HomeActivity home = next(HomeActivity.class);
        waitFor(() -> home.findViewById(R.id.complainListView) != null);
        print(home);
        assertTrue(splash.isFinishing());
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("[" + activity.getClass().getSimpleName() + "]" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden or gone view skips its whole subtree, so only text a user could see is printed,
        // for example "[HomeActivity] | a | b".
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
