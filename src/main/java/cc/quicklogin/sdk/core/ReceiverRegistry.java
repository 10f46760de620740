/*
 * Keeps BroadcastReceivers with their IntentFilters and delivers intents to them directly, without
 * the system broadcast service. Registration and removal are synchronized. sendBroadcast copies
 * the map under the lock and then calls the matching receivers outside it, in registration order,
 * on the sender's thread. One registry per application context; a new context starts with an empty
 * registry.
 */
package cc.quicklogin.sdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-app broadcasts between the SDK and its auth page. Intents are delivered synchronously on the
 * sender's thread to the registered receivers whose filter matches, and never leave the app.
 */
public class ReceiverRegistry {

    private static ReceiverRegistry instance;

    private final Context appContext;

    /**
     * Keeps registration order; registering a receiver again replaces its filter but keeps its
     * first position.
     */
    private final Map<BroadcastReceiver, IntentFilter> receivers = new LinkedHashMap<>();

    private ReceiverRegistry(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * One registry per application context; a different application context gets a new one.
     */
    public static synchronized ReceiverRegistry getInstance(Context ctx) {
        Context appContext = ctx.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new ReceiverRegistry(appContext);
        }
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.put(receiver, filter);
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        receivers.remove(receiver);
    }

    public void sendBroadcast(Intent intent) {
        // A copy is iterated so receivers may register or unregister while handling the intent.
        List<Map.Entry<BroadcastReceiver, IntentFilter>> targets;
        synchronized (this) {
            targets = new ArrayList<>(receivers.entrySet());
        }
        for (Map.Entry<BroadcastReceiver, IntentFilter> target : targets) {
            // match returns a negative value when the intent does not fit; the content resolver
            // lets data types be checked, and the last argument is the log tag.
            if (target.getValue().match(appContext.getContentResolver(), intent, false, "ReceiverRegistry") >= 0) {
                // Receivers get the application context; a receiver removed during this loop still
                // gets the current intent if it was in the copy.
                target.getKey().onReceive(appContext, intent);
            }
        }
    }
}
