package net.syladex.yolocall.game.server.response;

/**
 * The reply a game page's JS bridge receives as JSON: code 1 success, 0 failure.
 */
public class BaseResponse {
    private int code;
    private String msg;
    private Object data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
