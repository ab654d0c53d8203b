/*
 * Opens the owner row in More and waits for its server fetch to start RecommendListActivity. The
 * title, the row count and the first row's fields are checked against StubServer's data. Tapping a
 * row is checked to launch ACTION_VIEW with that row's link.
 */
package com.sohu.auto.complain.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.auto.complain.R;
import com.sohu.auto.complain.modules.more.MoreActivity;
import com.sohu.auto.complain.modules.more.RecommendListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The owner must-haves list: fetched from the server, shown with its text and size, and a row
 * opens its link.
 */
public class RecommendListTest extends MoreTestBase {

    @Test
    public void ownerMustListShowsAndOpensALink() throws Exception {
        MoreActivity more = openMore();
        more.findViewById(R.id.ownerMustLayout).performClick();
        // The row starts its screen only after the list is fetched, so the test waits until a
        // start is queued.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        RecommendListActivity list = next(RecommendListActivity.class);
        assertEquals("车主必备", ((TextView) list.findViewById(R.id.title_text)).getText().toString());

        ListView listView = (ListView) list.findViewById(R.id.list_recommend);
        assertEquals(3, listView.getAdapter().getCount());
        // getChildAt(0) is the first visible row, which is the first item while the list is at its
        // top.
        View row = listView.getChildAt(0);
        assertEquals("违章查询", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("全国违章记录随时查", ((TextView) row.findViewById(R.id.descTextView)).getText().toString());
        assertEquals("2.00M", ((TextView) row.findViewById(R.id.softwareSizeTextView)).getText().toString());

        shadowOf(listView).performItemClick(0);
        // The link leaves the app through a plain ACTION_VIEW intent, handled by whatever app
        // opens web addresses.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://mobile.carportal.example/app/11.html", open.getDataString());
    }
}
