/*
 * Holds the settings for the login page, grouped by element: status and navigation bars,
 * background, toolbar and back icon, logo, number, slogan, login button, other-login link, privacy
 * checkbox and agreement text, a toast whose default text asks the user to agree to the terms
 * first, dialog geometry, a loading view and a list of custom views. Every field starts at the
 * default written at its declaration, and each has a getter plus a setter that stores the argument
 * unchanged and returns this, so settings chain in one expression. Nothing here checks ranges,
 * resolves resource ids or image names, or ties one field to another.
 */
package cc.quicklogin.sdk.open;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import cc.quicklogin.sdk.R;
import cc.quicklogin.sdk.core.CustomViewItem;

import java.util.List;

/**
 * Look and behaviour of the auth page. Colours are colour resource ids, images are drawable names,
 * and sizes and margins are in dp with Integer.MIN_VALUE meaning unset.
 */
public class AuthOptions {

    /**
     * Called when an agreement link is tapped, with the agreement's URL.
     */
    public interface AgreementListener {
        /**
         * Receives the tapped view and the agreement URL; the first, second and operator listener
         * fields all use this one shape, so a single implementation can be passed to all three and
         * tell them apart by the URL it gets.
         */
        void onClick(View view, String url);
    }

    /**
     * Starts true, while every other boolean in this class starts false through Java's default, so
     * on a fresh instance this is the only flag that is on.
     */
    private boolean lightStatusBar = true;
    /**
     * The default is one of the library's own colour resources; an id and an ARGB value are both
     * plain ints, so the compiler cannot catch a caller who passes a raw colour instead of an id.
     */
    private int statusBarColor = R.color.quick_login_status_bar;
    /**
     * Boxed and null by default, unlike statusBarColor, so "not set" stays distinct from every int
     * value; passing null to the setter returns it to that state.
     */
    private Integer navigationBarColor;
    /**
     * Same null-means-not-set scheme as navigationBarColor, held in its own field so the two can
     * be set independently.
     */
    private Integer navigationBarDividerColor;
    /**
     * The background can be given three ways, by this colour id, by backgroundDrawable or by
     * backgroundImage; all three keep their values at once and no setter clears the others, so any
     * precedence among them is up to whatever reads this object.
     */
    private int backgroundColor = R.color.quick_login_background;
    private Drawable backgroundDrawable;
    private String backgroundImage;
    /**
     * toolbarHidden and toolbarTransparent are separate flags and both may be true together, since
     * nothing here checks the combination.
     */
    private boolean toolbarHidden;
    private boolean toolbarTransparent;
    private int toolbarColor = R.color.quick_login_toolbar;
    /**
     * Defaults to the text for "one-tap login"; the setter accepts null and stores it as is.
     */
    private String toolbarText = "一键登录";
    private int toolbarTextSize = 17;
    private int toolbarTextColor = R.color.quick_login_toolbar_text;
    /**
     * Defaults to a drawable name bundled with the library; backDrawable is a second, independent
     * source for the same icon and stays null unless set.
     */
    private String backImage = "quick_login_back";
    private Drawable backDrawable;
    private boolean backHidden;
    /**
     * Width and height start at 24 and, together with the left and top margins, are the only
     * back-icon geometry not starting at Integer.MIN_VALUE.
     */
    private int backWidth = 24;
    private int backHeight = 24;
    // Set by default so the back icon sits in the toolbar; an unset top margin centres it vertically.
    private int backMarginLeft = 12;
    private int backMarginTop = 12;
    private int backMarginRight = Integer.MIN_VALUE;
    private int backMarginBottom = Integer.MIN_VALUE;
    /**
     * Unlike backImage there is no bundled default name, and logoDrawable is null as well, so a
     * fresh instance names no logo image at all.
     */
    private String logoImage;
    private Drawable logoDrawable;
    private boolean logoHidden;
    /**
     * Width and height start unset; 0 is stored as a real size, so to go back to unset after
     * setting one, pass Integer.MIN_VALUE again.
     */
    private int logoWidth = Integer.MIN_VALUE;
    private int logoHeight = Integer.MIN_VALUE;
    /**
     * Only top and bottom padding exist for the logo; there are no left or right padding fields.
     */
    private int logoPaddingTop = Integer.MIN_VALUE;
    private int logoPaddingBottom = Integer.MIN_VALUE;
    private int logoMarginLeft = Integer.MIN_VALUE;
    /**
     * Default top margins rise from element to element in this order: logo 20, number 100, slogan
     * 135, login button 170, other login 234, giving gaps of 80, 35, 35 and 64; changing one
     * default may mean moving the later ones to keep that order.
     */
    private int logoMarginTop = 20;
    private int logoMarginRight = Integer.MIN_VALUE;
    private int logoMarginBottom = Integer.MIN_VALUE;
    private int numberColor = R.color.quick_login_number;
    /**
     * The text sizes for number, slogan, login button, other-login link and privacy text all start
     * unset, while toolbarTextSize alone has a default, 17.
     */
    private int numberSize = Integer.MIN_VALUE;
    private int numberWidth = Integer.MIN_VALUE;
    private int numberHeight = Integer.MIN_VALUE;
    private int numberMarginLeft = Integer.MIN_VALUE;
    private int numberMarginTop = 100;
    private int numberMarginRight = Integer.MIN_VALUE;
    private int numberMarginBottom = Integer.MIN_VALUE;
    private int sloganColor = R.color.quick_login_slogan;
    private int sloganSize = Integer.MIN_VALUE;
    /**
     * Boxed and null by default, so 0 can be stored as an explicit value and still be told apart
     * from "not set".
     */
    private Integer sloganPaintFlags;
    private int sloganMarginLeft = Integer.MIN_VALUE;
    /**
     * sloganMarginTop at 135 sits 35 below numberMarginTop at 100 and 35 above
     * loginButtonMarginTop at 170.
     */
    private int sloganMarginTop = 135;
    private int sloganMarginRight = Integer.MIN_VALUE;
    private int sloganMarginBottom = Integer.MIN_VALUE;
    /**
     * Defaults to the text for "one-tap login with this phone number".
     */
    private String loginButtonText = "本机号码一键登录";
    private int loginButtonTextColor = R.color.quick_login_login_button_text;
    private int loginButtonTextSize = Integer.MIN_VALUE;
    /**
     * The button starts with a bundled drawable name rather than a colour; loginButtonDrawable
     * stays null alongside it unless set, and both are kept if both are set.
     */
    private String loginButtonImage = "quick_login_login_btn_bg";
    private Drawable loginButtonDrawable;
    private int loginButtonWidth = Integer.MIN_VALUE;
    private int loginButtonHeight = Integer.MIN_VALUE;
    /**
     * Left and right margins of 30 equal privacyMarginLeft and privacyMarginRight, so by default
     * the login button and the privacy text share the same horizontal insets, while
     * loginButtonWidth stays unset.
     */
    private int loginButtonMarginLeft = 30;
    private int loginButtonMarginTop = 170;
    private int loginButtonMarginRight = 30;
    private int loginButtonMarginBottom = Integer.MIN_VALUE;
    /**
     * Null by default; the listener is kept by reference, and passing null later clears it.
     */
    private View.OnClickListener loginClickListener;
    /**
     * Defaults to the text for "log in another way".
     */
    private String otherLoginText = "其他方式登录";
    private int otherLoginTextColor = R.color.quick_login_other_login_text;
    private int otherLoginTextSize = Integer.MIN_VALUE;
    private boolean otherLoginHidden;
    private int otherLoginMarginLeft = Integer.MIN_VALUE;
    /**
     * otherLoginMarginTop at 234 is 64 below the login button's default top margin of 170.
     */
    private int otherLoginMarginTop = 234;
    private int otherLoginMarginRight = Integer.MIN_VALUE;
    private int otherLoginMarginBottom = Integer.MIN_VALUE;
    /**
     * Null by default and independent of otherLoginHidden, so a listener may be stored even while
     * that element is marked hidden.
     */
    private View.OnClickListener otherLoginClickListener;
    /**
     * Defaults to a drawable name bundled with the library; unlike the back icon, logo and login
     * button, the checkbox has no Drawable field, only this name.
     */
    private String checkBoxImage = "quick_login_checkbox";
    private boolean checkBoxHidden;
    private boolean checkBoxAlignBottom;
    /**
     * Starts false and is not tied to checkBoxHidden, so the box can be marked hidden and checked
     * at the same time.
     */
    private boolean privacyChecked;
    /**
     * The privacy wording is held as separate pieces: privacyPrefix, privacySuffix and, for each
     * of two agreements, a prefix, a name and a URL; the default prefix reads "logging in means
     * agreeing to" and each agreement prefix reads "and".
     */
    private String privacyPrefix = "登录即同意";
    private String privacySuffix = "";
    private String firstAgreementPrefix = "和";
    /**
     * Name and URL start as empty strings rather than null, so no agreement name or link is
     * present until the caller sets one.
     */
    private String firstAgreementName = "";
    private String firstAgreementUrl = "";
    private AgreementListener firstAgreementListener;
    private String secondAgreementPrefix = "和";
    private String secondAgreementName = "";
    private String secondAgreementUrl = "";
    private AgreementListener secondAgreementListener;
    /**
     * A third listener with no matching name, URL or prefix field in this class, unlike the first
     * and second agreements.
     */
    private AgreementListener operatorAgreementListener;
    /**
     * Starts false and is stored apart from the three agreement listeners, so setting a listener
     * does not turn this flag on.
     */
    private boolean agreementClickIntercepted;
    /**
     * Plain privacy text and link text take separate colour ids, so links can be coloured apart
     * from the surrounding wording.
     */
    private int privacyTextColor = R.color.quick_login_privacy_text;
    private int privacyLinkColor = R.color.quick_login_privacy_link;
    private int privacyTextSize = Integer.MIN_VALUE;
    private boolean privacyTextGravityLeft;
    private int privacyMarginLeft = 30;
    /**
     * Top is unset and bottom is 30, the reverse of the logo, number, slogan, login button and
     * other-login entries, which all set a top margin and leave bottom unset.
     */
    private int privacyMarginTop = Integer.MIN_VALUE;
    private int privacyMarginRight = 30;
    private int privacyMarginBottom = 30;
    /**
     * Defaults to the text for "please agree to the terms first".
     */
    private String toastText = "请先同意条款";
    /**
     * Has no initializer, so it starts at Java's int default, 0.
     */
    private int toastDuration;
    /**
     * Null by default, so Gravity.NO_GRAVITY, which is 0, can still be set on purpose and told
     * apart from "not set".
     */
    private Integer toastGravity;
    private int toastOffsetX;
    private int toastOffsetY;
    /**
     * Horizontal margin starts null but vertical starts at 0f, so on a fresh instance only the
     * vertical margin is non-null.
     */
    private Float toastHorizontalMargin;
    private Float toastVerticalMargin = 0f;
    /**
     * False by default; the dialog width, height, offsets, gravity and dim amount below are stored
     * whether or not this flag is set.
     */
    private boolean dialogMode;
    /**
     * Width and height start unset; any other int, including 0 or a negative number, is kept as
     * given.
     */
    private int dialogWidth = Integer.MIN_VALUE;
    private int dialogHeight = Integer.MIN_VALUE;
    /**
     * Offsets default to 0, not Integer.MIN_VALUE, so they have no unset state: 0 is both the
     * default and an explicit "no offset".
     */
    private int dialogOffsetX;
    private int dialogOffsetY;
    /**
     * Holds an Android Gravity int, so combined bits such as Gravity.TOP | Gravity.END go in
     * through one setter call; the default is Gravity.CENTER.
     */
    private int dialogGravity = Gravity.CENTER;
    /**
     * Defaults to 0.5f and is not clamped by the setter, so a value outside 0 to 1 is stored as
     * passed.
     */
    private float dialogDimAmount = 0.5f;
    /**
     * Null by default; the View is kept by reference, so getLoadingView returns the same object
     * that was set.
     */
    private View loadingView;
    /**
     * Null by default rather than an empty list, so code reading it must handle null.
     */
    private List<CustomViewItem> customViews;

