/*
 * GatewayRequest bound to Operator.CU; it inherits all request logic.
 */
package cc.quicklogin.sdk.operator.request;

import cc.quicklogin.sdk.open.Operator;

/**
 * 中国联通网关取号
 */
public class UnicomRequest extends GatewayRequest {

    public UnicomRequest() {
        super(Operator.CU);
    }
}
