package net.syladex.yolocall.turntable.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The turntable's answer: the slice the last spin stopped on with the credits it won, and the
 * board of recent wins shown under the wheel.
 */
public class BottomBean {
    @SerializedName("index")
    private int index;

    @SerializedName("credit")
    private long credit;

    @SerializedName("board_list")
    private List<BoardListBean> boardList;

    public int getIndex() {
        return index;
    }

    public long getCredit() {
        return credit;
    }

    public List<BoardListBean> getBoardList() {
        return boardList;
    }

    public static class BoardListBean {
        @SerializedName("name")
        private String name;

        @SerializedName("msg")
        private String msg;

        public String getName() {
            return name;
        }

        public String getMsg() {
            return msg;
        }
    }
}
