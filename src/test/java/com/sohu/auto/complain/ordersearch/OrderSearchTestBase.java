package com.sohu.auto.complain.ordersearch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.sohu.auto.complain.AppTestBase;
import com.sohu.auto.complain.R;
import com.sohu.auto.complain.modules.home.HomeActivity;
import com.sohu.auto.complain.modules.ordersearch.ClassifySearchActivity;
import com.sohu.auto.complain.modules.ordersearch.ComplainDetailsActivity;


/** The walk to the search screens, shared by this area's tests. */
abstract class OrderSearchTestBase extends AppTestBase {

    /** From the app's start: splash, Home, then Home's classified-search button. */
    static ClassifySearchActivity openSearch() throws Exception {
        launch();
        idleFor(5000);
        HomeActivity home = next(HomeActivity.class);
        home.findViewById(R.id.classifySearchButton).performClick();
        ClassifySearchActivity search = next(ClassifySearchActivity.class);
        TextView count = search.findViewById(R.id.searchResultNumTextView);
        waitFor(() -> !"0".equals(count.getText().toString()));
        return search;
    }

    /** The details of a complaint looked up by its number on the search screen. */
    static ComplainDetailsActivity openDetails(String number) throws Exception {
        ClassifySearchActivity search = openSearch();
        ((EditText) search.findViewById(R.id.orderEditText)).setText(number);
        search.findViewById(R.id.searchButton).performClick();
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        return next(ComplainDetailsActivity.class);
    }

    /** Hands a finished screen's result back to the screen that asked for it. */
    static void giveResult(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }
}
