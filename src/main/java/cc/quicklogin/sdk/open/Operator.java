/*
 * The three supported operators CM, CU and CT with int types 1, 2 and 3; OperatorInfoLoader uses
 * their lower-cased names as config keys.
 */
package cc.quicklogin.sdk.open;

/**
 * 运营商：中国移动、中国联通、中国电信，类型依次为 1、2、3
 */
public enum Operator {
    CM(1), CU(2), CT(3);

    private final int type;

    Operator(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
