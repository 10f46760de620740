/*
 * Builds a full-screen dialog in code: a vertical layout with a 48 dp toolbar on top and a WebView
 * that loads the given URL below it. The toolbar holds a back icon at the left and a title in the
 * centre. The title comes from the page once it has finished loading, and tapping the back icon
 * dismisses the dialog. Colours are passed as resource ids, and the back icon as either a drawable
 * or a drawable resource name.
 */
package cc.quicklogin.sdk.core;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.quicklogin.common.util.DeviceHelper;
import cc.quicklogin.common.util.ResourceUtils;

/**
 * Full-screen dialog showing an agreement page: a toolbar with a back icon and the page title,
 * and a WebView below it.
 */
public class WebPageDialog extends Dialog {

    public WebPageDialog(Activity activity, String url, int toolbarColor, String backImage, Drawable backDrawable,
                         int toolbarTextColor) {
        // A platform Material theme without an action bar, so only the toolbar built here is
        // shown.
        super(activity, android.R.style.Theme_Material_Light_NoActionBar);
        DeviceHelper deviceHelper = DeviceHelper.getInstance(activity.getApplicationContext());
        LinearLayout rootLayout = new LinearLayout(activity);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout toolbar = new RelativeLayout(activity);
        // toolbarColor is a colour resource id, not a colour value; the same holds for
        // toolbarTextColor.
        toolbar.setBackgroundColor(ResourceUtils.getColor(activity, toolbarColor));
        ImageView backView = new ImageView(activity);
        // A given drawable wins, and backImage is used only when backDrawable is null.
        if (backDrawable != null) {
            backView.setImageDrawable(backDrawable);
        } else {
            // The name is looked up among the host package's drawables; a name with no match gives
            // 0, and then no icon is shown.
            backView.setImageResource(activity.getResources().getIdentifier(backImage, "drawable", activity.getPackageName()));
        }
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog; no result is reported to the auth page.
                dismiss();
            }
        });
        RelativeLayout.LayoutParams backParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        backParam.addRule(RelativeLayout.CENTER_VERTICAL);
        // 12 dp from the left edge, which is 24 px at density 2.
        backParam.leftMargin = deviceHelper.dp2px(activity, 12);
        toolbar.addView(backView, backParam);

        final TextView titleView = new TextView(activity);
        // setTextSize(float) takes sp, so the title follows the user's font scale.
        titleView.setTextSize(17);
        titleView.setTextColor(ResourceUtils.getColor(activity, toolbarTextColor));
        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        toolbar.addView(titleView, titleParam);

        WebView webView = new WebView(activity);
        // The toolbar shows the page's own title once it has loaded.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                titleView.setText(view.getTitle());
            }
        });
        // The load starts before the dialog is shown, so the title may stay empty until
        // onPageFinished fires.
        webView.loadUrl(url);

        rootLayout.addView(toolbar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                deviceHelper.dp2px(activity, 48)));
        // In the vertical layout, MATCH_PARENT gives the WebView all the height left below the
        // toolbar.
        rootLayout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(rootLayout);
    }
}
