/*
 * Pairs a host view with the click listener that its clicks go to; both are fixed when the item is
 * built.
 */
package cc.quicklogin.sdk.core;

import android.view.View;

/**
 * A host view added to the auth page, with the listener its clicks are passed to.
 */
public class CustomViewItem {

    private final View view;

    private final View.OnClickListener listener;

    public CustomViewItem(View view, View.OnClickListener listener) {
        this.view = view;
        this.listener = listener;
    }

    public View getView() {
        return view;
    }

    public View.OnClickListener getListener() {
        return listener;
    }
}
