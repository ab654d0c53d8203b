/*
 * Follows one complaint picture through three screens: the thumbnail strip on the details screen,
 * the big picture pager and the HD screen, waiting each time until the image has a drawable. Image
 * widths tell the versions apart, since the stub server keeps every picture at 640 wide plus a
 * 480-wide rendition. The HD screen caches the original on external storage, which is why storage
 * is set to mounted first. The test ends with a pinch too small to zoom and then the cancel
 * button.
 */
package com.sohu.auto.complain.ordersearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sohu.auto.complain.ComplainApplication;
import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.widget.viewflow.ViewFlow;
import com.sohu.auto.complain.modules.ordersearch.ComplainDetailsActivity;
import com.sohu.auto.complain.modules.ordersearch.ShowBigPictureActivity;
import com.sohu.auto.complain.modules.ordersearch.ShowHDPictureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** A complaint's picture: thumbnail, then the big picture pager, then the HD original. */
public class PictureTest extends OrderSearchTestBase {

    @Test
    public void thumbnailOpensBigPictureThenHd() throws Exception {
        // a device with its external storage mounted, where the HD picture is cached
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ComplainDetailsActivity details = openDetails("100105");
        ViewGroup thumbnails = (ViewGroup) ((ViewGroup) details.findViewById(R.id.picHorizontalScrollView)).getChildAt(0);
        assertEquals(2, thumbnails.getChildCount());
        ImageView second = (ImageView) thumbnails.getChildAt(1);
        waitFor(() -> second.getDrawable() != null);
        // the thumbnail is the 480 rendition (480x360), shown 67dp high
        assertEquals(480, second.getDrawable().getIntrinsicWidth());

        second.performClick();
        ShowBigPictureActivity big = next(ShowBigPictureActivity.class);
        View page = ((ViewFlow) big.findViewById(R.id.viewflow)).getSelectedView();
        ImageView picture = page.findViewById(R.id.galleryBigItemImageView);
        waitFor(() -> picture.getDrawable() != null);
        // The progress layout is hidden once the picture has loaded.
        assertEquals(View.GONE, page.findViewById(R.id.progressBarLayout).getVisibility());

        page.findViewById(R.id.hdButton).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The OK button in that dialog starts the HD screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        ShowHDPictureActivity hd = next(ShowHDPictureActivity.class);
        // The HD URL is the original's path, without the _480 that the stub's renditions carry.
        assertTrue(hd.getIntent().getStringExtra("hdPicUrl").endsWith("/upload/c100105_2.png"));
        ImageView original = hd.findViewById(R.id.hdImageView);
        waitFor(() -> original.getDrawable() != null);
        assertEquals(640, original.getDrawable().getIntrinsicWidth());
        assertEquals(View.GONE, hd.findViewById(R.id.progressBarLayout).getVisibility());
        // A non-empty file under ComplainData shows that the downloaded original was written to
        // the cache.
        assertTrue(new File(ComplainApplication.SDCARD_ROOT_PATH + "/ComplainData/c100105_2.png").length() > 0);

        // two fingers land 5 px apart and then spread: too close to start a zoom, so nothing scales
        float[] before = new float[9];
        original.getImageMatrix().getValues(before);
        original.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 100));
        // ACTION_POINTER_DOWN with 1 in its pointer-index bits marks the second finger as the one
        // going down.
        original.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 105));
        original.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 100, 300));
        float[] after = new float[9];
        original.getImageMatrix().getValues(after);
        // The delta is 0, so any change of scale at all fails the test.
        assertEquals(before[Matrix.MSCALE_X], after[Matrix.MSCALE_X], 0f);

        hd.findViewById(R.id.cancelLinearLayout).performClick();
        assertTrue(hd.isFinishing());
    }

    /** A touch event with one finger at each given height, all at x = 100. */
    private static MotionEvent fingers(int action, float... ys) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ys.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ys.length];
        for (int i = 0; i < ys.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their indices, so pointer index 1 is also pointer id 1.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100;
            coords[i].y = ys[i];
        }
        // After the coords come meta state 0, button state 0, x and y precision 1, then device id,
        // edge flags, source and flags, all 0; both times are 0.
        return MotionEvent.obtain(0, 0, action, ys.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
