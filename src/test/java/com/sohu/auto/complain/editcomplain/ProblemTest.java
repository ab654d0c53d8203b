/*
 * Checks step two of the filing flow. The problem screen refuses to continue while the problem
 * types or the title are missing. It lists the picked types, adds and deletes a camera photo, and
 * rejects a gallery picture it cannot read as a file. Finally it passes the entered problem to the
 * application's shared Complain. Each step builds on the screen state left by the one before, so
 * the order of the steps matters.
 */
package com.sohu.auto.complain.editcomplain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.auto.complain.R;
import com.sohu.auto.complain.modules.editcomplain.ContactInformationActivity;
import com.sohu.auto.complain.modules.editcomplain.EditCarQuestionActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Step 2: problem types, title and description, a photo uploaded and removed. */
public class ProblemTest extends FilingTestBase {

    @Test
    public void problemIsCheckedAndPhotoUploaded() throws Exception {
        EditCarQuestionActivity question = fillCarInfo();

        // OK is pressed before anything is picked, so the first check that fails is the one for
        // the problem type.
        question.findViewById(R.id.okLinearLayout).performClick();
        idleFor(10);
        assertEquals("请添加投诉问题类型!", ShadowToast.getTextOfLatestToast());

        pickProblems(question, new int[] { 0, 1 }, new int[] { 2, 0 });
        // Each picked type shows as group(child) on its own line, and the last line also ends with
        // a newline.
        assertEquals("发动机/变速器(发动机漏油)\n底盘/制动(刹车异响)\n", text(question, R.id.carQuestionTextView));

        question.findViewById(R.id.okLinearLayout).performClick();
        idleFor(10);
        // The types are now set but the title is empty, so the title check fires next.
        assertEquals("请简单的描述投诉的内容!", ShadowToast.getTextOfLatestToast());

        takePhoto(question);
        waitFor(() -> text(question, R.id.picTipsTextView).endsWith(": 1张"));
        ViewGroup pictures = (ViewGroup) question.findViewById(R.id.pictureListView);
        String name = ((TextView) pictures.getChildAt(0).findViewById(R.id.picNameTextview)).getText().toString();
        assertTrue(name, name.endsWith(".png"));

        // Deleting asks for confirmation; the row and the count drop only after that dialog's OK
        // button.
        pictures.getChildAt(0).findViewById(R.id.deletePictureButton).performClick();
        idleFor(10);
        latestDialog().findViewById(R.id.okButton).performClick();
        assertEquals(0, pictures.getChildCount());
        assertTrue(text(question, R.id.picTipsTextView).endsWith(": 0张"));

        // "相册": a picture whose provider gives no file path is not uploaded, and the user is told
        question.findViewById(R.id.addPictureButton).performClick();
        ((ViewGroup) latestDialog().findViewById(R.id.messageListView)).getChildAt(1).performClick();
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(question).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + MediaStore.AUTHORITY + "/external/images/media/7")));
        idleFor(10);
        assertEquals("无法读取所选图片", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pictures.getChildCount());

        setText(question, R.id.simpleCarQuestionEditText, "发动机漏油");
        setText(question, R.id.minuteCarQuestionEditText, "行驶一万公里后发动机漏油。");
        question.findViewById(R.id.okLinearLayout).performClick();
        next(ContactInformationActivity.class);
        // These are the minor-problem ids of the two picks, each followed by a comma. The deleted
        // photo and the refused gallery pick leave the picture list empty.
        assertEquals("12,31,", app().mComplain.minorProId);
        assertEquals("发动机漏油", app().mComplain.title);
        assertEquals(0, app().mComplain.cPicList.size());
    }
}
