/*
 * Builds a one-tap login authorization screen entirely in code, styling every part from the
 * AuthOptions held by AuthPageManager. The screen shows a phone number, an operator slogan, a
 * login button, an alternate-login link and a privacy line with clickable agreement spans.
 * onCreate applies window flags, reads the number and operator type from the launching intent
 * through handleIntent, and registers a receiver for LOGIN_ACTION broadcasts that can close the
 * screen or reload it from a new intent. handleIntent and onConfigurationChanged both call
 * buildLayout, which reuses the container views held in fields and clears their children before
 * refilling them. User actions go back to the caller as MAIN_ACTION broadcasts carrying integer
 * codes, and the receiver is unregistered in onDestroy.
 */
package cc.quicklogin.sdk.open;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cc.quicklogin.common.util.DeviceHelper;
import cc.quicklogin.common.util.ResourceUtils;
import cc.quicklogin.core.codec.StringCodec;
import cc.quicklogin.sdk.R;
import cc.quicklogin.sdk.core.AuthPageManager;
import cc.quicklogin.sdk.core.CustomViewItem;
import cc.quicklogin.sdk.core.ReceiverRegistry;
import cc.quicklogin.sdk.core.WebPageDialog;

import java.util.List;
import java.util.Locale;

/**
 * Activity whose whole view tree is rebuilt by buildLayout on each new intent or configuration
 * change, while the operator fields and container fields survive between rebuilds.
 */
public class LoginAuthActivity extends Activity {

