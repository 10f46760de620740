/*
 * Tests LoginManager end to end against StandInServer: config loading and the one-time auth check,
 * the route each operator mode takes, how login differs from loginDefault, device checks, the
 * timeout watchdog, config and route failures, the auth-retry path, and the release after a fatal
 * error. Each test reads outcomes from the base class's result queue and checks which requests the
 * server received by path.
 */
package cc.quicklogin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.util.Base64;

import cc.quicklogin.core.network.RequestQueue;
import cc.quicklogin.core.result.ErrorCode;
import cc.quicklogin.sdk.common.SdkErrorCode;
import cc.quicklogin.sdk.core.ReceiverRegistry;
import cc.quicklogin.sdk.open.LoginResult;
import cc.quicklogin.sdk.open.Operator;
import cc.quicklogin.sdk.util.SdkConfig;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.TimeUnit;

public class LoginManagerTest extends HostTestBase {

    private static final String CONFIG = "uaid/v2/auth/precheck/config";
    private static final String CHECK = "uaid/v2/auth/check";
    private static final String PREFETCH = "uaid/v2/auth/prefetch";

    /**
     * Reverses TokenUtils' encoding, from URL-safe Base64 to UTF-8 text to a JSONObject.
     */
    private static JSONObject decode(String encoded) throws Exception {
        return new JSONObject(new String(Base64.decode(encoded, Base64.URL_SAFE), "UTF-8"));
    }

    @Test
    public void getInstanceStoresConfigAndQueuesAuthCheckOnce() throws Exception {
        // getInstance alone starts the config fetch and the auth check; the test takes the stored
        // auth-check result as the point by which the config is saved too.
        LoginManager.getInstance(app, KEY);
        SdkConfig config = SdkConfig.getInstance(app);
        waitUntil(() -> config.getAuthCheckResult() != null);
        assertEquals("2", new JSONObject(config.getOperatorConfig()).getString("cmccMode"));
        // These values come from the server's default modes, the same as setModes("2", "3", "2",
        // "0") used in other tests.
        assertEquals("2", config.getPrefetchMode());
        assertEquals(KEY, server.received(CONFIG).get(0).getString("key"));

        // A second manager fetches the config again. Waiting until CONFIG is no longer pending in
        // RequestQueue gives a repeated auth check time to be sent, so a count of 1 shows the
        // check is not sent again.
        resetManager();
        LoginManager.getInstance(app, KEY);
        waitUntil(() -> server.received(CONFIG).size() == 2 && !RequestQueue.getInstance(app).isPending(CONFIG));
        assertEquals(1, server.received(CHECK).size());
    }

    @Test
    public void loginReturnsNumberWithoutToken() throws Exception {
        // With the default SIM "46000", the CM route answers; login() returns the masked number
        // but leaves token and scrip null.
        LoginManager.getInstance(app, KEY).login(listener, 5000);
        LoginResult result = nextResult();
        assertEquals(0, result.getCode());
        assertEquals("cm", result.getOperatorType());
        assertEquals(MASKED, result.getMobile());
        assertEquals(120, result.getExpiredTime());
        assertNull(result.getToken());
        assertNull(result.getScrip());
    }

    @Test
    public void loginDefaultGivesTokenAndReportsIt() throws Exception {
        // A CT SIM makes the result carry the four-digit authCode, which the test also expects as
        // the token's clientId.
        setSim("46003", TelephonyManager.SIM_STATE_READY);
        LoginManager.getInstance(app, KEY).loginDefault(listener, 5000);
        LoginResult result = nextResult();
        assertEquals(0, result.getCode());
        assertEquals("ct", result.getOperatorType());
        assertTrue(result.getAuthCode().matches("\\d{4}"));
        JSONObject token = decode(result.getToken());
        assertTrue(token.getString("token").startsWith("ct-token-"));
        assertEquals(result.getAuthCode(), token.getString("clientId"));
        // mode "0": the operator gateway's scrip travels in the scrip and the token
        JSONObject scrip = decode(result.getScrip());
        assertTrue(scrip.getString("scrip").startsWith("scrip-"));
        assertEquals(MASKED, scrip.getString("mobile"));
        assertEquals(result.getScrip(), token.getString("scrip"));
        // The token report can reach the server after the listener call, so the test waits for it
        // before reading it.
        waitUntil(() -> server.received("uaid/v2/auth/token").size() == 1);
        JSONObject report = server.received("uaid/v2/auth/token").get(0);
        assertEquals(result.getToken(), report.getString("token"));
        assertEquals("ct", report.getString("operator_type"));
        assertEquals(KEY, report.getString("key"));
    }

    /** sim, cmccMode, ctMode, the path that route asks, operator type, expiry. */
    private static final String[][] ROUTES = {
            {"46000", "1", "3", "gw/cm/prefetch", "cm", "120"},
            {"46000", "2", "3", "uaid/v2/auth/cm/prefetch", "cm", "120"},
            {"46000", "3", "3", PREFETCH, "cm", "120"},
            {"46003", "2", "1", "gw/ct/prefetch", "ct", "3600"},
            {"46003", "2", "2", PREFETCH, "ct", "3600"},
            {"46003", "2", "3", "uaid/v2/auth/ct/prefetch", "ct", "3600"},
            {"46003", "2", "4", "uaid/v2/auth/ct/token", "ct", "3600"},
            {"46001", "2", "3", PREFETCH, "cu", "1800"},
    };

