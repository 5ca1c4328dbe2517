package net.syladex.yolocall.call.result.event;

/**
 * 监听通话结果
 */

public interface ResultListener {

    /**
     * 收到结果消息。
     *
     * @param msg 结果消息。
     */
    void onResult(String msg);

}
