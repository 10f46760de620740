/*
 * Stand-in for the other telecom operator SDK class; the SDK only looks it up by name (CT mode 3 requires it present).
 * A test/example stand-in; it is not part of the library.
 */
package cn.com.chinatelecom.account.api;

public class Helper {
}
