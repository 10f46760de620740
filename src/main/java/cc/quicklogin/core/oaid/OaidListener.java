/*
 * Receives the device id once OaidProvider has read it.
 */
package cc.quicklogin.core.oaid;

/**
 * 设备标识获取监听
 */
public interface OaidListener {
    void onOaid(String id);
}
