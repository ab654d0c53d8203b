/*
 * Drives the last filing step from start to finish. The base class fills steps one and two, and
 * this test enters the contact details and confirms the submission. It then checks the result
 * three ways: the success screen's numeric id, the row saved in the local complaint database, and
 * the Complain the server hands back for that id. Every tap is followed by idling or waiting, so
 * dialogs, toasts and started screens exist before the test reads them.
 */
package com.sohu.auto.complain.editcomplain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.CityListActivity;
import com.sohu.auto.complain.database.MyComplaintDB;
import com.sohu.auto.complain.entitys.Complain;
import com.sohu.auto.complain.modules.editcomplain.ContactInformationActivity;
import com.sohu.auto.complain.modules.editcomplain.SubmitSucceedActivity;
import com.sohu.auto.complain.modules.ordersearch.ComplainDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Step 3 and submit: contact details, the server and the device keep the complaint, its id is shown. */
public class ContactSubmitTest extends FilingTestBase {

    @Test
    public void complaintIsSubmittedStoredAndShown() throws Exception {
        ContactInformationActivity contact = fillProblem(fillCarInfo());

        setText(contact, R.id.nameEditText, "张三");
        contact.findViewById(R.id.sexImageView).performClick();
        // Idling lets the sex dialog be created before latestDialog reads it. Without it,
        // latestDialog could return an earlier dialog or none.
        idleFor(10);
        Dialog sex = latestDialog();
        sex.findViewById(R.id.womanLayout).performClick();
        sex.findViewById(R.id.okButton).performClick();
        assertEquals("女性", text(contact, R.id.sexMyEditTextOnClick));

        // Ten digits is one short of a mobile number, so pressing OK must stop at the phone check
        // with a toast and no confirm dialog. The next setText supplies eleven digits.
        setText(contact, R.id.phoneNumEditText, "1380013800");
        contact.findViewById(R.id.okLinearLayout).performClick();
        idleFor(10);
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        setText(contact, R.id.phoneNumEditText, "13800138000");

        contact.findViewById(R.id.cityImageView).performClick();
        idleFor(10);
        CityListActivity cities = next(CityListActivity.class);
        ExpandableListView list = (ExpandableListView) cities.findViewById(R.id.cityExpandableListView);
        // Group 1 has to be expanded before its child row exists to be tapped. The pick is
        // expected to read back as the province-city pair asserted once the result has been
        // delivered.
        clickGroup(list, 1);
        clickChild(list, 1, 0);
        giveResult(contact, cities);
        assertEquals("河北省-石家庄市", text(contact, R.id.cityMyEditTextOnClick));

        contact.findViewById(R.id.okLinearLayout).performClick();
        idleFor(10);
        Dialog confirm = latestDialog();
        assertEquals("是否提交当前投诉?", ((TextView) confirm.findViewById(R.id.messageTextView)).getText().toString());
        confirm.findViewById(R.id.okButton).performClick();
        // The submission answers asynchronously, so the test polls until the success screen has
        // been started instead of idling for a fixed time.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        SubmitSucceedActivity done = next(SubmitSucceedActivity.class);
        String id = text(done, R.id.orderNumberTextView);
        // Passing the id as the message means a failure prints the text found, for example an
        // empty or error string.
        assertTrue(id, id.matches("\\d+"));

        boolean saved = false;
        for (Complain c : MyComplaintDB.Instance(app()).getComplainList()) {
            // A match needs both the id and the title, so an earlier stored complaint with the
            // same title does not count.
            saved |= id.equals(c.id) && "发动机漏油".equals(c.title);
        }
        assertTrue(saved);

        // the server answers the new id with what was filed (the success screen's detail button)
        done.findViewById(R.id.complainDetailsButton).performClick();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent details = shadowOf(app()).getNextStartedActivity();
        assertEquals(ComplainDetailsActivity.class.getName(), details.getComponent().getClassName());
        Complain stored = (Complain) details.getSerializableExtra("Complain");
        assertEquals(id, stored.id);
        assertEquals("发动机漏油", stored.title);
        assertEquals("飞度", stored.modelName);
        // Both picked problem names must appear in the server's main-problem text. Their order and
        // separators are not checked.
        assertTrue(stored.mainProName, stored.mainProName.contains("发动机漏油") && stored.mainProName.contains("刹车异响"));
        // fillProblem took exactly one photo, so exactly one picture must have been filed with the
        // complaint.
        assertEquals(1, stored.cPicList.size());
        assertEquals("张三", stored.createName);
    }
}
