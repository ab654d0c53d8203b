/*
 * Walks the complaint-filing flow screen by screen, so each test can start from an already filled
 * step. openCarInfo leads to step one, fillCarInfo returns step two and fillProblem returns step
 * three. Each screen that a button opens is taken from the started-activity queue with next, and a
 * picker's result is handed back to its caller with giveResult. Picks must therefore follow the
 * order in which the app opens screens. List taps and dialogs are followed by idling the main
 * looper, so adapters, rows and dialogs exist when they are read.
 */
package com.sohu.auto.complain.editcomplain;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sohu.auto.complain.AppTestBase;
import com.sohu.auto.complain.ComplainApplication;
import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.CustomDatePickerActivity;
import com.sohu.auto.complain.modules.editcomplain.ContactInformationActivity;
import com.sohu.auto.complain.modules.editcomplain.EditCarInfoActivity;
import com.sohu.auto.complain.modules.editcomplain.EditCarQuestionActivity;
import com.sohu.auto.complain.modules.editcomplain.ModelActivity;
import com.sohu.auto.complain.modules.editcomplain.SelectComplainQuestionActivity;
import com.sohu.auto.complain.modules.editcomplain.SeriesActivity;
import com.sohu.auto.complain.modules.home.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** The steps of the filing flow as a user walks them, shared by the flow's tests. */
abstract class FilingTestBase extends AppTestBase {

    /**
     * The cast lets tests read the application's public fields directly, such as mCarBrands,
     * mModelMap and mComplain.
     */
    protected static ComplainApplication app() {
        return (ComplainApplication) RuntimeEnvironment.getApplication();
    }

    /** Splash, Home (once the catalogue has arrived), then Home's "new complaint" button. */
    protected static EditCarInfoActivity openCarInfo() throws Exception {
        HomeActivity home = openHome();
        // The new-complaint button is pressed only after both catalogue fields are set, so the
        // pickers opened later are not left with an unset catalogue.
        waitFor(() -> app().mCarBrands != null && app().mModelMap != null);
        home.findViewById(R.id.haveComplainButton).performClick();
        return next(EditCarInfoActivity.class);
    }

    /** Brand B/本田 from the indexed list, then its model 飞度, as picked on the two screens. */
    protected static void pickBrandAndModel(EditCarInfoActivity info) throws Exception {
        info.findViewById(R.id.carBrandSeriesImageView).performClick();
        ModelActivity model = next(ModelActivity.class);
        // Group 1, child 0 is the brand row. The series screen is taken from the queue only after
        // the brand result has been handed back, because that is when it is expected to have been
        // started.
        clickChild((ExpandableListView) model.findViewById(R.id.listView), 1, 0);
        giveResult(info, model);
        SeriesActivity series = next(SeriesActivity.class);
        clickChild((ExpandableListView) series.findViewById(R.id.seriesListView), 0, 1);
        giveResult(info, series);
    }

    /**
     * month goes straight to DatePicker.updateDate, which counts months from zero. For example,
     * pickDate(info, 2012, 4, 20) selects 20 May 2012.
     */
    protected static void pickDate(EditCarInfoActivity info, int year, int month, int day) throws Exception {
        info.findViewById(R.id.carBuyDateImageView).performClick();
        CustomDatePickerActivity picker = next(CustomDatePickerActivity.class);
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(year, month, day);
        picker.findViewById(R.id.okButton).performClick();
        // The picker's result has to reach info; otherwise the purchase date stays empty and step
        // one would not validate.
        giveResult(info, picker);
    }

    /** Step 1 filled with valid values; returns the problem step it opens. */
    protected static EditCarQuestionActivity fillCarInfo() throws Exception {
        EditCarInfoActivity info = openCarInfo();
        pickBrandAndModel(info);
        // A past purchase date, a location and a plate number make step one complete, so the OK
        // button is expected to open step two.
        pickDate(info, 2012, 4, 20);
        setText(info, R.id.carBuyLocationTextView, "北京");
        setText(info, R.id.carNumTextView, "京A12345");
        info.findViewById(R.id.okLinearLayout).performClick();
        return next(EditCarQuestionActivity.class);
    }

