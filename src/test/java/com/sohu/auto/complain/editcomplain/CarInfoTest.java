/*
 * Walks the first filing screen in order: a cancel that is withdrawn, the empty-brand check, brand
 * and model picking through two child screens, a date, a bad then a good plate, and finally what
 * was written into the application's complaint.
 */
package com.sohu.auto.complain.editcomplain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.auto.complain.R;
import com.sohu.auto.complain.modules.editcomplain.EditCarInfoActivity;
import com.sohu.auto.complain.modules.editcomplain.EditCarQuestionActivity;
import com.sohu.auto.complain.modules.editcomplain.ModelActivity;
import com.sohu.auto.complain.modules.editcomplain.SeriesActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Step 1: brand from the hot-brand strip, model, purchase date and place, licence plate. */
public class CarInfoTest extends FilingTestBase {

    @Test
    public void carInfoIsCheckedAndKept() throws Exception {
        EditCarInfoActivity info = openCarInfo();

        info.findViewById(R.id.cancelLinearLayout).performClick();
        idleFor(10);
        Dialog discard = latestDialog();
        assertEquals("您确认要放弃当前编辑的投诉信息？", ((TextView) discard.findViewById(R.id.messageTextView)).getText().toString());
        // Choosing cancel in the discard dialog must leave the form open.
        discard.findViewById(R.id.cancelButton).performClick();
        assertFalse(info.isFinishing());

        info.findViewById(R.id.okLinearLayout).performClick();
        idleFor(10);
        assertEquals("请选择品牌系列", ShadowToast.getTextOfLatestToast());

        info.findViewById(R.id.carBrandSeriesImageView).performClick();
        ModelActivity model = next(ModelActivity.class);
        ViewGroup hotBrands = (ViewGroup) ((ViewGroup) model.findViewById(R.id.hotBrandHorizontalScrollView)).getChildAt(0);
        assertEquals(12, hotBrands.getChildCount());
        assertEquals(8, ((ViewGroup) model.findViewById(R.id.indexView)).getChildCount());
        // Picks the first hot brand; handing ModelActivity's result back makes the form open
        // SeriesActivity next.
        hotBrands.getChildAt(0).performClick();
        giveResult(info, model);
        SeriesActivity series = next(SeriesActivity.class);
        // Group 0, child 1 is the second model of the brand's first group, which the later text
        // shows as Q5.
        View q5 = clickChild((ExpandableListView) series.findViewById(R.id.seriesListView), 0, 1);
        // the model's picture, from the server's picture list through the image cache
        ImageView picture = (ImageView) q5.findViewById(R.id.carPicImageView);
        // The picture loads on a worker thread, so it is polled until a bitmap is set; 150 is the
        // width served for this model.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
        assertEquals(150, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        giveResult(info, series);
        assertEquals("奥迪-奥迪Q5", text(info, R.id.carBrandSeriesMyEditTextOnClick).trim());

        // The month is zero-based, as in DatePicker, so 4 becomes 05 in the text.
        pickDate(info, 2012, 4, 20);
        assertEquals("2012-05-20", text(info, R.id.carBuyDateMyEditTextOnClick));

        setText(info, R.id.carBuyLocationTextView, "北京");
        // A plate with no letter after the province character is rejected, while 京A12345 below
        // passes.
        setText(info, R.id.carNumTextView, "京12345");
        info.findViewById(R.id.okLinearLayout).performClick();
        idleFor(10);
        assertEquals("车牌号格式不正确！", ShadowToast.getTextOfLatestToast());

        setText(info, R.id.carNumTextView, "京A12345");
        info.findViewById(R.id.okLinearLayout).performClick();
        next(EditCarQuestionActivity.class);
        // The IDs come from the picks: hot brand 0 is 101, and its chosen model is 10102.
        assertEquals("101", app().mComplain.brandId);
        assertEquals("10102", app().mComplain.modelId);
        assertEquals("2012-05-20", app().mComplain.buyTime);
        assertEquals("北京", app().mComplain.buySite);
        assertEquals("京A12345", app().mComplain.modelNo);
    }
}
