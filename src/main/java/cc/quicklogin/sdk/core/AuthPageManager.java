/*
 * Keeps the application context and the AuthOptions for the auth page in one process-wide
 * instance. getInstance returns null until init has run, and each init drops the options set
 * earlier.
 */
package cc.quicklogin.sdk.core;

import android.content.Context;

import cc.quicklogin.sdk.open.AuthOptions;

/**
 * Holds the application context and the AuthOptions the auth page is built from.
 */
public class AuthPageManager {

    private static volatile AuthPageManager instance;

    private final Context context;

    private AuthOptions authOptions;

    private AuthPageManager(Context context) {
        this.context = context;
    }

    /**
     * Creates the instance, replacing any earlier one, with the application context of ctx.
     */
    public static void init(Context ctx) {
        // Holds only the application context, so the instance never keeps an Activity alive.
        instance = new AuthPageManager(ctx.getApplicationContext());
    }

    public static AuthPageManager getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public AuthOptions getAuthOptions() {
        return authOptions;
    }

    public void setAuthOptions(AuthOptions authOptions) {
        this.authOptions = authOptions;
    }
}
