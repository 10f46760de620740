package cc.quicklogin.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;

import cc.quicklogin.sdk.LoginManager;
import cc.quicklogin.sdk.R;
import cc.quicklogin.sdk.open.AuthOptions;
import cc.quicklogin.sdk.open.LoginAuthActivity;
import cc.quicklogin.sdk.open.LoginResult;
import cc.quicklogin.sdk.util.SdkConfig;
import cc.quicklogin.stub.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 宿主应用示例：Robolectric 扮演宿主与设备，stubs/ 中的替身扮演 SDK 服务端与运营商网关。
 * 一张中国移动 SIM 卡经授权页完成一键登录，打印得到的 LoginResult。
 * 运行：mvn -B test -Dtest=QuickLoginExample
 */
@RunWith(RobolectricTestRunner.class)
public class QuickLoginExample {

    @Test
    public void loginOnAuthPage() throws Exception {
        StandInServer server = new StandInServer("demo-key", "13800138000");
        // The returned URL becomes the base that every Request appends its path to.
        String serverUrl = server.start(0);
        Application app = RuntimeEnvironment.getApplication();
        // 宿主应用在 manifest 的 meta-data 中设置服务端地址
        app.getApplicationInfo().metaData = new Bundle();
        app.getApplicationInfo().metaData.putString(SdkConfig.META_SERVER_URL, serverUrl);
        // 一张就绪的移动 SIM 卡、已连接的网络（Robolectric 默认）与切换网络的权限
        TelephonyManager telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephonyManager).setSimOperator("46000");
        shadowOf(telephonyManager).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(app).grantPermissions(Manifest.permission.CHANGE_NETWORK_STATE);

        BlockingQueue<LoginResult> results = new LinkedBlockingQueue<>();
        // The result callback only adds to a thread-safe queue, so the SDK may deliver from any
        // thread while the test thread blocks on the queue.
        LoginManager.getInstance(app, "demo-key").loginWithOperator(results::add, 5000, new AuthOptions(), null);

        // SDK 取号成功后打开授权页；勾选条款并点击登录
        Intent intent = null;
        // The SDK reaches the server on background threads, so the page opens later; the loop
        // checks every 50 ms for up to 10 s.
        for (long end = System.currentTimeMillis() + 10_000; intent == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        if (intent == null) {
            // If no page opened, whatever result is already queued (often the error) is put into
            // the message; poll gives null when none has arrived.
            throw new AssertionError("授权页未打开：" + results.poll());
        }
        // setup() runs the activity through its lifecycle so its views exist before they are
        // looked up.
        LoginAuthActivity page = Robolectric.buildActivity(LoginAuthActivity.class, intent).setup().get();
        ((CheckBox) page.findViewById(R.id.quick_login_privacy_checkbox)).setChecked(true);
        page.findViewById(R.id.quick_login_login_btn).performClick();

        // Waits up to 5 s for the callback that the login click triggers; if nothing arrives in
        // time, poll returns null.
        LoginResult result = results.poll(5, TimeUnit.SECONDS);
        System.out.println("LoginResult code=" + result.getCode() + " msg=" + result.getMsg()
                + " operatorType=" + result.getOperatorType() + " mobile=" + result.getMobile()
                + " token=" + result.getToken());
        System.out.println("server token report: " + server.received("uaid/v2/auth/token"));
        server.stop();
    }
}
