package net.syladex.yolocall.common.auth.bean;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.http.BaseRequest;

public class MailCodeRequest extends BaseRequest {
    @SerializedName("mail")
    private String mMailAccount = null;
    /**
     * Passed through as given; no set of allowed values is checked here.
     */
    @SerializedName("todo")
    private String mTodo = null;

    public String getMailAccount() {
        return mMailAccount;
    }

    public String getTodo() {
        return mTodo;
    }

    public void setMailAccount(String mailAccount) {
        mMailAccount = mailAccount;
    }

    public void setTodo(String todo) {
        mTodo = todo;
    }
}
