/*
 * Checks what the application object loads from raw resources at start-up. It also checks that
 * confirming exit from home closes every open screen, with System.exit trapped so the test process
 * survives.
 */
package com.sohu.auto.complain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sohu.auto.complain.entitys.City;
import com.sohu.auto.complain.modules.home.HomeActivity;
import com.sohu.auto.complain.modules.more.MoreActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The application's start-up data and its exit path. The form field rules (ValidateOperator) are
 * checked through the forms: CarInfoTest (plate), ContactSubmitTest (phone), ClassifySearchTest (digits).
 */
public class FoundationTest extends AppTestBase {

    @Test
    public void onCreateLoadsCitiesAndProblemsFromRawFiles() {
        // Robolectric creates the application before the test runs, so its lists are already
        // filled.
        ComplainApplication app = (ComplainApplication) RuntimeEnvironment.getApplication();
        // res/raw/china_province: 北京市 is a municipality (its own city), the others list their cities
        List<String> provinces = new ArrayList<String>();
        List<Integer> cities = new ArrayList<Integer>();
        for (int i = 0; i < app.mProvincesList.size(); i++) {
            provinces.add(app.mProvincesList.get(i).name);
            cities.add(app.mCitiesList.get(i).size());
        }
        assertEquals(Arrays.asList("北京市", "河北省", "江苏省", "广东省", "四川省"), provinces);
        // Each count is the size of the matching province's city list: 1 + 3 + 3 + 3 + 2 gives 12
        // cities in all.
        assertEquals(Arrays.asList(1, 3, 3, 3, 2), cities);
        assertEquals(5, app.mProvincesCount);
        // Indices follow file order: province 2 is 江苏省, and its city 2 is the third one listed.
        City beijing = app.mCitiesList.get(0).get(0);
        assertEquals("110000", beijing.code);
        assertEquals(116.40, beijing.lon, 1e-9);
        City suzhou = app.mCitiesList.get(2).get(2);
        assertEquals("苏州市", suzhou.name);
        assertEquals(31.32, suzhou.lat, 1e-9);

        // res/raw/problem
        assertEquals(Arrays.asList("发动机/变速器", "车身/电器", "底盘/制动", "服务", "其他"), app.mQuestionGroupList);
        assertEquals(5, app.mQuestionChildrenList.size());
        // The fifth group holds two entries, and child ids are kept as strings.
        assertEquals(2, app.mQuestionChildrenList.get(4).size());
        assertEquals("11", app.mQuestionChildrenList.get(0).get(0).id);
        assertEquals("发动机异响", app.mQuestionChildrenList.get(0).get(0).name);
    }

    @Test
    @SuppressWarnings("removal") // exit() ends in System.exit; the SecurityManager turns it into an exception
    public void backAsksAndExitFinishesEveryScreen() throws Exception {
        HomeActivity home = openHome();
        home.findViewById(R.id.moreButton).performClick();
        MoreActivity more = next(MoreActivity.class);
        // Opening More first leaves two screens open, so the final check proves that exit closes
        // more than the current one.
        assertFalse(home.isFinishing() || more.isFinishing());

        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Runs the posts due within 10 ms, after which the latest dialog is the exit prompt.
        idleFor(10);
        Dialog asked = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.whether_exit),
                ((TextView) asked.findViewById(R.id.messageTextView)).getText().toString());
        View ok = asked.findViewById(R.id.okButton);
        SecurityManager previous = System.getSecurityManager();
        // Allows every permission except exit, which throws instead, so the click surfaces
        // System.exit as a SecurityException.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            assertThrows(SecurityException.class, ok::performClick);
        } finally {
            // Restored in finally so later tests in this JVM are not left with the blocking
            // manager.
            System.setSecurityManager(previous);
        }
        // Both screens had finished before the exit call, which is why their state can still be
        // checked.
        assertTrue(home.isFinishing() && more.isFinishing());
    }
}
