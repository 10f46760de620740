/*
 * GatewayRequest bound to Operator.CT; it inherits all request logic.
 */
package cc.quicklogin.sdk.operator.request;

import cc.quicklogin.sdk.open.Operator;

/**
 * 中国电信网关取号
 */
public class TelecomRequest extends GatewayRequest {

    public TelecomRequest() {
        super(Operator.CT);
    }
}
