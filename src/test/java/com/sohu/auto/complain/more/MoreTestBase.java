/*
 * openMore launches the app to the home screen through openHome and keeps that HomeActivity in
 * home for tests that return to it. It then clicks More and returns the MoreActivity that was
 * started.
 */
package com.sohu.auto.complain.more;

import com.sohu.auto.complain.AppTestBase;
import com.sohu.auto.complain.R;
import com.sohu.auto.complain.modules.home.HomeActivity;
import com.sohu.auto.complain.modules.more.MoreActivity;

/**
 * Walks from the launcher through the home screen to the More screen.
 */
abstract class MoreTestBase extends AppTestBase {

    /**
     * Set by openMore; null until openMore is called.
     */
    protected HomeActivity home;

    protected MoreActivity openMore() throws Exception {
        home = openHome();
        home.findViewById(R.id.moreButton).performClick();
        return next(MoreActivity.class);
    }
}
