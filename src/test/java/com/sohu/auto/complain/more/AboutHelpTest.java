/*
 * Opens About and Help from one More screen. About is checked for its version text. Help's
 * expandable list is checked for seven groups, the first question, and that expanding group 0 puts
 * its answer at visible position 1. The Help screen's ok button shows LegendDialog. text()
 * searches list rows because the row layouts nest their TextViews.
 */
package com.sohu.auto.complain.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sohu.auto.complain.R;
import com.sohu.auto.complain.modules.home.LegendDialog;
import com.sohu.auto.complain.modules.more.AboutActivity;
import com.sohu.auto.complain.modules.more.HelpActivity;
import com.sohu.auto.complain.modules.more.MoreActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The about page and the help page opened from More.
 */
public class AboutHelpTest extends MoreTestBase {

    @Test
    public void aboutShowsVersionAndHelpExpandsAndOpensLegend() throws Exception {
        MoreActivity more = openMore();
        more.findViewById(R.id.aboutLayout).performClick();
        AboutActivity about = next(AboutActivity.class);
        assertEquals("版本 : 2.4.1", ((TextView) about.findViewById(R.id.versionTextView)).getText().toString());

        // The same More instance is clicked again; the About screen is not closed first.
        more.findViewById(R.id.helpLayout).performClick();
        HelpActivity help = next(HelpActivity.class);
        ExpandableListView list = (ExpandableListView) help.findViewById(R.id.helpExpandableListView);
        assertEquals(7, list.getExpandableListAdapter().getGroupCount());
        // getChildAt counts visible rows, so child 0 is the first group's header.
        assertEquals("● 使用汽车投诉应用付费吗？", text(list.getChildAt(0)));

        // Tapping a question shows its answer under it.
        shadowOf(list).performItemClick(0);
        // Lets the expansion and the list's new layout run before they are checked.
        idleFor(10);
        assertTrue(list.isGroupExpanded(0));
        // Once expanded, the first answer row sits directly below its question, at visible
        // position 1.
        assertTrue(text(list.getChildAt(1)).startsWith("汽车投诉应用的使用完全免费"));

        help.findViewById(R.id.okLinearLayout).performClick();
        Dialog legend = ShadowDialog.getLatestDialog();
        assertTrue(legend instanceof LegendDialog);
        assertTrue(legend.isShowing());
    }

    /** The text of the first TextView in a list row. */
    private static String text(View row) {
        // Depth-first: returns the text of the first TextView in child order, or null if there is
        // none; every leaf must be a TextView or a ViewGroup, or the cast below fails.
        if (row instanceof TextView) {
            return ((TextView) row).getText().toString();
        }
        ViewGroup group = (ViewGroup) row;
        for (int i = 0; i < group.getChildCount(); i++) {
            String s = text(group.getChildAt(i));
            // null means that branch held no TextView, so the search goes on with the next
            // sibling.
            if (s != null) {
                return s;
            }
        }
        return null;
    }
}