    @Test
    public void eachModeTakesItsRoute() throws Exception {
        // Each row gets a fresh manager, its own SIM and modes, and must cause exactly one new
        // request on its path. For example, SIM "46003" with ctMode "1" must hit "gw/ct/prefetch",
        // while ctMode "4" must hit "uaid/v2/auth/ct/token".
        for (String[] route : ROUTES) {
            resetManager();
            setSim(route[0], TelephonyManager.SIM_STATE_READY);
            // The arguments are cmccMode, ctMode, prefetchMode and operatorInfoMode; prefetchMode
            // "2" keeps each login to the SIM's own operator.
            server.setModes(route[1], route[2], "2", "0");
            // Counting before the login keeps the check valid when earlier rows hit the same path;
            // PREFETCH, for example, is used by three rows.
            int asked = server.received(route[3]).size();
            LoginManager.getInstance(app, KEY).login(listener, 5000);
            LoginResult result = nextResult();
            String name = String.join(",", route);
            // name labels each assertion with its row, so a failure shows which route broke.
            assertEquals(name, 0, result.getCode());
            assertEquals(name, route[4], result.getOperatorType());
            assertEquals(name, Integer.parseInt(route[5]), result.getExpiredTime());
            assertEquals(name, asked + 1, server.received(route[3]).size());
        }
    }

    @Test
    public void loginDefaultAppendsModeToGenericRouteToken() throws Exception {
        // cmccMode "3" sends the CM SIM down the generic route, and the inner token of
        // loginDefault's result then ends with that mode digit.
        server.setModes("3", "3", "2", "0");
        LoginManager.getInstance(app, KEY).loginDefault(listener, 5000);
        assertTrue(decode(nextResult().getToken()).getString("token").endsWith("3"));
    }

    @Test
    public void operatorInfoModeOneSkipsTheGateway() throws Exception {
        // operatorInfoMode "1" makes loginDefault skip the CM gateway, so "gw/cm/scrip" gets no
        // request and the encoded scrip has no scrip value, as encodeScrip gives for a null
        // operatorScrip.
        server.setModes("2", "3", "2", "1");
        LoginManager.getInstance(app, KEY).loginDefault(listener, 5000);
        LoginResult result = nextResult();
        assertEquals(0, result.getCode());
        assertTrue(decode(result.getScrip()).isNull("scrip"));
        assertEquals(0, server.received("gw/cm/scrip").size());
    }

    @Test
    public void prefetchModeOneAsksEveryOperator() throws Exception {
        setSim("46001", TelephonyManager.SIM_STATE_READY);
        // prefetchMode "1" asks all three operators, so the CU success and the refusals from the
        // CM and CT routes can arrive in any order; errors seen before the success are counted
        // toward the two expected.
        server.setModes("2", "3", "1", "0");
        LoginManager.getInstance(app, KEY).login(listener, 5000);
        LoginResult success = null;
        int errors = 0;
        while (success == null) {
            LoginResult result = nextResult();
            if (result.getCode() == 0) {
                success = result;
            } else {
                errors++;
            }
        }
        assertEquals("cu", success.getOperatorType());
        // Waiting for both requests shows the other two routes were really asked, not skipped.
        waitUntil(() -> server.received("uaid/v2/auth/cm/prefetch").size() == 1
                && server.received("uaid/v2/auth/ct/prefetch").size() == 1);
        // the CM and CT routes refuse a CU SIM, and each refusal reaches the listener
        while (errors < 2) {
            assertEquals(ErrorCode.GENERAL_ERROR.getCode(), nextResult().getCode());
            errors++;
        }
    }

    @Test
    public void emptyKeyIsReported() throws Exception {
        // An empty key reaches the listener as KEY_EMPTY instead of being thrown.
        LoginManager.getInstance(app, "").login(listener, 5000);
        assertEquals(ErrorCode.KEY_EMPTY.getCode(), nextResult().getCode());
    }

    @Test
    public void deviceChecksStopTheLogin() throws Exception {
        LoginManager manager = LoginManager.getInstance(app, KEY);
        // Each failure stays in place for the later logins. Since the absent SIM yields
        // SIM_UNAVAILABLE while the permission is still denied, and the lost network yields
        // NETWORK_UNAVAILABLE while both persist, the manager checks the network before the SIM
        // and the SIM before the permission.
        shadowOf(app).denyPermissions(Manifest.permission.CHANGE_NETWORK_STATE);
        manager.login(listener, 5000);
        assertEquals(ErrorCode.PERMISSION_DENIED.getCode(), nextResult().getCode());

        setSim("46000", TelephonyManager.SIM_STATE_ABSENT);
        manager.login(listener, 5000);
        assertEquals(ErrorCode.SIM_UNAVAILABLE.getCode(), nextResult().getCode());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        manager.login(listener, 5000);
        assertEquals(ErrorCode.NETWORK_UNAVAILABLE.getCode(), nextResult().getCode());
    }

