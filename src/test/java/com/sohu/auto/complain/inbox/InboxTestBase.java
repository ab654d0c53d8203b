/*
 * Runs before every inbox test so each one starts with an empty inbox column, both in MessageDB
 * and in the application's cached subjects.
 */
package com.sohu.auto.complain.inbox;

import com.sohu.auto.complain.AppTestBase;
import com.sohu.auto.complain.ComplainApplication;
import com.sohu.auto.complain.database.MessageDB;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Inbox tests start as a fresh install: MessageDB keeps the messages that earlier tests stored, so
 * they are deleted and the application's inbox is read again from the emptied database.
 */
abstract class InboxTestBase extends AppTestBase {

    @Before
    public void freshInbox() {
        ComplainApplication app = (ComplainApplication) RuntimeEnvironment.getApplication();
        MessageDB db = MessageDB.instance(app);
        db.delete(ComplainApplication.INBOX_CID[0]);
        db.deleteSubject();
        // Slot 0 is replaced with a Subject read from the emptied store; without this the
        // in-memory copy would still hold earlier tests' messages.
        app.sSubjects.set(0, db.getMessageByCid(ComplainApplication.INBOX_CID[0]));
    }
}