    public boolean isLightStatusBar() {
        return lightStatusBar;
    }

    /**
     * Like every setter here it returns this, so calls chain: new
     * AuthOptions().setLightStatusBar(false).setDialogMode(true) sets both in one expression.
     */
    public AuthOptions setLightStatusBar(boolean lightStatusBar) {
        this.lightStatusBar = lightStatusBar;
        return this;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public AuthOptions setStatusBarColor(int statusBarColor) {
        this.statusBarColor = statusBarColor;
        return this;
    }

    public Integer getNavigationBarColor() {
        return navigationBarColor;
    }

    /**
     * Accepts null, which puts the colour back to its not-set default.
     */
    public AuthOptions setNavigationBarColor(Integer navigationBarColor) {
        this.navigationBarColor = navigationBarColor;
        return this;
    }

    public Integer getNavigationBarDividerColor() {
        return navigationBarDividerColor;
    }

    public AuthOptions setNavigationBarDividerColor(Integer navigationBarDividerColor) {
        this.navigationBarDividerColor = navigationBarDividerColor;
        return this;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public AuthOptions setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public Drawable getBackgroundDrawable() {
        return backgroundDrawable;
    }

    public AuthOptions setBackgroundDrawable(Drawable backgroundDrawable) {
        this.backgroundDrawable = backgroundDrawable;
        return this;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    /**
     * Stores the name only; it does not touch backgroundColor or backgroundDrawable.
     */
    public AuthOptions setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
        return this;
    }

    public boolean isToolbarHidden() {
        return toolbarHidden;
    }

    public AuthOptions setToolbarHidden(boolean toolbarHidden) {
        this.toolbarHidden = toolbarHidden;
        return this;
    }

    public boolean isToolbarTransparent() {
        return toolbarTransparent;
    }

    public AuthOptions setToolbarTransparent(boolean toolbarTransparent) {
        this.toolbarTransparent = toolbarTransparent;
        return this;
    }

    public int getToolbarColor() {
        return toolbarColor;
    }

    public AuthOptions setToolbarColor(int toolbarColor) {
        this.toolbarColor = toolbarColor;
        return this;
    }

    public String getToolbarText() {
        return toolbarText;
    }

    public AuthOptions setToolbarText(String toolbarText) {
        this.toolbarText = toolbarText;
        return this;
    }

    public int getToolbarTextSize() {
        return toolbarTextSize;
    }

    public AuthOptions setToolbarTextSize(int toolbarTextSize) {
        this.toolbarTextSize = toolbarTextSize;
        return this;
    }

    public int getToolbarTextColor() {
        return toolbarTextColor;
    }

    public AuthOptions setToolbarTextColor(int toolbarTextColor) {
        this.toolbarTextColor = toolbarTextColor;
        return this;
    }

    public String getBackImage() {
        return backImage;
    }

    /**
     * Overwrites the bundled default name; passing null leaves no back-icon name, while
     * backDrawable keeps whatever it holds.
     */
    public AuthOptions setBackImage(String backImage) {
        this.backImage = backImage;
        return this;
    }

    public Drawable getBackDrawable() {
        return backDrawable;
    }

    public AuthOptions setBackDrawable(Drawable backDrawable) {
        this.backDrawable = backDrawable;
        return this;
    }

    public boolean isBackHidden() {
        return backHidden;
    }

    public AuthOptions setBackHidden(boolean backHidden) {
        this.backHidden = backHidden;
        return this;
    }

    public int getBackWidth() {
        return backWidth;
    }

    public AuthOptions setBackWidth(int backWidth) {
        this.backWidth = backWidth;
        return this;
    }

    public int getBackHeight() {
        return backHeight;
    }

    public AuthOptions setBackHeight(int backHeight) {
        this.backHeight = backHeight;
        return this;
    }

    public int getBackMarginLeft() {
        return backMarginLeft;
    }

    public AuthOptions setBackMarginLeft(int backMarginLeft) {
        this.backMarginLeft = backMarginLeft;
        return this;
    }

    public int getBackMarginTop() {
        return backMarginTop;
    }

    /**
     * Overwrites the default of 12; passing Integer.MIN_VALUE makes the top margin unset.
     */
    public AuthOptions setBackMarginTop(int backMarginTop) {
        this.backMarginTop = backMarginTop;
        return this;
    }

    public int getBackMarginRight() {
        return backMarginRight;
    }

    public AuthOptions setBackMarginRight(int backMarginRight) {
        this.backMarginRight = backMarginRight;
        return this;
    }

    public int getBackMarginBottom() {
        return backMarginBottom;
    }

    public AuthOptions setBackMarginBottom(int backMarginBottom) {
        this.backMarginBottom = backMarginBottom;
        return this;
    }

    public String getLogoImage() {
        return logoImage;
    }

    public AuthOptions setLogoImage(String logoImage) {
        this.logoImage = logoImage;
        return this;
    }

    public Drawable getLogoDrawable() {
        return logoDrawable;
    }

    public AuthOptions setLogoDrawable(Drawable logoDrawable) {
        this.logoDrawable = logoDrawable;
        return this;
    }

    public boolean isLogoHidden() {
        return logoHidden;
    }

    public AuthOptions setLogoHidden(boolean logoHidden) {
        this.logoHidden = logoHidden;
        return this;
    }

    public int getLogoWidth() {
        return logoWidth;
    }

    /**
     * Stores any int; Integer.MIN_VALUE restores the unset default, while 0 is a real width.
     */
    public AuthOptions setLogoWidth(int logoWidth) {
        this.logoWidth = logoWidth;
        return this;
    }

    public int getLogoHeight() {
        return logoHeight;
    }

    public AuthOptions setLogoHeight(int logoHeight) {
        this.logoHeight = logoHeight;
        return this;
    }

    public int getLogoPaddingTop() {
        return logoPaddingTop;
    }

    public AuthOptions setLogoPaddingTop(int logoPaddingTop) {
        this.logoPaddingTop = logoPaddingTop;
        return this;
    }

    public int getLogoPaddingBottom() {
        return logoPaddingBottom;
    }

    public AuthOptions setLogoPaddingBottom(int logoPaddingBottom) {
        this.logoPaddingBottom = logoPaddingBottom;
        return this;
    }

    public int getLogoMarginLeft() {
        return logoMarginLeft;
    }

    public AuthOptions setLogoMarginLeft(int logoMarginLeft) {
        this.logoMarginLeft = logoMarginLeft;
        return this;
    }

    public int getLogoMarginTop() {
        return logoMarginTop;
    }

    public AuthOptions setLogoMarginTop(int logoMarginTop) {
        this.logoMarginTop = logoMarginTop;
        return this;
    }

    public int getLogoMarginRight() {
        return logoMarginRight;
    }

    public AuthOptions setLogoMarginRight(int logoMarginRight) {
        this.logoMarginRight = logoMarginRight;
        return this;
    }

    public int getLogoMarginBottom() {
        return logoMarginBottom;
    }

    public AuthOptions setLogoMarginBottom(int logoMarginBottom) {
        this.logoMarginBottom = logoMarginBottom;
        return this;
    }

    public int getNumberColor() {
        return numberColor;
    }

    public AuthOptions setNumberColor(int numberColor) {
        this.numberColor = numberColor;
        return this;
    }

    public int getNumberSize() {
        return numberSize;
    }

    /**
     * No conversion is made; the value is kept exactly as passed.
     */
    public AuthOptions setNumberSize(int numberSize) {
        this.numberSize = numberSize;
        return this;
    }

    public int getNumberWidth() {
        return numberWidth;
    }

    public AuthOptions setNumberWidth(int numberWidth) {
        this.numberWidth = numberWidth;
        return this;
    }

    public int getNumberHeight() {
        return numberHeight;
    }

    public AuthOptions setNumberHeight(int numberHeight) {
        this.numberHeight = numberHeight;
        return this;
    }

    public int getNumberMarginLeft() {
        return numberMarginLeft;
    }

    public AuthOptions setNumberMarginLeft(int numberMarginLeft) {
        this.numberMarginLeft = numberMarginLeft;
        return this;
    }

    public int getNumberMarginTop() {
        return numberMarginTop;
    }

    public AuthOptions setNumberMarginTop(int numberMarginTop) {
        this.numberMarginTop = numberMarginTop;
        return this;
    }

    public int getNumberMarginRight() {
        return numberMarginRight;
    }

    public AuthOptions setNumberMarginRight(int numberMarginRight) {
        this.numberMarginRight = numberMarginRight;
        return this;
    }

    public int getNumberMarginBottom() {
        return numberMarginBottom;
    }

    public AuthOptions setNumberMarginBottom(int numberMarginBottom) {
        this.numberMarginBottom = numberMarginBottom;
        return this;
    }

    public int getSloganColor() {
        return sloganColor;
    }

    public AuthOptions setSloganColor(int sloganColor) {
        this.sloganColor = sloganColor;
        return this;
    }

    public int getSloganSize() {
        return sloganSize;
    }

    public AuthOptions setSloganSize(int sloganSize) {
        this.sloganSize = sloganSize;
        return this;
    }

    public Integer getSloganPaintFlags() {
        return sloganPaintFlags;
    }

    /**
     * Accepts null to return to not set, or any Integer, with no check on which bits are present.
     */
    public AuthOptions setSloganPaintFlags(Integer sloganPaintFlags) {
        this.sloganPaintFlags = sloganPaintFlags;
        return this;
    }

    public int getSloganMarginLeft() {
        return sloganMarginLeft;
    }

    public AuthOptions setSloganMarginLeft(int sloganMarginLeft) {
        this.sloganMarginLeft = sloganMarginLeft;
        return this;
    }

    public int getSloganMarginTop() {
        return sloganMarginTop;
    }

    public AuthOptions setSloganMarginTop(int sloganMarginTop) {
        this.sloganMarginTop = sloganMarginTop;
        return this;
    }

    public int getSloganMarginRight() {
        return sloganMarginRight;
    }

    public AuthOptions setSloganMarginRight(int sloganMarginRight) {
        this.sloganMarginRight = sloganMarginRight;
        return this;
    }

    public int getSloganMarginBottom() {
        return sloganMarginBottom;
    }

    public AuthOptions setSloganMarginBottom(int sloganMarginBottom) {
        this.sloganMarginBottom = sloganMarginBottom;
        return this;
    }

    public String getLoginButtonText() {
        return loginButtonText;
    }

    public AuthOptions setLoginButtonText(String loginButtonText) {
        this.loginButtonText = loginButtonText;
        return this;
    }

    public int getLoginButtonTextColor() {
        return loginButtonTextColor;
    }

    public AuthOptions setLoginButtonTextColor(int loginButtonTextColor) {
        this.loginButtonTextColor = loginButtonTextColor;
        return this;
    }

    public int getLoginButtonTextSize() {
        return loginButtonTextSize;
    }

    public AuthOptions setLoginButtonTextSize(int loginButtonTextSize) {
        this.loginButtonTextSize = loginButtonTextSize;
        return this;
    }

    public String getLoginButtonImage() {
        return loginButtonImage;
    }

    /**
     * Replaces the bundled default name; loginButtonDrawable keeps its own value and is not
     * cleared.
     */
    public AuthOptions setLoginButtonImage(String loginButtonImage) {
        this.loginButtonImage = loginButtonImage;
        return this;
    }

    public Drawable getLoginButtonDrawable() {
        return loginButtonDrawable;
    }

    public AuthOptions setLoginButtonDrawable(Drawable loginButtonDrawable) {
        this.loginButtonDrawable = loginButtonDrawable;
        return this;
    }

    public int getLoginButtonWidth() {
        return loginButtonWidth;
    }

    public AuthOptions setLoginButtonWidth(int loginButtonWidth) {
        this.loginButtonWidth = loginButtonWidth;
        return this;
    }

    public int getLoginButtonHeight() {
        return loginButtonHeight;
    }

    public AuthOptions setLoginButtonHeight(int loginButtonHeight) {
        this.loginButtonHeight = loginButtonHeight;
        return this;
    }

    public int getLoginButtonMarginLeft() {
        return loginButtonMarginLeft;
    }

    public AuthOptions setLoginButtonMarginLeft(int loginButtonMarginLeft) {
        this.loginButtonMarginLeft = loginButtonMarginLeft;
        return this;
    }

    public int getLoginButtonMarginTop() {
        return loginButtonMarginTop;
    }

    public AuthOptions setLoginButtonMarginTop(int loginButtonMarginTop) {
        this.loginButtonMarginTop = loginButtonMarginTop;
        return this;
    }

    public int getLoginButtonMarginRight() {
        return loginButtonMarginRight;
    }

    public AuthOptions setLoginButtonMarginRight(int loginButtonMarginRight) {
        this.loginButtonMarginRight = loginButtonMarginRight;
        return this;
    }

    public int getLoginButtonMarginBottom() {
        return loginButtonMarginBottom;
    }

    public AuthOptions setLoginButtonMarginBottom(int loginButtonMarginBottom) {
        this.loginButtonMarginBottom = loginButtonMarginBottom;
        return this;
    }

    public View.OnClickListener getLoginClickListener() {
        return loginClickListener;
    }

    /**
     * Passing null clears any listener set earlier.
     */
    public AuthOptions setLoginClickListener(View.OnClickListener loginClickListener) {
        this.loginClickListener = loginClickListener;
        return this;
    }

    public String getOtherLoginText() {
        return otherLoginText;
    }

    public AuthOptions setOtherLoginText(String otherLoginText) {
        this.otherLoginText = otherLoginText;
        return this;
    }

    public int getOtherLoginTextColor() {
        return otherLoginTextColor;
    }

    public AuthOptions setOtherLoginTextColor(int otherLoginTextColor) {
        this.otherLoginTextColor = otherLoginTextColor;
        return this;
    }

    public int getOtherLoginTextSize() {
        return otherLoginTextSize;
    }

    public AuthOptions setOtherLoginTextSize(int otherLoginTextSize) {
        this.otherLoginTextSize = otherLoginTextSize;
        return this;
    }

    public boolean isOtherLoginHidden() {
        return otherLoginHidden;
    }

    public AuthOptions setOtherLoginHidden(boolean otherLoginHidden) {
        this.otherLoginHidden = otherLoginHidden;
        return this;
    }

    public int getOtherLoginMarginLeft() {
        return otherLoginMarginLeft;
    }

    public AuthOptions setOtherLoginMarginLeft(int otherLoginMarginLeft) {
        this.otherLoginMarginLeft = otherLoginMarginLeft;
        return this;
    }

    public int getOtherLoginMarginTop() {
        return otherLoginMarginTop;
    }

    public AuthOptions setOtherLoginMarginTop(int otherLoginMarginTop) {
        this.otherLoginMarginTop = otherLoginMarginTop;
        return this;
    }

    public int getOtherLoginMarginRight() {
        return otherLoginMarginRight;
    }

    public AuthOptions setOtherLoginMarginRight(int otherLoginMarginRight) {
        this.otherLoginMarginRight = otherLoginMarginRight;
        return this;
    }

    public int getOtherLoginMarginBottom() {
        return otherLoginMarginBottom;
    }

    public AuthOptions setOtherLoginMarginBottom(int otherLoginMarginBottom) {
        this.otherLoginMarginBottom = otherLoginMarginBottom;
        return this;
    }

    public View.OnClickListener getOtherLoginClickListener() {
        return otherLoginClickListener;
    }

    public AuthOptions setOtherLoginClickListener(View.OnClickListener otherLoginClickListener) {
        this.otherLoginClickListener = otherLoginClickListener;
        return this;
    }

    public String getCheckBoxImage() {
        return checkBoxImage;
    }

    public AuthOptions setCheckBoxImage(String checkBoxImage) {
        this.checkBoxImage = checkBoxImage;
        return this;
    }

    public boolean isCheckBoxHidden() {
        return checkBoxHidden;
    }

    public AuthOptions setCheckBoxHidden(boolean checkBoxHidden) {
        this.checkBoxHidden = checkBoxHidden;
        return this;
    }

    public boolean isCheckBoxAlignBottom() {
        return checkBoxAlignBottom;
    }

    public AuthOptions setCheckBoxAlignBottom(boolean checkBoxAlignBottom) {
        this.checkBoxAlignBottom = checkBoxAlignBottom;
        return this;
    }

    public boolean isPrivacyChecked() {
        return privacyChecked;
    }

    /**
     * Changes only this stored flag; checkBoxHidden and checkBoxImage keep their values.
     */
    public AuthOptions setPrivacyChecked(boolean privacyChecked) {
        this.privacyChecked = privacyChecked;
        return this;
    }

    public String getPrivacyPrefix() {
        return privacyPrefix;
    }

    public AuthOptions setPrivacyPrefix(String privacyPrefix) {
        this.privacyPrefix = privacyPrefix;
        return this;
    }

    public String getPrivacySuffix() {
        return privacySuffix;
    }

    public AuthOptions setPrivacySuffix(String privacySuffix) {
        this.privacySuffix = privacySuffix;
        return this;
    }

    public String getFirstAgreementPrefix() {
        return firstAgreementPrefix;
    }

    public AuthOptions setFirstAgreementPrefix(String firstAgreementPrefix) {
        this.firstAgreementPrefix = firstAgreementPrefix;
        return this;
    }

    public String getFirstAgreementName() {
        return firstAgreementName;
    }

    public AuthOptions setFirstAgreementName(String firstAgreementName) {
        this.firstAgreementName = firstAgreementName;
        return this;
    }

    public String getFirstAgreementUrl() {
        return firstAgreementUrl;
    }

    /**
     * Stored as given with no URL check; null replaces the empty-string default.
     */
    public AuthOptions setFirstAgreementUrl(String firstAgreementUrl) {
        this.firstAgreementUrl = firstAgreementUrl;
        return this;
    }

    public AgreementListener getFirstAgreementListener() {
        return firstAgreementListener;
    }

    public AuthOptions setFirstAgreementListener(AgreementListener firstAgreementListener) {
        this.firstAgreementListener = firstAgreementListener;
        return this;
    }

    public String getSecondAgreementPrefix() {
        return secondAgreementPrefix;
    }

    public AuthOptions setSecondAgreementPrefix(String secondAgreementPrefix) {
        this.secondAgreementPrefix = secondAgreementPrefix;
        return this;
    }

    public String getSecondAgreementName() {
        return secondAgreementName;
    }

    public AuthOptions setSecondAgreementName(String secondAgreementName) {
        this.secondAgreementName = secondAgreementName;
        return this;
    }

    public String getSecondAgreementUrl() {
        return secondAgreementUrl;
    }

    public AuthOptions setSecondAgreementUrl(String secondAgreementUrl) {
        this.secondAgreementUrl = secondAgreementUrl;
        return this;
    }

    public AgreementListener getSecondAgreementListener() {
        return secondAgreementListener;
    }

    public AuthOptions setSecondAgreementListener(AgreementListener secondAgreementListener) {
        this.secondAgreementListener = secondAgreementListener;
        return this;
    }

    public AgreementListener getOperatorAgreementListener() {
        return operatorAgreementListener;
    }

    /**
     * The listener gets a URL on each call even though this class keeps no operator agreement URL
     * itself.
     */
    public AuthOptions setOperatorAgreementListener(AgreementListener operatorAgreementListener) {
        this.operatorAgreementListener = operatorAgreementListener;
        return this;
    }

    public boolean isAgreementClickIntercepted() {
        return agreementClickIntercepted;
    }

    /**
     * Sets only this flag; the listeners stay as they were.
     */
    public AuthOptions setAgreementClickIntercepted(boolean agreementClickIntercepted) {
        this.agreementClickIntercepted = agreementClickIntercepted;
        return this;
    }

    public int getPrivacyTextColor() {
        return privacyTextColor;
    }

    public AuthOptions setPrivacyTextColor(int privacyTextColor) {
        this.privacyTextColor = privacyTextColor;
        return this;
    }

    public int getPrivacyLinkColor() {
        return privacyLinkColor;
    }

    public AuthOptions setPrivacyLinkColor(int privacyLinkColor) {
        this.privacyLinkColor = privacyLinkColor;
        return this;
    }

    public int getPrivacyTextSize() {
        return privacyTextSize;
    }

    /**
     * Integer.MIN_VALUE restores the unset default; 0 and negative sizes are stored as given.
     */
    public AuthOptions setPrivacyTextSize(int privacyTextSize) {
        this.privacyTextSize = privacyTextSize;
        return this;
    }

    public boolean isPrivacyTextGravityLeft() {
        return privacyTextGravityLeft;
    }

    public AuthOptions setPrivacyTextGravityLeft(boolean privacyTextGravityLeft) {
        this.privacyTextGravityLeft = privacyTextGravityLeft;
        return this;
    }

    public int getPrivacyMarginLeft() {
        return privacyMarginLeft;
    }

    public AuthOptions setPrivacyMarginLeft(int privacyMarginLeft) {
        this.privacyMarginLeft = privacyMarginLeft;
        return this;
    }

    public int getPrivacyMarginTop() {
        return privacyMarginTop;
    }

    /**
     * Passing a value here gives the privacy text a top margin in addition to the default bottom
     * margin of 30, since setting one does not clear the other.
     */
    public AuthOptions setPrivacyMarginTop(int privacyMarginTop) {
        this.privacyMarginTop = privacyMarginTop;
        return this;
    }

    public int getPrivacyMarginRight() {
        return privacyMarginRight;
    }

    public AuthOptions setPrivacyMarginRight(int privacyMarginRight) {
        this.privacyMarginRight = privacyMarginRight;
        return this;
    }

    public int getPrivacyMarginBottom() {
        return privacyMarginBottom;
    }

    public AuthOptions setPrivacyMarginBottom(int privacyMarginBottom) {
        this.privacyMarginBottom = privacyMarginBottom;
        return this;
    }

    public String getToastText() {
        return toastText;
    }

    public AuthOptions setToastText(String toastText) {
        this.toastText = toastText;
        return this;
    }

    public int getToastDuration() {
        return toastDuration;
    }

    public AuthOptions setToastDuration(int toastDuration) {
        this.toastDuration = toastDuration;
        return this;
    }

    public Integer getToastGravity() {
        return toastGravity;
    }

    /**
     * Accepts null to return to not set; Gravity.NO_GRAVITY (0) is stored as a real value.
     */
    public AuthOptions setToastGravity(Integer toastGravity) {
        this.toastGravity = toastGravity;
        return this;
    }

    public int getToastOffsetX() {
        return toastOffsetX;
    }

    public AuthOptions setToastOffsetX(int toastOffsetX) {
        this.toastOffsetX = toastOffsetX;
        return this;
    }

    public int getToastOffsetY() {
        return toastOffsetY;
    }

    public AuthOptions setToastOffsetY(int toastOffsetY) {
        this.toastOffsetY = toastOffsetY;
        return this;
    }

    public Float getToastHorizontalMargin() {
        return toastHorizontalMargin;
    }

    /**
     * Null returns it to not set; a Float is stored without range checks.
     */
    public AuthOptions setToastHorizontalMargin(Float toastHorizontalMargin) {
        this.toastHorizontalMargin = toastHorizontalMargin;
        return this;
    }

    public Float getToastVerticalMargin() {
        return toastVerticalMargin;
    }

    /**
     * Passing null replaces the 0f default, giving the vertical margin the same unset state the
     * horizontal one starts with.
     */
    public AuthOptions setToastVerticalMargin(Float toastVerticalMargin) {
        this.toastVerticalMargin = toastVerticalMargin;
        return this;
    }

    public boolean isDialogMode() {
        return dialogMode;
    }

    public AuthOptions setDialogMode(boolean dialogMode) {
        this.dialogMode = dialogMode;
        return this;
    }

    public int getDialogWidth() {
        return dialogWidth;
    }

    /**
     * Integer.MIN_VALUE restores the unset default; the value is stored even when dialogMode is
     * false.
     */
    public AuthOptions setDialogWidth(int dialogWidth) {
        this.dialogWidth = dialogWidth;
        return this;
    }

    public int getDialogHeight() {
        return dialogHeight;
    }

    public AuthOptions setDialogHeight(int dialogHeight) {
        this.dialogHeight = dialogHeight;
        return this;
    }

    public int getDialogOffsetX() {
        return dialogOffsetX;
    }

    public AuthOptions setDialogOffsetX(int dialogOffsetX) {
        this.dialogOffsetX = dialogOffsetX;
        return this;
    }

    public int getDialogOffsetY() {
        return dialogOffsetY;
    }

    public AuthOptions setDialogOffsetY(int dialogOffsetY) {
        this.dialogOffsetY = dialogOffsetY;
        return this;
    }

    public int getDialogGravity() {
        return dialogGravity;
    }

    public AuthOptions setDialogGravity(int dialogGravity) {
        this.dialogGravity = dialogGravity;
        return this;
    }

    public float getDialogDimAmount() {
        return dialogDimAmount;
    }

    /**
     * No clamping: 1.5f or -1f would be stored as passed.
     */
    public AuthOptions setDialogDimAmount(float dialogDimAmount) {
        this.dialogDimAmount = dialogDimAmount;
        return this;
    }

    public View getLoadingView() {
        return loadingView;
    }

    /**
     * Keeps the given View itself; null clears it.
     */
    public AuthOptions setLoadingView(View loadingView) {
        this.loadingView = loadingView;
        return this;
    }

    public List<CustomViewItem> getCustomViews() {
        return customViews;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getCustomViews; null is accepted and restores the default.
     */
    public AuthOptions setCustomViews(List<CustomViewItem> customViews) {
        this.customViews = customViews;
        return this;
    }
}
