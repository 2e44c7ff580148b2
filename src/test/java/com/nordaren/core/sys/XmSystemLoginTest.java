/*
 * Drives the shared XmSystem singleton through a start and then a login, in that order. The
 * start's outcome arrives by callback, so a one-count latch makes the test wait for it before
 * trying the login. Both onSuc and onErr count the latch down, so a start that never answers shows
 * up as a timed-out wait rather than a hang. The login is expected to be refused by a thrown
 * NotInitException, not through its listener.
 */
package com.nordaren.core.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.nordaren.core.exception.NotInitException;
import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmSysDataDef;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;

/**
 * The camera core's start and account login: with no camera server to name the login server
 * (nordaren.model.server answers nothing here), the start reports it cannot find the login
 * server, and a login is refused as not started, leaving nobody logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class XmSystemLoginTest {

    @Test
    public void withoutTheCameraServerTheStartFailsAndLoginIsRefused() throws Exception {
        XmSystem system = (XmSystem) XmSystem.getInstance();
        AtomicReference<XmErrInfo> startError = new AtomicReference<>();
        CountDownLatch started = new CountDownLatch(1);
        system.xmInit(RuntimeEnvironment.getApplication(), "CN", new OnXmSimpleListener() {
            @Override
            public void onSuc() {
                started.countDown();
            }

            @Override
            public void onErr(XmErrInfo info) {
                // The error is stored before the count-down, so once await returns, the test
                // thread sees it.
                startError.set(info);
                started.countDown();
            }
        });
        // await gives false if neither callback came within 10 seconds.
        assertTrue(started.await(10, TimeUnit.SECONDS));
        assertEquals("parse login ip err", startError.get().discribe);

        XmSysDataDef.XmLoginInfo info = new XmSysDataDef.XmLoginInfo();
        info.username = "nobody@example.com";
        info.psw = "secret";
        try {
            // The refusal must come from the call itself. The listener only has to exist, and its
            // onSuc fails the test if a login ever succeeds.
            system.xmLogin(info, new OnXmListener<XmAccount>() {
                @Override
                public void onSuc(XmAccount account) {
                    fail("logged in");
                }

                @Override
                public void onErr(XmErrInfo error) {
                }
            });
            // This is reached only when xmLogin returns without throwing.
            fail("login without a started core");
        } catch (NotInitException expected) {
            // refused
        }
        // The refused login must leave no current account behind.
        assertNull(system.xmGetCurAccount());
    }
}
