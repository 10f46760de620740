/*
 * Holds two mode strings fixed by the constructor; nothing checks them against the listed ranges,
 * so any value, null included, is kept.
 */
package cc.quicklogin.sdk.model;

/**
 * 运营商取号模式：移动 "1"-"3"，电信 "1"-"4"
 */
public class OperatorConfig {

    private final String cmccMode;
    private final String ctMode;

    public OperatorConfig(String cmccMode, String ctMode) {
        this.cmccMode = cmccMode;
        this.ctMode = ctMode;
    }

    public String getCmccMode() {
        return cmccMode;
    }

    public String getCtMode() {
        return ctMode;
    }
}
