/*
 * Shared walks to the search and details screens for the ordersearch tests, built on openHome,
 * next and waitFor from AppTestBase. openDetails goes through openSearch, so every walk starts
 * from the app's launch.
 */
package com.sohu.auto.complain.ordersearch;

import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.sohu.auto.complain.AppTestBase;
import com.sohu.auto.complain.R;
import com.sohu.auto.complain.modules.ordersearch.ClassifySearchActivity;
import com.sohu.auto.complain.modules.ordersearch.ComplainDetailsActivity;


/** The walk to the search screens, shared by this area's tests. */
abstract class OrderSearchTestBase extends AppTestBase {

    /** From the app's start: splash, Home, then Home's classified-search button. */
    static ClassifySearchActivity openSearch() throws Exception {
        openHome().findViewById(R.id.classifySearchButton).performClick();
        ClassifySearchActivity search = next(ClassifySearchActivity.class);
        TextView count = search.findViewById(R.id.searchResultNumTextView);
        // The count leaves "0" once the first list reply has arrived, so the stub data must hold
        // at least one visible complaint or this wait cannot succeed.
        waitFor(() -> !"0".equals(count.getText().toString()));
        return search;
    }

    /** The details of a complaint looked up by its number on the search screen. */
    static ComplainDetailsActivity openDetails(String number) throws Exception {
        ClassifySearchActivity search = openSearch();
        ((EditText) search.findViewById(R.id.orderEditText)).setText(number);
        search.findViewById(R.id.searchButton).performClick();
        // The lookup answers asynchronously, so next is only called once an activity has started;
        // only numbers of visible complaints can be passed here.
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        return next(ComplainDetailsActivity.class);
    }
}