    /**
     * Taken from the "mobile" extra. When it is null or empty, handleIntent calls finish.
     */
    private String phoneNumber;
    /**
     * These three defaults equal the values set by one of the operator branches in handleIntent.
     * They stay in force, or keep the previous operator's values on a reload, when the operator
     * type matches no branch.
     */
    private String operatorName = "中国联通";
    private String agreementUrl = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";
    private String agreementTitle = "联通统一认证服务条款";
    /**
     * Kept so that onDestroy can unregister the same instance that onCreate registered.
     */
    private BroadcastReceiver receiver;
    /**
     * The root, scroll, content and progress containers are created once and emptied with
     * removeAllViews on each later buildLayout, so a rebuild refills the same objects.
     */
    private RelativeLayout rootLayout;
    private ScrollView scrollView;
    private RelativeLayout contentLayout;
    private RelativeLayout progressLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options are read here only for the light-status-bar flag, which must be set on the
        // window before any content is laid out.
        AuthOptions options = AuthPageManager.getInstance().getAuthOptions();
        applyWindowFlags(options.isLightStatusBar());
        Intent intent = getIntent();
        handleIntent(intent);
        // The receiver posts its work through runOnUiThread, so finish and the layout rebuild run
        // on the main thread whatever thread delivers the broadcast.
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, final Intent intent) {
                if (intent != null) {
                    // A broadcast without a "code" extra yields -1. It falls into the default
                    // branch and is ignored, and so is any code other than 50101 and 50108.
                    int code = intent.getIntExtra("code", -1);
                    switch (code) {
                        case 50101://关闭页面
                            LoginAuthActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    LoginAuthActivity.this.finish();
                                }
                            });
                            break;
                        // The broadcast intent itself is handed to handleIntent, so it must carry
                        // the same "mobile" and "operatorType" extras as a launching intent.
                        case 50108://按新的号码和运营商重新加载页面
                            LoginAuthActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoginAuthActivity.this.handleIntent(intent);
                                }
                            });
                            break;
                        default:

                            break;
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("cc.bitlib.quicklogin.LOGIN_ACTION");
        // Registration goes through the ReceiverRegistry bound to AuthPageManager's context, the
        // same registry that the MAIN_ACTION events are sent through and that onDestroy
        // unregisters from.
        ReceiverRegistry.getInstance(AuthPageManager.getInstance().getContext()).registerReceiver(receiver, filter);
    }


    /**
     * Resolves the operator texts and the phone number from the intent, decides the orientation,
     * and then rebuilds the layout. It is used for both the first launch and the reload broadcast.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            phoneNumber = intent.getStringExtra("mobile");
            String operatorType = intent.getStringExtra("operatorType");
            // Each branch compares the lower-cased extra, using the default locale, with
            // StringCodec.encode of an Operator type. The first match wins. operatorType must be
            // present whenever the intent is non-null, because toLowerCase is called on it
            // directly.
            if (StringCodec.encode(Operator.CM.getType()).equals(operatorType.toLowerCase(Locale.getDefault()))) {
                operatorName = "中国移动";
                agreementUrl = "https://wap.cmpassport.com/resources/html/contract.html";
                agreementTitle = "中国移动认证服务条款";
            } else if (StringCodec.encode(Operator.CU.getType()).equals(operatorType.toLowerCase(Locale.getDefault()))) {
                operatorName = "中国联通";
                agreementUrl = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";
                agreementTitle = "联通统一认证服务条款";
            } else if (StringCodec.encode(Operator.CT.getType()).equals(operatorType.toLowerCase(Locale.getDefault()))) {
                operatorName = "中国电信";
                agreementUrl = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
                agreementTitle = "天翼账号服务与隐私协议";
            }
        }
        // finish() only schedules the close. This method goes on to build the layout even when the
        // number is missing.
        if (TextUtils.isEmpty(phoneNumber)) {
            finish();
        }
        // A requested landscape orientation (normal or reverse) decides the orientation outright.
        // Otherwise the display metrics decide it: 2340x1080 pixels counts as landscape, and
        // 1080x2340 counts as portrait.
        boolean isLandscape = false;
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            isLandscape = true;
        } else {
            WindowManager wm = getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            isLandscape = dm.widthPixels > dm.heightPixels;
        }
        buildLayout(isLandscape);

    }


    /**
     * Builds the whole screen in a fixed order: dialog window size, a colour check, the
     * background, the toolbar, then the logo, number, slogan, progress, login, alternate-login and
     * privacy blocks, then their placement, custom views, and finally setContentView. isLandscape
     * shrinks the default sizes.
     */
    private void buildLayout(boolean isLandscape) {
        //窗口属性
        applyDialogWindowParams();

        AuthOptions options = AuthPageManager.getInstance().getAuthOptions();
        // When the number, slogan, privacy-link or privacy-text colour resolves to the same value
        // as the background colour, a reject event (code 50107) is sent and the screen finishes.
        // The method still runs to the end.
        if (ResourceUtils.getColor(this, options.getNumberColor()) == ResourceUtils.getColor(this, options.getBackgroundColor())
                || ResourceUtils.getColor(this, options.getSloganColor()) == ResourceUtils.getColor(this, options.getBackgroundColor())
                || ResourceUtils.getColor(this, options.getPrivacyLinkColor()) == ResourceUtils.getColor(this, options.getBackgroundColor())
                || ResourceUtils.getColor(this, options.getPrivacyTextColor()) == ResourceUtils.getColor(this, options.getBackgroundColor())
        ) {
            sendRejectEvent();
            finish();
        }
        if (rootLayout == null) {
            rootLayout = new RelativeLayout(this);
        } else {
            rootLayout.removeAllViews();
        }
        // Background priority: a Drawable object first, then a drawable resource looked up by
        // name, then the configured colour.
        if (null != options.getBackgroundDrawable()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rootLayout.setBackground(options.getBackgroundDrawable());
            } else {
                rootLayout.setBackgroundDrawable(options.getBackgroundDrawable());
            }
        } else {
            if (!TextUtils.isEmpty(options.getBackgroundImage())) {
                // getIdentifier returns 0 when no drawable has that name in this package.
                int resId = getResources().getIdentifier(options.getBackgroundImage(), "drawable", getPackageName());
                rootLayout.setBackgroundResource(resId);
            } else {
                rootLayout.setBackgroundColor(ResourceUtils.getColor(this, options.getBackgroundColor()));
            }
        }


        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);


        // The status bar and navigation bar colours are reapplied on every rebuild.
        // setStatusBarColor also clears the translucent-status flag that applyWindowFlags added in
        // onCreate.
        setStatusBarColor(options.getStatusBarColor());
        applyNavigationBarColors(options);
        RelativeLayout qlToolbarView = new RelativeLayout(this);
        qlToolbarView.setId(R.id.quick_login_toolbar_view);
        // The toolbar is 48dp tall. It is pushed down by the status bar height, which
        // getStatusBarHeight reports as 0 in dialog mode and before Lollipop.
        int navHeight = DeviceHelper.getInstance(getApplicationContext()).dp2px(this, 48);
        RelativeLayout.LayoutParams qlToolbarViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                navHeight);
        qlToolbarViewLp.setMargins(0, getStatusBarHeight(), 0, 0);
        qlToolbarView.setBackgroundColor(options.isToolbarTransparent() ? Color.TRANSPARENT : ResourceUtils.getColor(this, options.getToolbarColor()));

        TextView qlToolbarMiddleTextView = new TextView(this);
        RelativeLayout.LayoutParams qlToolbarMiddleTextViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        qlToolbarMiddleTextViewParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        qlToolbarMiddleTextView.setText(options.getToolbarText());
        qlToolbarMiddleTextView.setTextSize(options.getToolbarTextSize());
        qlToolbarMiddleTextView.setTextColor(ResourceUtils.getColor(this, options.getToolbarTextColor()));


        // The back icon's width and height come from the options in dp through toPixelSize.
        ImageView qlToolbarLeftImageView = new ImageView(this);
        RelativeLayout.LayoutParams qlToolbarLeftImageViewParam = new RelativeLayout.LayoutParams(toPixelSize(this,
                options.getBackWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT), toPixelSize(this,
                options.getBackHeight(), RelativeLayout.LayoutParams.WRAP_CONTENT));
        if (options.getBackDrawable() != null) {
            qlToolbarLeftImageView.setImageDrawable(options.getBackDrawable());
        } else {
            int backResId = getResources().getIdentifier(options.getBackImage(), "drawable", getPackageName());
            qlToolbarLeftImageView.setImageResource(backResId);
        }
        qlToolbarLeftImageView.setVisibility(options.isBackHidden() ? View.GONE : View.VISIBLE);
        // A tap on the back icon sends the same back-pressed event (code 50102) as the system back
        // key before closing the screen.
        qlToolbarLeftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendBackPressedEvent();
                finish();
            }
        });
        // Only the title goes into the toolbar. The back icon is added straight to rootLayout near
        // the end, so applyLayoutParams positions it against the whole root rather than inside the
        // toolbar.
        qlToolbarView.addView(qlToolbarMiddleTextView, qlToolbarMiddleTextViewParam);
        qlToolbarView.setVisibility(options.isToolbarHidden() ? View.GONE : View.VISIBLE);
        // fillViewport stretches contentLayout to at least the visible height. This gives the
        // CENTER_VERTICAL and ALIGN_PARENT_BOTTOM rules from applyLayoutParams a full-height
        // parent to measure against.
        if (scrollView == null) {
            scrollView = new ScrollView(this);
            scrollView.setVerticalScrollBarEnabled(false);
        } else {
            scrollView.removeAllViews();
        }
        scrollView.setFillViewport(true);
        RelativeLayout.LayoutParams scrollViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        if (contentLayout == null) {
            contentLayout = new RelativeLayout(this);
        } else {
            contentLayout.removeAllViews();
        }

        RelativeLayout qlLogoView = new RelativeLayout(this);
        qlLogoView.setId(R.id.quick_login_logo_view);
        RelativeLayout.LayoutParams qlLogoViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Integer.MIN_VALUE marks an unset option throughout this class. Unset logo padding falls
        // back to scaleForOrientation of 0, which is 0 in both orientations.
        int logoPaddingTop = options.getLogoPaddingTop();
        if (logoPaddingTop == Integer.MIN_VALUE) {
            logoPaddingTop = scaleForOrientation(isLandscape, 0, 0.5f);
        }
        int logoPaddingBottom = options.getLogoPaddingBottom();
        if (logoPaddingBottom == Integer.MIN_VALUE) {
            logoPaddingBottom = scaleForOrientation(isLandscape, 0, 0.5f);
        }
        qlLogoView.setPadding(0,
                DeviceHelper.getInstance(getApplicationContext()).dp2px(this, logoPaddingTop),
                0,
                DeviceHelper.getInstance(getApplicationContext()).dp2px(this, logoPaddingBottom));
        ImageView qlLogoImageView = new ImageView(this);
        int logoWidth;
        // A positive logo size is taken as dp. Otherwise the logo is 60dp square in landscape and
        // WRAP_CONTENT in portrait.
        if (options.getLogoWidth() > 0) {
            logoWidth = DeviceHelper.getInstance(getApplicationContext()).dp2px(this, options.getLogoWidth());
        } else {
            logoWidth = isLandscape ? DeviceHelper.getInstance(getApplicationContext()).dp2px(this, 60) : RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        int logoHeight;
        if (options.getLogoHeight() > 0) {
            logoHeight = DeviceHelper.getInstance(getApplicationContext()).dp2px(this, options.getLogoHeight());
        } else {
            logoHeight = isLandscape ? DeviceHelper.getInstance(getApplicationContext()).dp2px(this, 60) : RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        RelativeLayout.LayoutParams qlLogoImageViewLParam = new RelativeLayout.LayoutParams(logoWidth, logoHeight);
        if (options.getLogoDrawable() != null) {
            qlLogoImageView.setImageDrawable(options.getLogoDrawable());
        } else {
            if (!TextUtils.isEmpty(options.getLogoImage())) {
                int logoResId = getResources().getIdentifier(options.getLogoImage(), "drawable", getPackageName());
                qlLogoImageView.setImageResource(logoResId);
            }
        }
        qlLogoImageView.setVisibility(options.isLogoHidden() ? View.GONE : View.VISIBLE);

        qlLogoView.addView(qlLogoImageView, qlLogoImageViewLParam);

        RelativeLayout qlPhoneView = new RelativeLayout(this);
        qlPhoneView.setId(R.id.quick_login_phone_view);
        RelativeLayout.LayoutParams qlPhoneViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView qlPhoneTextView = new TextView(this);
        // A positive number width or height is converted from dp. Zero or a negative value leaves
        // that dimension as WRAP_CONTENT.
        int phoneWidth;
        if (options.getNumberWidth() > 0) {
            phoneWidth = DeviceHelper.getInstance(getApplicationContext()).dp2px(this, options.getNumberWidth());
        } else {
            phoneWidth = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        int phoneHeight;
        if (options.getNumberHeight() > 0) {
            phoneHeight = DeviceHelper.getInstance(getApplicationContext()).dp2px(this, options.getNumberHeight());
        } else {
            phoneHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        RelativeLayout.LayoutParams qlPhoneTextViewParam = new RelativeLayout.LayoutParams(phoneWidth, phoneHeight);
        qlPhoneTextView.setText(phoneNumber);
        qlPhoneTextView.setTextColor(ResourceUtils.getColor(this, options.getNumberColor()));
        int phoneTextSize = options.getNumberSize();
        // An unset number size gives 22sp in portrait and (int)(22 * 0.75) = 16sp in landscape.
        if (phoneTextSize == Integer.MIN_VALUE) {
            phoneTextSize = scaleForOrientation(isLandscape, 22, 0.75f);
        }
        qlPhoneTextView.setTextSize(phoneTextSize);


        qlPhoneView.addView(qlPhoneTextView, qlPhoneTextViewParam);
        RelativeLayout qlSloganView = new RelativeLayout(this);
        qlSloganView.setId(R.id.quick_login_slogan_view);

        RelativeLayout.LayoutParams qlSloganViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView qlSloganTextView = new TextView(this);
        RelativeLayout.LayoutParams qlSloganTextViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The slogan is operatorName followed by a fixed suffix, so it follows whichever operator
        // handleIntent last matched.
        qlSloganTextView.setText(String.format("%s提供认证服务", operatorName));
        qlSloganTextView.setTextColor(ResourceUtils.getColor(this, options.getSloganColor()));
        int sloganSize = options.getSloganSize();
        if (sloganSize == Integer.MIN_VALUE) {
            // An unset slogan size gives 12sp in portrait and 9sp in landscape.
            sloganSize = scaleForOrientation(isLandscape, 12, 0.75f);
        }
        qlSloganTextView.setTextSize(sloganSize);
        // The configured flags are ORed into the TextView's current paint flags, so they add to
        // the existing flags instead of replacing them.
        if (options.getSloganPaintFlags() != null) {
            qlSloganTextView.setPaintFlags(qlSloganTextView.getPaintFlags() | options.getSloganPaintFlags());
        }
        qlSloganView.addView(qlSloganTextView, qlSloganTextViewParam);


        // The progress container starts hidden on every rebuild. Only code that sets it to VISIBLE
        // will show it.
        if (progressLayout == null) {
            progressLayout = new RelativeLayout(this);
        } else {
            progressLayout.removeAllViews();
        }
        progressLayout.setId(R.id.quick_login_progress_view);
        progressLayout.setVisibility(View.GONE);
        progressLayout.bringToFront();
        RelativeLayout.LayoutParams qlProgressViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams qlProgressParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        qlProgressParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Without a custom loading view, a platform ProgressBar is used, tinted with nav_bg from
        // Lollipop on. A custom view is first removed from any earlier parent, because a View can
        // belong to only one parent; the cast assumes that parent is a RelativeLayout.
        if (options.getLoadingView() == null) {
            ProgressBar progressBar = new ProgressBar(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(ResourceUtils.getColor(this, R.color.nav_bg)));
            }
            progressLayout.addView(progressBar, qlProgressParam);
        } else {
            // A custom loading view's container is centred in the content. The default spinner's
            // container is instead aligned to the login block after it is added.
            qlProgressViewParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            View progressView = options.getLoadingView();
            if (progressView.getParent() != null) {
                ((RelativeLayout) progressView.getParent()).removeView(progressView);
            }
            progressLayout.addView(progressView, qlProgressParam);
        }


        RelativeLayout qlLoginView = new RelativeLayout(this);
        qlLoginView.setId(R.id.quick_login_login_view);
        // With nothing configured, the login width falls back to MATCH_PARENT. The height falls
        // back to 48dp in portrait and (int)(48 * 0.85) = 40dp in landscape.
        int loginWidth = resolveSizeWithRatio(this, options.getLoginButtonWidth(), Integer.MIN_VALUE, isLandscape, 1f);
        int loginHeight = resolveSizeWithRatio(this, options.getLoginButtonHeight(), 48, isLandscape, 0.85f);
        RelativeLayout.LayoutParams qlLoginViewParam = new RelativeLayout.LayoutParams(loginWidth, loginHeight);
        Button qlLoginButton = new Button(this);
        qlLoginButton.setId(R.id.quick_login_login_btn);
        RelativeLayout.LayoutParams qlLoginButtonViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        qlLoginButtonViewParam.addRule(RelativeLayout.CENTER_IN_PARENT);

        if (options.getLoginButtonDrawable() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                qlLoginButton.setBackground(options.getLoginButtonDrawable());
            } else {
                qlLoginButton.setBackgroundDrawable(options.getLoginButtonDrawable());
            }
        } else {
            // With no Drawable configured, the button background is the drawable resource whose
            // name is getLoginButtonImage.
            qlLoginButton.setBackgroundResource(getResources().getIdentifier(options.getLoginButtonImage(),
                    "drawable", getPackageName()));
        }
        qlLoginButton.setText(options.getLoginButtonText());
        int loginSize = options.getLoginButtonTextSize();
        if (loginSize == Integer.MIN_VALUE) {
            // An unset button text size gives 16sp in portrait and 12sp in landscape.
            loginSize = scaleForOrientation(isLandscape, 16, 0.75f);
        }
        qlLoginButton.setTextSize(loginSize);

        qlLoginButton.setTextColor(ResourceUtils.getColor(this, options.getLoginButtonTextColor()));
        qlLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When DeviceHelper reports login as unavailable, the click only sends code 50106
                // and does nothing else.
                if (!DeviceHelper.getInstance(getApplicationContext()).isLoginAvailable()) {
                    sendPrivacyUncheckedEvent();
                    return;
                }
                // The lookup finds the checkbox made in this same buildLayout call, because
                // removeAllViews on contentLayout discarded the earlier one.
                CheckBox checkBox = findViewById(R.id.quick_login_privacy_checkbox);
                if (checkBox.isChecked()) {
                    // Disabling the button makes later taps do nothing until a rebuild creates a
                    // new button. The host's listener runs before the 50104 broadcast is sent.
                    qlLoginButton.setEnabled(false);
                    if (options.getLoginClickListener() != null) {
                        options.getLoginClickListener().onClick(view);
                    }
                    Intent intent = new Intent();
                    intent.setAction("cc.bitlib.quicklogin.MAIN_ACTION");
                    intent.putExtra("code", 50104);
                    ReceiverRegistry.getInstance(AuthPageManager.getInstance().getContext()).sendBroadcast(intent);
                } else {

                    // The toast's initial text is replaced by getToastText before it is shown. Any
                    // non-zero getToastDuration selects LENGTH_LONG.
                    Toast toast = Toast.makeText(AuthPageManager.getInstance().getContext(), "请先同意条款", Toast.LENGTH_SHORT);
                    if (options.getToastDuration() != 0) {
                        toast.setDuration(Toast.LENGTH_LONG);
                    } else {
                        toast.setDuration(Toast.LENGTH_SHORT);
                    }
                    // The gravity and margin options are boxed. Each is applied only when set, and
                    // a missing one leaves the toast's own default.
                    if (options.getToastGravity() != null) {
                        toast.setGravity(options.getToastGravity(), options.getToastOffsetX(), options.getToastOffsetY());
                    }
                    if (options.getToastHorizontalMargin() != null) {
                        toast.setMargin(options.getToastHorizontalMargin(), options.getToastVerticalMargin());
                    }
                    toast.setText(options.getToastText());
                    toast.show();
                }
            }
        });


        qlLoginView.addView(qlLoginButton, qlLoginButtonViewParam);


        RelativeLayout qlOtherTypeView = new RelativeLayout(this);
        qlOtherTypeView.setId(R.id.quick_login_other_view);
        RelativeLayout.LayoutParams qlOtherTypeViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView otherTypeView = new TextView(this);
        RelativeLayout.LayoutParams otherTypeLParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        otherTypeLParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        otherTypeView.setText(options.getOtherLoginText());
        otherTypeView.setTextColor(ResourceUtils.getColor(this, options.getOtherLoginTextColor()));
        // A tap on the alternate-login link calls the host listener if one is set, sends code
        // 50103, and closes the screen.
        otherTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (options.getOtherLoginClickListener() != null) {
                    options.getOtherLoginClickListener().onClick(otherTypeView);
                }
                Intent intent = new Intent();
                intent.setAction("cc.bitlib.quicklogin.MAIN_ACTION");
                intent.putExtra("code", 50103);
                ReceiverRegistry.getInstance(AuthPageManager.getInstance().getContext()).sendBroadcast(intent);
                finish();
            }
        });
        int otherTypeSize = options.getOtherLoginTextSize();
        if (otherTypeSize == Integer.MIN_VALUE) {
            otherTypeSize = scaleForOrientation(isLandscape, 14, 0.75f);
        }
        otherTypeView.setTextSize(otherTypeSize);
        otherTypeView.setVisibility(options.isOtherLoginHidden() ? View.GONE : View.VISIBLE);

        qlOtherTypeView.addView(otherTypeView, otherTypeLParam);


        RelativeLayout qlPrivacyView = new RelativeLayout(this);
        qlPrivacyView.setId(R.id.quick_login_privacy_view);
        RelativeLayout.LayoutParams qlPrivacyViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        qlPrivacyViewParam.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // The checkbox is found by this id in the login click handler, so the id must stay unique
        // within the content.
        CheckBox checkBox = new CheckBox(this);
        checkBox.setId(R.id.quick_login_privacy_checkbox);
        int selectResId = getResources().getIdentifier(options.getCheckBoxImage(), "drawable", getPackageName());
        checkBox.setButtonDrawable(ResourceUtils.getDrawable(AuthPageManager.getInstance().getContext(), selectResId));
        RelativeLayout.LayoutParams checkBoxViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The checkbox always aligns to the top of the privacy text. When bottom alignment is also
        // requested, both rules apply and the box spans the text's height.
        checkBoxViewParam.addRule(RelativeLayout.ALIGN_TOP, R.id.quick_login_privacy_textview);
        if (options.isCheckBoxAlignBottom()) {
            checkBoxViewParam.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.quick_login_privacy_textview);
        }
        // A hidden checkbox is forced to checked, so the login click goes ahead without any
        // visible consent step. Otherwise its start state comes from isPrivacyChecked.
        if (options.isCheckBoxHidden()) {
            checkBox.setChecked(true);
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(options.isPrivacyChecked());
        }
        TextView privacyTextView = new TextView(this);
        privacyTextView.setId(R.id.quick_login_privacy_textview);
        // This size is overwritten at the end of the privacy block, where an unset size becomes
        // 11sp.
        privacyTextView.setTextSize(10f);
        privacyTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        privacyTextView.setPadding(DeviceHelper.getInstance(getApplicationContext()).dp2px(this, 2), 0, 0, 0);
        RelativeLayout.LayoutParams privacyTextViewParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        privacyTextViewParam.addRule(RelativeLayout.RIGHT_OF, R.id.quick_login_privacy_checkbox);
        // Every agreement name is wrapped in 《》, so a length over 2 means the name between the
        // brackets is not empty.
        String title = "《" + agreementTitle + "》";
        String protocolVendor = "《" + options.getFirstAgreementName() + "》";
        String protocolAuth = "《" + options.getSecondAgreementName() + "》";
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        String pre = options.getPrivacyPrefix();
        String vendor = options.getFirstAgreementPrefix();
        String auth = options.getSecondAgreementPrefix();
        String permission = options.getPrivacySuffix();
        String vendorText = "";
        String authText = "";
        // vendorText and authText stay empty when their agreement name is empty. Those parts then
        // add nothing to the text and get no clickable span.
        if (protocolVendor.length() > 2) {
            vendorText = vendor + protocolVendor;
        }
        if (protocolAuth.length() > 2) {
            authText = auth + protocolAuth;
        }
        // An empty suffix is replaced by a default sentence that includes the app name from
        // DeviceHelper.
        if (TextUtils.isEmpty(permission)) {
            permission = "并授权"+DeviceHelper.getInstance(getApplicationContext()).getAppName()+"获取本机号码";
        }
        // The span offsets computed below depend on exactly this append order.
        spannableString.append(pre).append(title).append(vendorText).append(authText).append(permission);

        // Link for the operator's agreement, using the agreementUrl chosen in handleIntent. When
        // interception is on and a listener exists, only the listener runs. Otherwise a
        // WebPageDialog opens for a non-empty URL, and any listener is told afterwards.
        ClickableSpan protocolClick = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ResourceUtils.getColor(LoginAuthActivity.this, options.getPrivacyLinkColor()));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                if (options.isAgreementClickIntercepted()) {
                    if (options.getOperatorAgreementListener() != null) {
                        options.getOperatorAgreementListener().onClick(widget, agreementUrl);
                    } else {
                        if (!TextUtils.isEmpty(agreementUrl)) {
                            new WebPageDialog(LoginAuthActivity.this,
                                    agreementUrl,
                                    options.getToolbarColor(),
                                    options.getBackImage(),
                                    options.getBackDrawable(),
                                    options.getToolbarTextColor()).show();
                            if (options.getOperatorAgreementListener() != null) {
                                options.getOperatorAgreementListener().onClick(widget, agreementUrl);
                            }
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(agreementUrl)) {
                        new WebPageDialog(LoginAuthActivity.this,
                                agreementUrl,
                                options.getToolbarColor(),
                                options.getBackImage(),
                                options.getBackDrawable(),
                                options.getToolbarTextColor()).show();
                        if (options.getOperatorAgreementListener() != null) {
                            options.getOperatorAgreementListener().onClick(widget, agreementUrl);
                        }
                    }
                }
            }
        };

        // Link for the first custom agreement. A listener, if set, replaces the built-in
        // WebPageDialog. Otherwise the dialog opens only for a non-empty URL.
        ClickableSpan vendorClick = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ResourceUtils.getColor(LoginAuthActivity.this, options.getPrivacyLinkColor()));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                if (options.getFirstAgreementListener() != null) {
                    options.getFirstAgreementListener().onClick(widget, options.getFirstAgreementUrl());
                } else {
                    if (!TextUtils.isEmpty(options.getFirstAgreementUrl())) {
                        new WebPageDialog(LoginAuthActivity.this,
                                options.getFirstAgreementUrl(),
                                options.getToolbarColor(),
                                options.getBackImage(),
                                options.getBackDrawable(),
                                options.getToolbarTextColor()).show();
                    }
                }
            }

        };

        // Link for the second custom agreement, following the same listener-or-dialog rule as the
        // first.
        ClickableSpan authClick = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ResourceUtils.getColor(LoginAuthActivity.this, options.getPrivacyLinkColor()));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                if (options.getSecondAgreementListener() != null) {
                    options.getSecondAgreementListener().onClick(widget, options.getSecondAgreementUrl());
                } else {
                    if (!TextUtils.isEmpty(options.getSecondAgreementUrl())) {
                        new WebPageDialog(LoginAuthActivity.this,
                                options.getSecondAgreementUrl(),
                                options.getToolbarColor(),
                                options.getBackImage(),
                                options.getBackDrawable(),
                                options.getToolbarTextColor()).show();
                    }
                }
            }
        };

        // The privacy text is built as pre + title + vendorText + authText + permission, so each
        // link range is offset by the lengths of everything appended before it. Example: pre of 5
        // chars, title of 10, first prefix of 1 with a 6-char 《name》 (vendorText = 7), and
        // second prefix of 1 with a 6-char 《name》 (authText = 7). That gives the operator title
        // [5,15), the first agreement [16,22) and the second [23,29).
        int protocolStart = pre.length();
        int protocolEnd = pre.length() + title.length();


        // The start skips the agreement prefix so only the bracketed name is clickable, while the
        // end covers the whole of vendorText.
        int vendorStart = pre.length() + vendor.length() + title.length();
        int vendorEnd = pre.length() + title.length() + vendorText.length();


        // These offsets stay correct when the first agreement is absent, because vendorText is
        // then empty and adds 0.
        int authStart = pre.length() + auth.length() + title.length() + vendorText.length();
        int authEnd = pre.length() + title.length() + vendorText.length() + authText.length();

        // The link colour comes from the same option that each ClickableSpan also uses in
        // updateDrawState.
        ForegroundColorSpan span = new ForegroundColorSpan(ResourceUtils.getColor(this, options.getPrivacyLinkColor()));
        // Spans are set only for agreements that are present. The operator link is always set,
        // since its title is never empty after bracketing.
        if (protocolAuth.length() > 2) {
            spannableString.setSpan(authClick, authStart, authEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(span, authStart, authEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (protocolVendor.length() > 2) {
            spannableString.setSpan(vendorClick, vendorStart, vendorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(span, vendorStart, vendorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spannableString.setSpan(protocolClick, protocolStart, protocolEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(span, protocolStart, protocolEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyTextView.setText(spannableString);
        privacyTextView.setTextColor(ResourceUtils.getColor(this, options.getPrivacyTextColor()));
        // A transparent highlight means tapping a link shows no selection colour behind it.
        privacyTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // LinkMovementMethod is what passes touches on to the ClickableSpan onClick methods;
        // without it the links would not respond.
        privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        privacyTextView.setText(spannableString);
        if (options.isPrivacyTextGravityLeft()) {
            privacyTextView.setGravity(Gravity.LEFT);
        }
        int privacyTextSize = options.getPrivacyTextSize();
        if (privacyTextSize == Integer.MIN_VALUE) {
            // An unset privacy text size becomes 11sp. This replaces the 10f set when the view was
            // created.
            privacyTextSize = 11;
        }
        privacyTextView.setTextSize(privacyTextSize);

        qlPrivacyView.addView(checkBox, checkBoxViewParam);
        qlPrivacyView.addView(privacyTextView, privacyTextViewParam);
        // Each block is added before applyLayoutParams runs, because that method copies the view's
        // current LayoutParams, which exist only once the view is added.
        contentLayout.addView(qlLogoView, qlLogoViewParam);
        contentLayout.addView(qlPhoneView, qlPhoneViewParam);
        contentLayout.addView(qlSloganView, qlSloganViewParam);
        contentLayout.addView(qlLoginView, qlLoginViewParam);
        contentLayout.addView(qlOtherTypeView, qlOtherTypeViewParam);
        contentLayout.addView(qlPrivacyView, qlPrivacyViewParam);
        // Each call below sets margins and positioning rules from the dp margins in the options.
        // The block keeps the size it was added with.
        applyLayoutParams(this,
                qlLogoView,
                toPixelSize(this, options.getLogoWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT),
                toPixelSize(this, options.getLoginButtonHeight(), RelativeLayout.LayoutParams.WRAP_CONTENT),
                options.getLogoMarginLeft(),
                options.getLogoMarginTop(),
                options.getLogoMarginRight(),
                options.getLogoMarginBottom()
        );
        applyLayoutParams(this,
                qlPhoneView,
                toPixelSize(this, options.getNumberWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT),
                toPixelSize(this, options.getNumberHeight(), RelativeLayout.LayoutParams.WRAP_CONTENT),
                options.getNumberMarginLeft(),
                options.getNumberMarginTop(),
                options.getNumberMarginRight(),
                options.getNumberMarginBottom()
        );
        applyLayoutParams(this,
                qlSloganView,
                toPixelSize(this, Integer.MIN_VALUE, RelativeLayout.LayoutParams.WRAP_CONTENT),
                toPixelSize(this, Integer.MIN_VALUE, RelativeLayout.LayoutParams.WRAP_CONTENT),
                options.getSloganMarginLeft(),
                options.getSloganMarginTop(),
                options.getSloganMarginRight(),
                options.getSloganMarginBottom()
        );
        applyLayoutParams(this,
                qlLoginView,
                toPixelSize(this, options.getLoginButtonWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT),
                toPixelSize(this, options.getLoginButtonHeight(), RelativeLayout.LayoutParams.WRAP_CONTENT),
                options.getLoginButtonMarginLeft(),
                options.getLoginButtonMarginTop(),
                options.getLoginButtonMarginRight(),
                options.getLoginButtonMarginBottom()
        );
        applyLayoutParams(this,
                qlOtherTypeView,
                toPixelSize(this, Integer.MIN_VALUE, RelativeLayout.LayoutParams.WRAP_CONTENT),
                toPixelSize(this, Integer.MIN_VALUE, RelativeLayout.LayoutParams.WRAP_CONTENT),
                options.getOtherLoginMarginLeft(),
                options.getOtherLoginMarginTop(),
                options.getOtherLoginMarginRight(),
                options.getOtherLoginMarginBottom()
        );

        applyLayoutParams(this,
                qlPrivacyView,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                options.getPrivacyMarginLeft(),
                options.getPrivacyMarginTop(),
                options.getPrivacyMarginRight(),
                options.getPrivacyMarginBottom()
        );

        // Custom views are detached from any old parent, given a click wrapper, and added to the
        // content with whatever LayoutParams they already carry.
        List<CustomViewItem> additionalViews = options.getCustomViews();
        if (additionalViews != null && additionalViews.size() > 0) {
            for (int i = 0; i < additionalViews.size(); i++) {
                final CustomViewItem item = additionalViews.get(i);
                View view = item.getView();
                if (view.getParent() != null) {
                    ((RelativeLayout) view.getParent()).removeView(view);
                }
                final View.OnClickListener listener = item.getListener();
                // The wrapper checks for a null listener, so an item without a listener still gets
                // a click handler that does nothing.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(v);
                        }
                    }
                });
                contentLayout.addView(view);
            }
        }
        // The progress container is added after every other child, so it draws above the login
        // button and the custom views.
        contentLayout.addView(progressLayout, qlProgressViewParam);
        // The rules are added to the params object after addView. RelativeLayout reads them at
        // layout time, so the default spinner's container covers exactly the login block's
        // vertical span.
        if (options.getLoadingView() == null) {
            qlProgressViewParam.addRule(RelativeLayout.ALIGN_TOP, R.id.quick_login_login_view);
            qlProgressViewParam.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.quick_login_login_view);
        }
        scrollView.addView(contentLayout);

        // Children are added in this order so the toolbar draws over the scrolling content, and
        // the back icon draws over both.
        rootLayout.addView(scrollView, scrollViewParam);
        rootLayout.addView(qlToolbarView, qlToolbarViewLp);
        rootLayout.addView(qlToolbarLeftImageView, qlToolbarLeftImageViewParam);
        // In dialog mode with no back margins set, the icon gets top 12dp and right 12dp with left
        // and bottom unset. applyLayoutParams turns that into ALIGN_PARENT_TOP plus
        // ALIGN_PARENT_RIGHT, which is the top-right corner.
        if (options.isDialogMode() && options.getBackMarginLeft() == Integer.MIN_VALUE && options.getBackMarginTop() == Integer.MIN_VALUE
                && options.getBackMarginRight() == Integer.MIN_VALUE && options.getBackMarginBottom() == Integer.MIN_VALUE) {
            applyLayoutParams(this,
                    qlToolbarLeftImageView,
                    toPixelSize(this, options.getBackWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT),
                    toPixelSize(this, options.getBackWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT),
                    Integer.MIN_VALUE,
                    12,
                    12,
                    Integer.MIN_VALUE
            );
        } else {
            int marginTop = options.getBackMarginTop();
            // Outside dialog mode the window lays out under the status bar. The bar height is
            // converted to dp and added to a set margin here because applyLayoutParams converts
            // the margin back to pixels.
            if (!options.isDialogMode() && marginTop != Integer.MIN_VALUE) {
                marginTop = marginTop + DeviceHelper.getInstance(getApplicationContext()).px2dp(this, getStatusBarHeight());
            }
            applyLayoutParams(this,
                    qlToolbarLeftImageView,
                    toPixelSize(this, options.getBackWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT),
                    toPixelSize(this, options.getBackWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT),
                    options.getBackMarginLeft(),
                    marginTop,
                    options.getBackMarginRight(),
                    options.getBackMarginBottom()
            );
        }
        // This rule is added after the scroll view is in rootLayout. Like the progress rules, it
        // takes effect on the next layout pass.
        scrollViewParam.addRule(RelativeLayout.BELOW, R.id.quick_login_toolbar_view);
        // Passing rootLayout again on a rebuild installs the refilled tree in place of the
        // previous content.
        setContentView(rootLayout, rootParams);

    }


    /**********************************事件*******************************************/

    @Override
    public void onBackPressed() {
        // The superclass call closes the screen first, and then the back-pressed event (code
        // 50102) is broadcast.
        super.onBackPressed();
        sendBackPressedEvent();
    }

    /**
     * Each send method builds a MAIN_ACTION intent whose only extra is the event code, and sends
     * it through the ReceiverRegistry bound to AuthPageManager's context.
     */
    private void sendBackPressedEvent() {
        Intent intent = new Intent();
        intent.setAction("cc.bitlib.quicklogin.MAIN_ACTION");
        intent.putExtra("code", 50102);
        ReceiverRegistry.getInstance(AuthPageManager.getInstance().getContext()).sendBroadcast(intent);
    }

    /**
     * Sent by the login button when DeviceHelper reports login as unavailable.
     */
    private void sendPrivacyUncheckedEvent() {
        Intent intent = new Intent();
        intent.setAction("cc.bitlib.quicklogin.MAIN_ACTION");
        intent.putExtra("code", 50106);
        ReceiverRegistry.getInstance(AuthPageManager.getInstance().getContext()).sendBroadcast(intent);
    }


    /**
     * Sent by buildLayout when a text colour matches the background colour.
     */
    private void sendRejectEvent() {
        Intent intent = new Intent();
        intent.setAction("cc.bitlib.quicklogin.MAIN_ACTION");
        intent.putExtra("code", 50107);
        ReceiverRegistry.getInstance(AuthPageManager.getInstance().getContext()).sendBroadcast(intent);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The orientation is read from the new configuration rather than from the display metrics,
        // and the layout is rebuilt before the superclass handles the change.
        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        buildLayout(isLandscape);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the instance stored in onCreate, through the same registry it was registered
        // with.
        ReceiverRegistry.getInstance(AuthPageManager.getInstance().getContext()).unregisterReceiver(receiver);
    }

    /**
     * Returns base unchanged in portrait, and base times the scale, truncated, in landscape. For
     * example, 14 with 0.75 gives 10, because 10.5 truncates.
     */
    private int scaleForOrientation(boolean isLand, int base, float landscapeScale) {
        return isLand ? (int) (base * landscapeScale) : base;
    }

    /**
     * From Lollipop on, the window draws edge to edge under the status bar, with dark status icons
     * on Marshmallow and later when lightStatusBar is set. KitKat only gets a translucent status
     * bar. Earlier versions are left unchanged.
     */
    private void applyWindowFlags(boolean lightStatusBar) {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (lightStatusBar) {
                    window.getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else {
                    window.getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Runs only in dialog mode. Default size is 80% of the screen width and 70% of its height; for
     * example, 1080x2340 pixels gives 864x1638. Configured width and height replace these as pixel
     * values without dp conversion.
     */
    private void applyDialogWindowParams() {
        AuthOptions options = AuthPageManager.getInstance().getAuthOptions();
        if (options.isDialogMode()) {
            Window window = this.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            WindowManager wm = this.getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            int width = (int) (dm.widthPixels * 0.80);
            int height = (int) (dm.heightPixels * 0.70);
            if (options.getDialogWidth() != Integer.MIN_VALUE) {
                width = options.getDialogWidth();
            }
            params.width = width;
            if (options.getDialogHeight() != Integer.MIN_VALUE) {
                height = options.getDialogHeight();
            }
            params.height = height;
            params.x = options.getDialogOffsetX();
            params.y = options.getDialogOffsetY();
            params.gravity = options.getDialogGravity();
            // FLAG_DIM_BEHIND is ORed into the existing flags, so the configured dimAmount darkens
            // what lies behind the dialog window.
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = options.getDialogDimAmount();
            window.setAttributes(params);
        }
    }

    /**
     * colorId is resolved through ResourceUtils. On versions before Lollipop the call changes
     * nothing.
     */
    private void setStatusBarColor(int colorId) {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ResourceUtils.getColor(this, colorId));
        }
    }

    /**
     * 设置导航栏颜色和分隔线颜色
     */
    private void applyNavigationBarColors(AuthOptions options) {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (options.getNavigationBarColor() != null) {
                window.setNavigationBarColor(ResourceUtils.getColor(this, options.getNavigationBarColor()));
            }
            if (options.getNavigationBarDividerColor() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    window.setNavigationBarDividerColor(ResourceUtils.getColor(this, options.getNavigationBarDividerColor()));
                }
            }
        }
    }

    /**
     * Returns the system "status_bar_height" dimension in pixels, but only from Lollipop on and
     * outside dialog mode. Otherwise it returns 0, as it also does when the dimension is not
     * found.
     */
    private int getStatusBarHeight() {
        boolean isDialogMode = AuthPageManager.getInstance().getAuthOptions().isDialogMode();
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isDialogMode) {
            int resourceId = getApplicationContext().getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getApplicationContext().getResources().getDimensionPixelSize(resourceId);
            }
        }
        return statusBarHeight;
    }




    /**
     * Sets only margins and positioning rules. Only the width and height carry over from the
     * view's current params, because the static type picks the ViewGroup.LayoutParams constructor.
     * Vertical: with no bottom margin, an unset top centres the view and a set top pins it to the
     * parent's top. With a bottom margin, equal pixel top and bottom centre it, and anything else
     * pins it to the bottom. Horizontal: both margins unset, or both set and equal, centre the
     * view; a left margin pins it left; only a right margin pins it right.
     */
    public void applyLayoutParams(Context context, View view,
                                  int width, int height,
                                  int marginLeft, int marginTop, int marginRight, int marginBottom) {
        int left = toPixelSize(context, marginLeft, 0);
        // When the toolbar is hidden, the status bar height in pixels is added to the top margin,
        // even when the top margin is unset. The top-equals-bottom test below compares these
        // adjusted pixel values.
        int top = toPixelSize(context, marginTop, 0) + (AuthPageManager.getInstance().getAuthOptions().isToolbarHidden()
                ? getStatusBarHeight() : 0);
        int right = toPixelSize(context, marginRight, 0);
        int bottom = toPixelSize(context, marginBottom, 0);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(view.getLayoutParams());
        lp.setMargins(left, top, right, bottom);
        if (marginBottom == Integer.MIN_VALUE) {
            if (marginTop == Integer.MIN_VALUE) {
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
        } else {
            if (marginTop != Integer.MIN_VALUE && top == bottom) {
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
        }
        if ((marginLeft == Integer.MIN_VALUE) && marginRight == Integer.MIN_VALUE) {
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (marginLeft != Integer.MIN_VALUE && marginRight != Integer.MIN_VALUE
                && left == right) {
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (marginLeft != Integer.MIN_VALUE && marginRight != Integer.MIN_VALUE) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (marginLeft != Integer.MIN_VALUE && marginRight == Integer.MIN_VALUE) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        view.setLayoutParams(lp);
    }

    /**
     * 将dp值转换为像素值，若输入值为 Integer.MIN_VALUE 则返回默认值
     */
    private int toPixelSize(Context context, int dp, int defaultValue) {
        float value = dp == Integer.MIN_VALUE ? defaultValue : dp;
        return DeviceHelper.getInstance(getApplicationContext()).dp2px(context, value);
    }

    /**
     * 按横竖屏缩放后换算最终像素值，-1 代表充满，-2 代表自适应
     */
    private int resolveSizeWithRatio(Context context, int configured, int fallback, boolean isLand, float ratio) {
        if (configured == Integer.MIN_VALUE) {
            if (fallback == Integer.MIN_VALUE) {
                return RelativeLayout.LayoutParams.MATCH_PARENT;
            }
            return DeviceHelper.getInstance(getApplicationContext()).dp2px(context, scaleForOrientation(isLand, fallback, ratio));
        }
        if (configured == RelativeLayout.LayoutParams.MATCH_PARENT) {
            return RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        if (configured == RelativeLayout.LayoutParams.WRAP_CONTENT) {
            return RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        return DeviceHelper.getInstance(getApplicationContext()).dp2px(context, configured);
    }
}
