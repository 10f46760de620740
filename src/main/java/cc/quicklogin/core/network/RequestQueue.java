/*
 * Runs Request objects away from the caller's thread. Each request runs either after earlier ones
 * on a single background worker, or at once on a new thread. The paths of queued and running
 * requests are tracked so that isPending can answer for a path. One queue per application context.
 */
package cc.quicklogin.core.network;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求队列，每个应用一个。请求在后台线程执行。
 */
public class RequestQueue {

    private static RequestQueue instance;

    private final Context context;
    /**
     * A single worker, so enqueued requests run one at a time in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * 排队或执行中的请求路径
     */
    private final List<String> pendingPaths = Collections.synchronizedList(new ArrayList<String>());

    private RequestQueue(Context context) {
        this.context = context;
    }

    public static synchronized RequestQueue getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new RequestQueue(appContext);
        }
        return instance;
    }

    /**
     * 排在队列中依次执行
     */
    public void enqueue(Request request) {
        submit(request, false);
    }

    /**
     * @param immediate 为 true 时立即在独立线程执行，不排在其他请求之后
     */
    public void submit(final Request request, boolean immediate) {
        // Added before scheduling, so isPending is true at once; with two requests on the same
        // path, each removes only one entry, and isPending stays true until both finish.
        pendingPaths.add(request.getPath());
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    request.run();
                } finally {
                    // In finally, so a request that throws still clears its path.
                    pendingPaths.remove(request.getPath());
                }
            }
        };
        if (immediate) {
            new Thread(task).start();
        } else {
            executor.execute(task);
        }
    }

    public boolean isPending(String path) {
        return pendingPaths.contains(path);
    }
}
