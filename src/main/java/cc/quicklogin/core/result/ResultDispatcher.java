/*
 * Passes SDK-wide results to every registered Receiver. Delivery is synchronous, on the
 * dispatching thread, in registration order. Registering the same receiver twice has no effect,
 * and the copy-on-write set lets receivers register while a dispatch is running.
 */
package cc.quicklogin.core.result;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 把关系整个 SDK、而不只是某一个请求回调的结果（如 AUTH_RETRY、FATAL_ERROR）分发给已注册的接收者
 */
public class ResultDispatcher {

    /**
     * 结果接收者
     */
    public interface Receiver {
        void onResult(ErrorResult result);
    }

    private static final ResultDispatcher instance = new ResultDispatcher();

    private final Set<Receiver> receivers = new CopyOnWriteArraySet<>();

    public static ResultDispatcher getInstance() {
        return instance;
    }

    public void register(Receiver receiver) {
        receivers.add(receiver);
    }

    public void dispatch(ErrorResult result) {
        for (Receiver receiver : receivers) {
            receiver.onResult(result);
        }
    }
}