    @Test
    public void timeoutIsReportedAndLateSuccessIgnored() throws Exception {
        LoginManager manager = LoginManager.getInstance(app, KEY);
        // A 1 ms timeout fires before the CM route answers; the route still runs, and the empty
        // poll after its request shows its late success is dropped.
        manager.login(listener, 1);
        assertEquals(ErrorCode.PRE_LOGIN_TIMEOUT.getCode(), nextResult().getCode());
        waitUntil(() -> server.received("uaid/v2/auth/cm/prefetch").size() == 1);
        assertNull(results.poll(1, TimeUnit.SECONDS));

        // the next login's own errors are reported
        shadowOf(app).denyPermissions(Manifest.permission.CHANGE_NETWORK_STATE);
        manager.login(listener, 5000);
        assertEquals(ErrorCode.PERMISSION_DENIED.getCode(), nextResult().getCode());
    }

    @Test
    public void earlierLoginsWatchdogLeavesTheNextLoginAlone() throws Exception {
        // CM mode "0" starts no route, so only the watchdog ends a login
        server.setModes("0", "3", "2", "0");
        LoginManager manager = LoginManager.getInstance(app, KEY);
        manager.login(listener, 1000);
        manager.login(listener, 4000);
        // With no route running, the first login's 1 s watchdog must not end the second login:
        // nothing arrives within 2.5 s, and then the second login's 4 s watchdog reports the
        // timeout.
        assertNull(results.poll(2500, TimeUnit.MILLISECONDS));
        assertEquals(ErrorCode.PRE_LOGIN_TIMEOUT.getCode(), nextResult().getCode());
    }

    @Test
    public void missingConfigStopsTheLogin() throws Exception {
        // With the remote config off, nothing is saved, so the login fails with GENERAL_ERROR and
        // no later timeout result follows within 2 s.
        app.getApplicationInfo().metaData.putBoolean(SdkConfig.META_REMOTE_CONFIG, false);
        LoginManager.getInstance(app, KEY).login(listener, 10_000);
        assertEquals(ErrorCode.GENERAL_ERROR.getCode(), nextResult().getCode());
        assertNull(results.poll(2, TimeUnit.SECONDS));
    }

    @Test
    public void refusedGenericRouteIsReported() throws Exception {
        // An unlisted SIM code makes OperatorUtils return null, and forcing Operator.CU then ends
        // in the generic route's refusal.
        setSim("310260", TelephonyManager.SIM_STATE_READY);
        LoginManager.getInstance(app, KEY).loginWithOperator(listener, 5000, null, Operator.CU);
        LoginResult result = nextResult();
        assertEquals(ErrorCode.GENERAL_ERROR.getCode(), result.getCode());
        assertEquals("运营商未知", result.getMsg());
    }

    @Test
    public void authRetryOnCuSimLogsInAgainWithPop() throws Exception {
        // With auth retry on, a CU SIM logs in again, so PREFETCH is hit twice and only the second
        // body carries isPop true.
        setSim("46001", TelephonyManager.SIM_STATE_READY);
        server.setAuthRetry(true);
        LoginManager.getInstance(app, KEY).login(listener, 5000);
        LoginResult result = nextResult();
        assertEquals(0, result.getCode());
        assertEquals("cu", result.getOperatorType());
        assertEquals(2, server.received(PREFETCH).size());
        assertTrue(server.received(PREFETCH).get(1).getBoolean("isPop"));
    }

    @Test
    public void authRetryOnOtherSimIsReported() throws Exception {
        server.setAuthRetry(true);
        // On a CM SIM using the generic route (cmccMode "3"), no second login is made and
        // AUTH_RETRY reaches the listener.
        server.setModes("3", "3", "2", "0");
        LoginManager.getInstance(app, KEY).login(listener, 5000);
        assertEquals(ErrorCode.AUTH_RETRY.getCode(), nextResult().getCode());
    }

    @Test
    public void fatalErrorReleasesTheManager() throws Exception {
        // The server does not know this key, which makes the login end in FATAL_ERROR after the
        // earlier errors.
        LoginManager.getInstance(app, "unknown-key").login(listener, 10_000);
        while (nextResult().getCode() != ErrorCode.FATAL_ERROR.getCode()) {
            // the missing config is reported first
        }
        // the manager is released right after the listener hears of the error; every route gets one
        while (results.poll(1, TimeUnit.SECONDS) != null) {
            // drained
        }
        // After the release, a broadcast with this action and code must not reach the listener as
        // AUTH_PAGE_CLOSED; any other late result, or none, passes.
        Intent closed = new Intent("cc.bitlib.quicklogin.MAIN_ACTION").putExtra("code", 50102);
        ReceiverRegistry.getInstance(app).sendBroadcast(closed);
        LoginResult late = results.poll(1, TimeUnit.SECONDS);
        assertTrue(late == null || late.getCode() != SdkErrorCode.AUTH_PAGE_CLOSED.getCode());
    }
}
