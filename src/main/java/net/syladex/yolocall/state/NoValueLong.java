/*
 * Defines -1 as the long constant that means no value is set.
 */
package net.syladex.yolocall.state;

/**
 * 用于表示无值状态的long常量
 */
public class NoValueLong {
    public static final long NO_VALUE = -1;
}
