/*
 * Two independent tests. The first opens the share board from More twice: once for the toast about
 * the app that is not installed, once for the generic share. That share's chooser intent wraps an
 * ACTION_SEND carrying the R.string.sms_share text. The second builds ShareWeiboActivity directly
 * with flag 1 and checks its headings without going through More.
 */
package com.sohu.auto.complain.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.sohu.auto.complain.R;
import com.sohu.auto.complain.modules.more.MoreActivity;
import com.sohu.auto.complain.modules.more.ShareWeiboActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing from More: the share row through the share service, and the weibo share page opened by
 * an explicit intent. The menu's SMS share (the same menu as Home's) is HomeTest's.
 */
public class ShareTest extends MoreTestBase {

    @Test
    public void shareRowOpensTheShareBoard() throws Exception {
        MoreActivity more = openMore();

        // The share row opens the share board: WeChat is not installed here; the rest of the
        // platforms get the SMS share text.
        more.findViewById(R.id.friendsShareLayout).performClick();
        // Lets the board's dialog show before clickDialogItem looks for the item.
        idleFor(10);
        clickDialogItem("微信");
        assertEquals("你还没有安装微信", ShadowToast.getTextOfLatestToast());
        // The board is opened again for the second choice.
        more.findViewById(R.id.friendsShareLayout).performClick();
        clickDialogItem("更多");
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started intent is the system chooser; the actual send intent sits inside it as
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(more.getString(R.string.sms_share), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void weiboSharePageShowsItsHeading() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareWeiboActivity.class);
        // The page reads this flag extra; with 1 it shows the headings asserted below.
        intent.putExtra("flag", 1);
        ShareWeiboActivity page = Robolectric.buildActivity(ShareWeiboActivity.class, intent).setup().get();
        assertEquals("分享到新浪微博", ((TextView) page.findViewById(R.id.shareWeboNameTextView)).getText().toString());
        assertEquals("分享汽车投诉", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
    }
}
