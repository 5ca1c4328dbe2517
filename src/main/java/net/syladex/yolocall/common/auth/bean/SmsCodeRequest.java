package net.syladex.yolocall.common.auth.bean;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.http.BaseRequest;

public class SmsCodeRequest extends BaseRequest {
  @SerializedName("phone")
  private String mPhoneNumber = null;

  @SerializedName("todo")
  private String mTodo = null;

  public String getPhoneNumber() {
    return mPhoneNumber;
  }

  public String getTodo() {
    return mTodo;
  }

  public void setPhoneNumber(String phoneNumber) {
    mPhoneNumber = phoneNumber;
  }

  public void setTodo(String todo) {
    mTodo = todo;
  }
}
