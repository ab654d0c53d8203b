/*
 * Opens the verification-code screen directly with a position extra and waits for the code image
 * to arrive from the server. Confirming with an empty field must show a message and keep the
 * screen open. Confirming with a filled field must finish the screen with RESULT_OK and a result
 * carrying the typed code, the session cookie and the position echoed back as carindex.
 */
package com.sohu.auto.complain.editcomplain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.auto.complain.R;
import com.sohu.auto.complain.modules.editcomplain.VerificationCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The validation-code screen, which nothing in the app opens: started by an explicit intent. */
public class VerificationCodeTest extends FilingTestBase {

    @Test
    public void showsServerImageAndRefusesEmptyCode() {
        Intent intent = new Intent(app(), VerificationCodeActivity.class).putExtra("position", 2);
        // setup runs create, start and resume, so the image request is already under way when the
        // wait begins.
        VerificationCodeActivity screen = Robolectric.buildActivity(VerificationCodeActivity.class, intent).setup().get();

        ImageView image = (ImageView) screen.findViewById(R.id.verificationCodeImageView);
        // the server's image of a four-digit code is 68 x 28 pixels
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 68);
        // The image is read only after the wait has confirmed a bitmap of the expected width, so
        // the cast cannot fail here.
        Bitmap code = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(28, code.getHeight());

        screen.findViewById(R.id.button_password_ok).performClick();
        idleFor(10);
        assertEquals("验证码不能为空", ((TextView) latestDialog().findViewById(R.id.messageTextView)).getText().toString());
        // An empty code only raises the dialog; the screen must stay open for another try.
        assertFalse(screen.isFinishing());

        setText(screen, R.id.verificationCodeEditText, "1234");
        screen.findViewById(R.id.button_password_ok).performClick();
        idleFor(10);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("1234", result.getStringExtra("veriCodeValue"));
        // The cookie names the session the image was served in and is returned together with the
        // code typed for that image.
        assertTrue(result.getStringExtra("cookieValue").startsWith("JSESSIONID="));
        // The default of -1 makes a missing extra fail against the 2 that was passed in.
        assertEquals(2, result.getIntExtra("carindex", -1));
    }
}
