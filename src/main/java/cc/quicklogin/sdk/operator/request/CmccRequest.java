/*
 * GatewayRequest bound to Operator.CM; it inherits all request logic.
 */
package cc.quicklogin.sdk.operator.request;

import cc.quicklogin.sdk.open.Operator;

/**
 * 中国移动网关取号
 */
public class CmccRequest extends GatewayRequest {

    public CmccRequest() {
        super(Operator.CM);
    }
}