    /** Ticks the given (group, child) pairs in the problem-type picker and confirms. */
    protected static void pickProblems(EditCarQuestionActivity question, int[]... picks) throws Exception {
        question.findViewById(R.id.carQuestionTextView).performClick();
        SelectComplainQuestionActivity select = next(SelectComplainQuestionActivity.class);
        ExpandableListView list = (ExpandableListView) select.findViewById(R.id.questionExpandableListView);
        // Each group is expanded before its child is tapped, because a collapsed group has no
        // child rows and row() would throw. Each pick is a pair of group index then child index.
        for (int[] pick : picks) {
            clickGroup(list, pick[0]);
            clickChild(list, pick[0], pick[1]);
        }
        select.findViewById(R.id.okLinearLayout).performClick();
        giveResult(question, select);
    }

    /**
     * "添加照片" → "相机": the camera app writes a picture to the file the app named, and the app
     * uploads it.
     */
    protected static void takePhoto(EditCarQuestionActivity question) throws IOException {
        // Both are set before the button is pressed, so the app sees mounted storage and a
        // provider under the media authority when it prepares the camera intent.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        question.findViewById(R.id.addPictureButton).performClick();
        ViewGroup items = (ViewGroup) latestDialog().findViewById(R.id.messageListView);
        // Row 0 of the chooser is the camera entry; ProblemTest taps row 1 for the gallery.
        items.getChildAt(0).performClick();
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) {
            throw new AssertionError("camera not started: " + camera);
        }
        // The output extra is a file Uri, so its path is the very file the app will read back
        // after the camera returns.
        File out = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // A blank 64×48 PNG is enough for the app to load and upload a picture.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", out);
        shadowOf(question).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // Idling delivers the result to the screen. The picture count updates later, which is why
        // fillProblem then polls the tip text.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Stands in for the system's media provider: the platform asks it to scan the camera's output
     * file (its path in arg) when the camera is started; it answers with the file's own Uri.
     */
    public static class MediaScanner extends ContentProvider {
        /**
         * Every method gets the same answer: a file Uri built from arg under EXTRA_STREAM. arg
         * must be a path, because new File(null) throws NullPointerException.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The provider holds no rows, so queries return null and writes report zero rows
            // changed.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Step 2 filled with two problem types (发动机漏油, 刹车异响) and one photo; returns step 3. */
    protected static ContactInformationActivity fillProblem(EditCarQuestionActivity question) throws Exception {
        // The pairs are (group 0, child 1) and (group 2, child 0), the two types whose names
        // ProblemTest reads back from the problem text.
        pickProblems(question, new int[] { 0, 1 }, new int[] { 2, 0 });
        setText(question, R.id.simpleCarQuestionEditText, "发动机漏油");
        setText(question, R.id.minuteCarQuestionEditText, "行驶一万公里后发动机漏油。");
        takePhoto(question);
        // The photo is added asynchronously, so the test polls until the tip reports one picture
        // before asking for step three.
        waitFor(() -> text(question, R.id.picTipsTextView).endsWith(": 1张"));
        question.findViewById(R.id.okLinearLayout).performClick();
        return next(ContactInformationActivity.class);
    }

    protected static void clickGroup(ExpandableListView list, int group) {
        // Going through the packed position accounts for expanded groups above this one, whose
        // children also take flat rows.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        // The click goes through the list's own item handling, which toggles the group's
        // expansion.
        list.performItemClick(row(list, flat), flat, list.getItemIdAtPosition(flat));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a child row; returns the row. */
    protected static View clickChild(ExpandableListView list, int group, int child) {
        // The flat position of a child depends on which groups are expanded, so it is computed
        // after the group click has been processed.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        View row = row(list, flat);
        list.performItemClick(row, flat, list.getItemIdAtPosition(flat));
        shadowOf(Looper.getMainLooper()).idle();
        return row;
    }

    /** The row the list shows at a flat position, after a layout pass. */
    private static View row(ExpandableListView list, int flat) {
        // setSelection scrolls the flat position into view. The idles before and after let pending
        // layout run, so getChildAt sees the rows actually shown.
        idleFor(100);
        list.setSelection(flat);
        idleFor(100);
        // Children hold only the visible rows, so the flat position is offset by the first visible
        // one. For example, flat 12 with first visible 10 is child 2.
        View row = list.getChildAt(flat - list.getFirstVisiblePosition());
        if (row == null) {
            throw new AssertionError("no row at " + flat + " in " + list.getChildCount() + " rows");
        }
        return row;
    }

    protected static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * This is the most recently created dialog, which is the one just opened only if something
     * idled after the click.
     */
    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
