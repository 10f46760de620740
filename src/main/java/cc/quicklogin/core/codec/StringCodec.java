/*
 * Maps operator type numbers to short lowercase names.
 */
package cc.quicklogin.core.codec;

/**
 * 运营商类型的文本形式（小写），登录结果携带它，授权页也按它比较
 */
public class StringCodec {

    private static final String[] NAMES = {"cm", "cu", "ct"};

    public static String encode(int type) {
        // 1, 2 and 3 give cm, cu and ct; any other number, such as 0, gives its decimal text "0".
        return type >= 1 && type <= NAMES.length ? NAMES[type - 1] : String.valueOf(type);
    }
}
