/*
 * Holds a shared, writable int that starts at -1, the no-value marker.
 */
package net.syladex.yolocall.state;

/**
 * 用于表示无值状态的int值
 */
public class NoValueInt {
    public static int cachedValue = -1;
}
