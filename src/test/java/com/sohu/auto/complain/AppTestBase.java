/*
 * Shared base for Robolectric tests that drive the real app. Each class starts the server and
 * points the proxy at it. The helpers launch screens, move between them by taking the activity the
 * app asked for, tap views and pump the paused main looper. Network replies come on worker
 * threads, so tests poll with waitFor; timed main-thread posts need idleFor to advance the clock.
 */
package com.sohu.auto.complain;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sohu.auto.complain.modules.home.HomeActivity;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the stand-in server runs on this machine and every host the app names
 * reaches it through the JVM's proxy setting, as in a local run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Initialised when the class loads in a sandbox, before any of its tests run; PORT is whatever
     * the server's start call returned.
     */
    protected static final int PORT = stub.StubServer.start(0);

    /**
     * Robolectric runs this before it creates the application, so the server is up for its start-up
     * requests. Each Robolectric sandbox has its own copy of the server, so every class points the
     * proxy at the one its tests can see.
     */
    @BeforeClass
    public static void serverRunning() {
        // HttpURLConnection reads these properties, so plain-HTTP requests for any host go to the
        // local port; https requests are not covered by them.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(PORT));
    }

    /** Runs the main looper until the condition holds (network callbacks arrive from worker threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // A 15-second deadline. Each round runs pending main-looper work, then sleeps 20 ms so
        // worker threads can deliver.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more pass runs whatever the last callback posted, so views are current when this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on, for delayed posts. */
    protected static void idleFor(long millis) {
        // Moves the paused looper's clock forward and runs the posts due within that time; it does
        // not wait in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Taps the middle of a shown view as a finger does: the touch goes down from the window's root,
     * so it reaches whichever view takes it there, not only the one given.
     */
    protected static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre in window coordinates: a 100 by 40 view at (10, 20) is tapped at (60, 40).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Both events share one timestamp, so the gesture is an immediate tap rather than a long
        // press.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the item with this label in the list dialog shown last (e.g. the share board). */
    protected static void clickDialogItem(String label) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Matches on each item's toString, so the first equal label wins; no match is an assertion
        // failure.
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            if (label.equals(dialog.getListView().getAdapter().getItem(i).toString())) {
                shadowOf(dialog).clickOnItem(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    /** Starts the manifest's MAIN/LAUNCHER activity, as the launcher does. */
    protected static Activity launch() throws ClassNotFoundException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    /** From the launcher: the splash screen, then the home screen it opens. */
    protected static HomeActivity openHome() throws ClassNotFoundException {
        launch();
        idleFor(1500);
        return next(HomeActivity.class);
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    protected static void giveResult(Activity parent, Activity child) {
        // Only a finished child has a result to give. Passing the child's own intent lets
        // Robolectric find the request code the parent used to start it.
        if (!child.isFinishing()) {
            throw new AssertionError(child.getClass().getSimpleName() + " did not finish");
        }
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the app asked for last (startActivity), as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Class<T> expected) throws ClassNotFoundException {
        // The intent is removed from Robolectric's record, so a second call sees another start, or
        // null.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity started, expected " + expected.getSimpleName());
        }
        Activity activity = start(intent);
        if (!expected.isInstance(activity)) {
            throw new AssertionError("started " + activity.getClass().getSimpleName());
        }
        return (T) activity;
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent must name its component class explicitly; an implicit intent has no component
        // and fails here.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume, and makes it visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
