/*
 * Base for tests that drive LoginManager under Robolectric. Before each test it waits out login
 * threads left by earlier tests and clears the LoginManager singleton. It then puts the started
 * StandInServer's address into the manifest server-URL meta-data, and gives the device a ready SIM
 * with code "46000" and the CHANGE_NETWORK_STATE permission. Results land in a queue through
 * listener, and nextResult and waitUntil poll with a 10 s limit, so a hang fails the test instead
 * of blocking it.
 */
package cc.quicklogin.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import cc.quicklogin.sdk.open.LoginListener;
import cc.quicklogin.sdk.open.LoginResult;
import cc.quicklogin.sdk.util.SdkConfig;
import cc.quicklogin.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Robolectric as the host app and device (a ready SIM, a connected network, the network permission), the
 * stand-in from stubs/ as the SDK's server, set through the manifest meta-data setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {

    protected static final String KEY = "test-key";
    protected static final String MASKED = "138****8000";

    /**
     * Built with KEY and the full number whose masked form the tests expect as MASKED.
     */
    protected final StandInServer server = new StandInServer(KEY, "13800138000");
    protected final BlockingQueue<LoginResult> results = new LinkedBlockingQueue<>();
    /**
     * Appends every result in arrival order, so a test can read several outcomes of one login in
     * turn.
     */
    protected final LoginListener listener = results::add;
    protected Application app;

    @Before
    public void setUpHost() throws Exception {
        // A login thread of an earlier test's manager (one whose config never loaded waits up to 4 s) ends by
        // writing its options into the process-wide AuthPageManager; let such threads finish first.
        for (long end = System.currentTimeMillis() + 6000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            // Looks for any live thread whose stack holds a LoginManager nested or anonymous class
            // (a name containing "$"), which marks a login still running; the loop gives up after
            // 6 s whether or not such threads remain.
            if (Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                    .anyMatch(frame -> frame.getClassName().startsWith(LoginManager.class.getName() + "$")))) {
                break;
            }
        }
        resetManager();
        app = RuntimeEnvironment.getApplication();
        // A fresh Bundle drops settings an earlier test left behind, such as META_REMOTE_CONFIG
        // set to false.
        app.getApplicationInfo().metaData = new Bundle();
        app.getApplicationInfo().metaData.putString(SdkConfig.META_SERVER_URL, server.start(0));
        // The default SIM is a CM code, so tests that need CU or CT call setSim again after this.
        setSim("46000", TelephonyManager.SIM_STATE_READY);
        shadowOf(app).grantPermissions(Manifest.permission.CHANGE_NETWORK_STATE);
    }

    @After
    public void tearDownHost() {
        server.stop();
    }

    /** The manager is a process-wide singleton; each test starts a new one. */
    protected static void resetManager() throws Exception {
        Field instance = LoginManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so set takes a null receiver.
        instance.set(null, null);
    }

    protected void setSim(String mccMnc, int state) {
        TelephonyManager telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephonyManager).setSimOperator(mccMnc);
        shadowOf(telephonyManager).setSimState(state);
    }

    protected LoginResult nextResult() throws InterruptedException {
        LoginResult result = results.poll(10, TimeUnit.SECONDS);
        assertNotNull("no LoginResult", result);
        return result;
    }

    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            // Fails once 10 s pass without the condition holding; the condition is checked before
            // each sleep, so one that is already true returns at once.
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
