/*
 * Declares an empty public class with no fields or methods.
 */
package net.syladex.yolocall.http;

public class ApiConfig {
}
