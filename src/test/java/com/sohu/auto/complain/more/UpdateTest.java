/*
 * Checks the manual update flow against StubServer.releaseVersion. A version equal to the app's
 * shows the up-to-date alert. A newer one shows the update prompt, and confirming it downloads the
 * package and starts the installer. The @After puts releaseVersion back to 2.6 so later tests see
 * no new version. alertMessage returns null until a CustomAlertDialog is showing, which lets
 * waitFor poll it.
 */
package com.sohu.auto.complain.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.dialog.CustomAlertDialog;
import com.sohu.auto.complain.base.dialog.CustomProgressDialog;
import com.sohu.auto.complain.modules.more.MoreActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;

import stub.StubServer;

/**
 * The manual update check in More: the same version is the latest; a newer one is downloaded and
 * handed to the installer.
 */
public class UpdateTest extends MoreTestBase {

    @After
    public void sameRelease() {
        // Runs even when the test fails, so the changed shared field never reaches later tests.
        StubServer.releaseVersion = "2.6";
    }

    @Test
    public void updateCheckFindsNothingThenDownloadsANewerVersion() throws Exception {
        MoreActivity more = openMore();
        more.findViewById(R.id.updateLayout).performClick();
        waitFor(() -> "已是最新版本。".equals(alertMessage()));

        // 2.10 comes after 2.6, though as a decimal number it would be smaller
        StubServer.releaseVersion = "2.10";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        more.findViewById(R.id.updateLayout).performClick();
        waitFor(() -> "发现新版本，是否更新?".equals(alertMessage()));
        // Confirming the prompt starts the download.
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        // The installer intent is queued only after the download completes, so its arrival ends
        // the wait.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        CustomProgressDialog progress = null;
        // Keeps the last CustomProgressDialog shown, which is the download's, to check that it was
        // closed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CustomProgressDialog) {
                progress = (CustomProgressDialog) dialog;
            }
        }
        // If no progress dialog had been shown, progress would still be null and this line would
        // throw.
        assertFalse(progress.isShowing());

        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // kept in the app's own files, out of other apps' reach, and readable by the installer
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Complain.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertTrue(Files.getPosixFilePermissions(apk.toPath()).contains(PosixFilePermission.OTHERS_READ));
        // The file holds exactly the bytes the server sent, read back as UTF-8 text.
        assertEquals("stand-in package of the complaint app",
                new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    private static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null while the latest dialog is of another kind or hidden, such as the progress
        // dialog, so waitFor keeps polling.
        if (!(dialog instanceof CustomAlertDialog) || !dialog.isShowing()) {
            return null;
        }
        return ((TextView) dialog.findViewById(R.id.messageTextView)).getText().toString();
    }
}
