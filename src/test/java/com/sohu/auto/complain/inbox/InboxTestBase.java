package com.sohu.auto.complain.inbox;

import com.sohu.auto.complain.AppTestBase;
import com.sohu.auto.complain.ComplainApplication;
import com.sohu.auto.complain.database.MessageDB;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Inbox tests start as a fresh install: MessageDB keeps the first context it was given across
 * tests, so it is dropped and the application reads its inbox again from this test's database.
 */
abstract class InboxTestBase extends AppTestBase {

    @Before
    public void freshInbox() throws Exception {
        Field instance = MessageDB.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Method initInbox = ComplainApplication.class.getDeclaredMethod("initInbox");
        initInbox.setAccessible(true);
        initInbox.invoke(RuntimeEnvironment.getApplication());
    }
}
