/*
 * Robolectric tests that drive LoginAuthActivity the way a host app would, by starting a login
 * through LoginManager and then building the page from the intent it launches. The open helper
 * does that launch. Small helpers find the shown views, tap the login button or an agreement link,
 * and read the URL of the latest agreement dialog. Results arrive through nextResult from the base
 * class and are checked by code: 0 on success, 2001 when the user leaves, 2002 and 2003 on
 * refusal. The SIM state set by setSim lasts across opens within a test, so each absent-SIM step
 * is followed by a reset to READY before the next page that must log in.
 */
package cc.quicklogin.sdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.quicklogin.sdk.HostTestBase;
import cc.quicklogin.sdk.LoginManager;
import cc.quicklogin.sdk.R;
import cc.quicklogin.sdk.core.CustomViewItem;
import cc.quicklogin.sdk.core.ReceiverRegistry;
import cc.quicklogin.sdk.core.WebPageDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LoginAuthActivityTest extends HostTestBase {

    /**
     * A short alias used with setSim to bring the SIM back after a step that removes it.
     */
    private static final int READY = TelephonyManager.SIM_STATE_READY;

    /** Logs in with the options, as a host does, and opens the page from the intent LoginManager starts. */
    private LoginAuthActivity open(AuthOptions options, Operator operator) throws Exception {
        // The login starts the page asynchronously, so the started intent is polled for rather
        // than read at once.
        LoginManager.getInstance(app, KEY).loginWithOperator(listener, 5000, options, operator);
        // A one-element array lets the lambda hand back the intent it found, because a local
        // captured by a lambda must be effectively final.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent from Robolectric's queue, so each open call
        // waits for a fresh launch and never reuses an earlier page's intent.
        waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(LoginAuthActivity.class.getName(), started[0].getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so the returned page is laid
        // out and clickable.
        return Robolectric.buildActivity(LoginAuthActivity.class, started[0]).setup().get();
    }

    /**
     * Most ids name a container, and the real view is its first child; an id that is not a
     * ViewGroup fails here with ClassCastException.
     */
    private static View child(Activity a, int id) {
        return ((ViewGroup) a.findViewById(id)).getChildAt(0);
    }

    private static String text(Activity a, int id) {
        // The privacy TextView is looked up directly, while every other id goes through child().
        View view = id == R.id.quick_login_privacy_textview ? a.findViewById(id) : child(a, id);
        return ((TextView) view).getText().toString();
    }

    /** The back icon is the last view of the page's root, laid over the toolbar. */
    private static View backIcon(Activity a) {
        // This depends on the back icon being the last view added to the toolbar's parent; adding
        // any later view there would make it return the wrong view.
        ViewGroup root = (ViewGroup) a.findViewById(R.id.quick_login_toolbar_view).getParent();
        return root.getChildAt(root.getChildCount() - 1);
    }

    private static void tap(Activity a) {
        a.findViewById(R.id.quick_login_login_btn).performClick();
    }

    /** Taps the agreement link whose text is exactly {@code title}. */
    private static void tapLink(Activity a, String title) {
        TextView view = a.findViewById(R.id.quick_login_privacy_textview);
        Spanned text = (Spanned) view.getText();
        // Spans are matched on the exact text they cover, brackets included, and clicked by
        // calling onClick directly, without touch dispatch.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(title)) {
                span.onClick(view);
                return;
            }
        }
        // The message includes the whole privacy text, so a renamed link is easy to spot.
        throw new AssertionError("no link " + title + " in " + text);
    }

    /** The URL the latest shown agreement dialog loads. */
    private static String dialogUrl() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the most recently shown dialog is a WebPageDialog that is still showing.
        assertTrue(dialog instanceof WebPageDialog && dialog.isShowing());
        ViewGroup content = dialog.findViewById(android.R.id.content);
        // The WebView must be the second child of the dialog content's first child; a change to
        // the dialog layout breaks this lookup.
        WebView web = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Takes the next reported result, checks its code, and checks that the page is finishing.
     */
    private LoginResult closed(Activity a, int code) throws Exception {
        LoginResult result = nextResult();
        assertEquals(code, result.getCode());
        assertTrue(a.isFinishing());
        return result;
    }

    private void send(Intent extras) {
        // The broadcast goes through the SDK's own ReceiverRegistry, so the action must match
        // exactly the one the page listens for.
        ReceiverRegistry.getInstance(app).sendBroadcast(extras.setAction("cc.bitlib.quicklogin.LOGIN_ACTION"));
    }

    @Test
    public void pageShowsNumberAndLogsInWhenTermsAccepted() throws Exception {
        LoginAuthActivity page = open(new AuthOptions(), Operator.CM);
        assertEquals(MASKED, text(page, R.id.quick_login_phone_view));
        assertEquals("中国移动提供认证服务", text(page, R.id.quick_login_slogan_view));
        assertTrue(text(page, R.id.quick_login_privacy_textview).contains("《中国移动认证服务条款》"));

        // Tapping with the box unchecked shows a toast and reports no result.
        tap(page);
        assertEquals("请先同意条款", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());

        ((CheckBox) page.findViewById(R.id.quick_login_privacy_checkbox)).setChecked(true);
        tap(page);
        // Once the box is checked, the same tap succeeds with the masked number, operator type
        // "cm" and a non-empty token.
        LoginResult result = nextResult();
        assertEquals(0, result.getCode());
        assertEquals(MASKED, result.getMobile());
        assertEquals("cm", result.getOperatorType());
        assertFalse(result.getToken().isEmpty());

        // The SIM operator code is changed before the CT page opens; the slogan and terms then
        // follow the CT wording.
        setSim("46003", READY);
        page = open(new AuthOptions(), Operator.CT);
        assertEquals("中国电信提供认证服务", text(page, R.id.quick_login_slogan_view));
        assertTrue(text(page, R.id.quick_login_privacy_textview).contains("《天翼账号服务与隐私协议》"));
    }

    @Test
    public void leavingThePageIsReported() throws Exception {
        LoginAuthActivity page = open(new AuthOptions(), Operator.CM);
        // The back press, the back icon and the other-login view each close the page with 2001.
        page.onBackPressed();
        closed(page, 2001);

        page = open(new AuthOptions(), Operator.CM);
        backIcon(page).performClick();
        closed(page, 2001);

        // an unset top margin takes no status-bar offset
        page = open(new AuthOptions().setBackMarginTop(Integer.MIN_VALUE), Operator.CM);
        // Only a non-negative margin is checked here, not an exact value.
        assertTrue(((ViewGroup.MarginLayoutParams) backIcon(page).getLayoutParams()).topMargin >= 0);

        AtomicInteger reportedBefore = new AtomicInteger(-1);
        // The listener records how many results were reported before it ran; 0 shows that the
        // host's click listener runs before the 2001 result.
        page = open(new AuthOptions().setOtherLoginClickListener(v -> reportedBefore.set(results.size())), Operator.CM);
        child(page, R.id.quick_login_other_view).performClick();
        assertEquals("用户切换其他登录方式", closed(page, 2001).getMsg());
        assertEquals(0, reportedBefore.get());

        page = open(new AuthOptions(), Operator.CM);
        // The SIM is removed after the page opened, so the tap reports 2002; READY is restored so
        // the later opens can log in.
        setSim("46000", TelephonyManager.SIM_STATE_ABSENT);
        tap(page);
        assertEquals(2002, nextResult().getCode());
        setSim("46000", READY);

        int bg = R.color.quick_login_background;
        // A number, slogan, link or privacy colour equal to the background resource makes the page
        // close itself with 2003 as soon as it opens.
        for (AuthOptions hiding : new AuthOptions[]{new AuthOptions().setNumberColor(bg), new AuthOptions().setSloganColor(bg),
                new AuthOptions().setPrivacyLinkColor(bg), new AuthOptions().setPrivacyTextColor(bg)}) {
            closed(open(hiding, Operator.CM), 2003);
        }
    }

    @Test
    public void agreementLinksOpenTheirPageOrTellTheHost() throws Exception {
        List<String> host = new ArrayList<>();
        AuthOptions options = new AuthOptions()
                .setFirstAgreementName("用户协议").setFirstAgreementUrl("https://host.example/user")
                .setSecondAgreementName("隐私政策").setSecondAgreementUrl("https://host.example/privacy")
                .setOperatorAgreementListener((v, url) -> host.add(url));
        LoginAuthActivity page = open(options, Operator.CM);
        // The CM terms URL; it is expected in both the dialog and the host listener cases.
        String cmTerms = "https://wap.cmpassport.com/resources/html/contract.html";

        // not intercepted: the operator terms open in the dialog even with a listener set
        tapLink(page, "《中国移动认证服务条款》");
        assertEquals(cmTerms, dialogUrl());
        tapLink(page, "《用户协议》");
        assertEquals("https://host.example/user", dialogUrl());
        tapLink(page, "《隐私政策》");
        assertEquals("https://host.example/privacy", dialogUrl());
        // The list is emptied so that the later comparison sees only the taps made while
        // interception is on.
        host.clear();

        // the host's listeners take the links instead of the dialog
        options.setAgreementClickIntercepted(true)
                .setFirstAgreementListener((v, url) -> host.add(url))
                .setSecondAgreementListener((v, url) -> host.add(url));
        // The dialog count taken before the taps; it stays unchanged if every link goes to a host
        // listener.
        int shown = ShadowDialog.getShownDialogs().size();
        tapLink(page, "《中国移动认证服务条款》");
        tapLink(page, "《用户协议》");
        tapLink(page, "《隐私政策》");
        assertEquals(Arrays.asList(cmTerms, "https://host.example/user", "https://host.example/privacy"), host);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // intercepted but without an operator listener: the dialog again
        options.setOperatorAgreementListener(null);
        tapLink(page, "《中国移动认证服务条款》");
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertEquals(cmTerms, dialogUrl());
    }

    @Test
    public void hostBroadcastsCloseOrReloadThePage() throws Exception {
        LoginAuthActivity page = open(new AuthOptions(), Operator.CM);
        // Code 50108 with a new mobile and the "cu" type redraws the number, slogan and terms for
        // CU while the page stays open.
        send(new Intent().putExtra("code", 50108).putExtra("mobile", "186****0001").putExtra("operatorType", "cu"));
        assertEquals("186****0001", text(page, R.id.quick_login_phone_view));
        assertEquals("中国联通提供认证服务", text(page, R.id.quick_login_slogan_view));
        assertTrue(text(page, R.id.quick_login_privacy_textview).contains("《联通统一认证服务条款》"));
        assertFalse(page.isFinishing());

        // Code 50101 closes the page.
        send(new Intent().putExtra("code", 50101));
        assertTrue(page.isFinishing());
    }

    @Test
    public void dialogModeSizesTheWindow() throws Exception {
        // The window takes width 300 and height 400 exactly as given, so no dp conversion is
        // applied. It also takes the gravity and dim amount and gains FLAG_DIM_BEHIND.
        LoginAuthActivity page = open(new AuthOptions().setDialogMode(true).setDialogWidth(300).setDialogHeight(400)
                .setDialogGravity(Gravity.BOTTOM).setDialogDimAmount(0.3f), Operator.CM);
        WindowManager.LayoutParams params = page.getWindow().getAttributes();
        assertEquals(300, params.width);
        assertEquals(400, params.height);
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(0.3f, params.dimAmount, 0f);
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
    }

    @Test
    public void landscapeScalesUnsetSizes() throws Exception {
        LoginAuthActivity page = open(new AuthOptions(), Operator.CM);
        TextView number = (TextView) child(page, R.id.quick_login_phone_view);
        // With no size set, the number is 22sp in portrait; the comparison allows 0.01 for float
        // rounding.
        assertEquals(sp(page, 22), number.getTextSize(), 0.01f);

        // A copy of the current configuration with only the orientation changed;
        // onConfigurationChanged is called directly.
        Configuration landscape = new Configuration(page.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        page.onConfigurationChanged(landscape);
        // The number view is looked up again after the change instead of reusing the earlier
        // reference.
        number = (TextView) child(page, R.id.quick_login_phone_view);
        assertEquals(sp(page, 16), number.getTextSize(), 0.01f);
        ViewGroup.LayoutParams logo = child(page, R.id.quick_login_logo_view).getLayoutParams();
        // Rounded because layout params hold whole pixels; in landscape the logo is 60dp square.
        int dp60 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, page.getResources().getDisplayMetrics()));
        assertEquals(dp60, logo.width);
        assertEquals(dp60, logo.height);
    }

    private static float sp(Activity a, int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, a.getResources().getDisplayMetrics());
    }

    @Test
    public void hiddenPartsAreGoneAndHiddenCheckboxCountsAsAccepted() throws Exception {
        // When the checkbox is hidden, a tap without checking it still logs in with code 0.
        LoginAuthActivity page = open(new AuthOptions().setToolbarHidden(true).setBackHidden(true)
                .setLogoHidden(true).setCheckBoxHidden(true), Operator.CM);
        assertEquals(View.GONE, page.findViewById(R.id.quick_login_toolbar_view).getVisibility());
        assertEquals(View.GONE, backIcon(page).getVisibility());
        assertEquals(View.GONE, child(page, R.id.quick_login_logo_view).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.quick_login_privacy_checkbox).getVisibility());
        tap(page);
        assertEquals(0, nextResult().getCode());
    }

    @Test
    public void loadingAndCustomViewsJoinEachPage() throws Exception {
        ProgressBar loading = new ProgressBar(app);
        TextView custom = new TextView(app);
        AtomicInteger clicks = new AtomicInteger();
        AuthOptions options = new AuthOptions().setLoadingView(loading)
                .setCustomViews(Collections.singletonList(new CustomViewItem(custom, v -> clicks.incrementAndGet())));
        LoginAuthActivity page = open(options, Operator.CM);
        // The loading view is placed inside the progress container, and custom views share a
        // parent with the login view; the custom view's listener counts one click.
        assertSame(page.findViewById(R.id.quick_login_progress_view), loading.getParent());
        assertSame(page.findViewById(R.id.quick_login_login_view).getParent(), custom.getParent());
        custom.performClick();
        assertEquals(1, clicks.get());

        // the same options on a later page: the views move over from the first one
        page = open(options, Operator.CM);
        assertSame(page.findViewById(R.id.quick_login_progress_view), loading.getParent());
        assertSame(page.findViewById(R.id.quick_login_login_view).getParent(), custom.getParent());
    }

    @Test
    public void heldResultReopensThePageOnALaterError() throws Exception {
        open(new AuthOptions(), Operator.CM);
        setSim("46003", TelephonyManager.SIM_STATE_ABSENT);
        // A CT login while the CT SIM is absent ends at once with 1004 and opens no page.
        LoginManager.getInstance(app, KEY).loginWithOperator(listener, 5000, new AuthOptions(), Operator.CT);
        assertEquals(1004, nextResult().getCode());

        setSim("46000", READY);
        open(new AuthOptions(), Operator.CM);
        setSim("46000", TelephonyManager.SIM_STATE_ABSENT);
        // With the SIM absent, this CM login still opens a page and reports no error.
        LoginAuthActivity page = open(new AuthOptions(), Operator.CM);
        assertTrue(results.isEmpty());
        setSim("46000", READY);
        ((CheckBox) page.findViewById(R.id.quick_login_privacy_checkbox)).setChecked(true);
        tap(page);
        LoginResult result = nextResult();
        assertEquals(0, result.getCode());
        // The success carries an expiry in (30, 120], and across the test's three CM logins the
        // server saw exactly two CM prefetch requests.
        assertTrue(result.getExpiredTime() > 30 && result.getExpiredTime() <= 120);
        assertEquals(2, server.received("uaid/v2/auth/cm/prefetch").size());
    }
}
