/*
 * Drives the classified search screen from the app's launch against the stub server and checks two
 * flows. The number lookup tries three numbers and reads each outcome from the latest toast or
 * from the details screen it starts. The brand-and-type flow seeds complaints, then picks a brand
 * and a type in child screens. Their choices go back to the search screen through giveResult, and
 * the result count there changes. It then pages, refreshes and resets the result list, waiting
 * with waitFor at each step because server replies arrive asynchronously.
 */
package com.sohu.auto.complain.ordersearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.auto.complain.ComplainApplication;
import com.sohu.auto.complain.R;
import com.sohu.auto.complain.Seed;
import com.sohu.auto.complain.base.widget.PullToRefreshListView;
import com.sohu.auto.complain.entitys.Complain;
import com.sohu.auto.complain.modules.editcomplain.ModelActivity;
import com.sohu.auto.complain.modules.ordersearch.ClassifySearchActivity;
import com.sohu.auto.complain.modules.ordersearch.ClassifySearchResultActivity;
import com.sohu.auto.complain.modules.ordersearch.ComplainDetailsActivity;
import com.sohu.auto.complain.modules.ordersearch.ComplainTypeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Classified search: looking a complaint up by its number, or counting and listing by brand and type. */
public class ClassifySearchTest extends OrderSearchTestBase {

    @Test
    public void numberLookupFindsComplaintOrSaysWhy() throws Exception {
        ClassifySearchActivity search = openSearch();
        EditText order = search.findViewById(R.id.orderEditText);

        // Letters in the number give a format toast, which differs from the not-found message the
        // stub server sends in the next step.
        order.setText("10a1");
        search.findViewById(R.id.searchButton).performClick();
        waitFor(() -> "输入单号格式有误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // A well-formed number with no complaint behind it: the stub's complaintDetail answers
        // error 1002, and its message is what the toast shows.
        order.setText("999");
        search.findViewById(R.id.searchButton).performClick();
        waitFor(() -> "投诉单号不存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        order.setText("100104");
        search.findViewById(R.id.searchButton).performClick();
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        ComplainDetailsActivity details = next(ComplainDetailsActivity.class);
        assertEquals("100104", ((TextView) details.findViewById(R.id.orderNumberTextView)).getText().toString());
        // The tips line starts with the bracketed brand and model of the complaint.
        assertTrue(((TextView) details.findViewById(R.id.tipsTextView)).getText().toString()
                .startsWith("[比亚迪-F3] 刹车异响"));
    }

    @Test
    public void brandAndTypeCountThenResultsWithSecondPage() throws Exception {
        // 21 complaints of one type (more than a page of 20) and one of another type, for one brand
        for (int i = 0; i < 21; i++) {
            Seed.complaint("108", "10801", "52,", "其他问题" + i);
        }
        Seed.complaint("108", "10801", "11,", "发动机异响");
        ClassifySearchActivity search = openSearch();
        TextView count = search.findViewById(R.id.searchResultNumTextView);
        // The brand screen is only opened once the application's mCarBrands is set, that is, once
        // the catalogue has loaded.
        waitFor(() -> ((ComplainApplication) search.getApplication()).mCarBrands != null);

        search.findViewById(R.id.brandLayout).performClick();
        ModelActivity model = next(ModelActivity.class);
        ViewGroup hotBrands = (ViewGroup) ((ViewGroup) model.findViewById(R.id.hotBrandHorizontalScrollView)).getChildAt(0);
        // Hot brands are picked by position: the row's children are taken to follow the order of
        // HOT_BRAND_NAME, so the name's index in that array is the child to click.
        hotBrands.getChildAt(Arrays.asList(ModelActivity.HOT_BRAND_NAME).indexOf("江淮")).performClick();
        giveResult(search, model);
        // 22 is the 21 plus the one seeded above; any other visible complaint of this brand in the
        // stub data would raise it.
        waitFor(() -> "22".equals(count.getText().toString()));

        search.findViewById(R.id.complainTypeLayout).performClick();
        ComplainTypeActivity type = next(ComplainTypeActivity.class);
        ListView types = type.findViewById(R.id.questionListView);
        // Position 4 is passed as both the position and the id. Afterwards only the 21 seeded with
        // problem 52 still count, so that problem falls under the chosen type and 11 does not.
        types.performItemClick(types.getAdapter().getView(4, null, types), 4, 4);
        giveResult(search, type);
        assertEquals("其他", ((TextView) search.findViewById(R.id.complainTypeTextView)).getText().toString());
        waitFor(() -> "21".equals(count.getText().toString()));

        search.findViewById(R.id.seeButton).performClick();
        ClassifySearchResultActivity results = next(ClassifySearchResultActivity.class);
        String header = ((TextView) results.findViewById(R.id.searchContentTextView)).getText().toString();
        // The header quotes the brand-type pair and ends with the full total, so it says 21
        // although only 20 rows load at first.
        assertTrue(header, header.contains("江淮-其他\"") && header.endsWith("共21条"));
        PullToRefreshListView list = results.findViewById(R.id.complainListView);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(20, rows.getCount());
        // The one footer is the load-more footer, which is there while more rows may follow.
        assertEquals(1, list.getFooterViewsCount());

        // Scrolling to the last row brings the load-more footer on screen, and only then is it
        // tapped.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> list.getFooterMore().isShown());
        tap(list.getFooterMore().findViewById(R.id.footerTextView));
        // The second page adds the one remaining row. The stub lists by descending id, so the
        // first seeded complaint, 其他问题0, comes last; with nothing left, the footer goes away.
        waitFor(() -> rows.getCount() == 21);
        assertEquals(0, list.getFooterViewsCount());
        assertEquals("其他问题0", ((Complain) rows.getItem(20)).title);

        // Position 1 is the first data row because position 0 is the list's header, which is why
        // item 0's id is the one compared.
        list.performItemClick(null, 1, 0);
        waitFor(() -> shadowOf(results).peekNextStartedActivity() != null);
        ComplainDetailsActivity details = next(ComplainDetailsActivity.class);
        assertEquals(((Complain) rows.getItem(0)).id,
                ((TextView) details.findViewById(R.id.orderNumberTextView)).getText().toString());

        // pulled down to refresh, then a row still shown is tapped before the first page is back
        list.setSelection(0);
        // Lets the scroll back to the top settle before the drag starts.
        idleFor(100);
        // With the list at its top, a drag from y 100 to 800 pulls the header far enough down to
        // start a refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 800, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 800, 0));
        // This tap lands while the old rows are still shown, before the first page comes back.
        list.performItemClick(list.getChildAt(2), 2, 1);
        // A refresh replaces the wrapped adapter, so the wait ends when the adapter is no longer
        // rows; the new one holds the first 20 again.
        waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != rows);
        assertEquals(20, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());

        // Reset clears the brand and sets the count to 0. The see button then gives a no-results
        // toast instead of opening the result screen.
        search.findViewById(R.id.resetButton).performClick();
        assertEquals("", ((TextView) search.findViewById(R.id.brandTextView)).getText().toString());
        assertEquals("0", count.getText().toString());
        search.findViewById(R.id.seeButton).performClick();
        waitFor(() -> "未找到满足条件的投诉案例".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }
}
