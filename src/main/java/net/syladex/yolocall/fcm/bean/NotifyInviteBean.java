/*
 * Carries an invite push to Home under fcm_invite_extra, with the inviting user and two counts.
 * fromMessage parses it from the data map. Its parcel form is the base fields followed by
 * inviteUser, credit and count, which the Parcel constructor reads in the same order.
 */
package net.syladex.yolocall.fcm.bean;

import com.google.firebase.messaging.RemoteMessage;

import android.os.Parcel;

import java.util.Map;

import net.syladex.yolocall.fcm.FcmKeys;

public class NotifyInviteBean extends NotifyBaseBean {

    private String inviteUser;
    private int credit;
    private int count;

    public static NotifyInviteBean fromMessage(RemoteMessage message) {
        Map<String, String> data = message.getData();
        NotifyInviteBean inviteBean = new NotifyInviteBean();
        inviteBean.setType(1);
        inviteBean.setTitle(data.get(FcmKeys.titleKey));
        inviteBean.setDesc(data.get(FcmKeys.descKey));
        // inviteUser is left null when its key is absent; only credit and count must parse.
        inviteBean.setInviteUser(data.get(FcmKeys.inviteUserKey));
        // Integer.valueOf throws NumberFormatException on a missing (null) or non-numeric value,
        // e.g. "5x"; InviteHandler's catch then prints the trace and nothing is shown.
        inviteBean.setCredit(Integer.valueOf(data.get(FcmKeys.inviteCreditKey)));
        inviteBean.setCount(Integer.valueOf(data.get(FcmKeys.inviteCountKey)));
        return inviteBean;
    }

    public void setInviteUser(String inviteUser) {
        this.inviteUser = inviteUser;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public int getCount() {
        return count;
    }

    public int getCredit() {
        return credit;
    }

    public String getInviteUser() {
        return inviteUser;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public NotifyInviteBean() {
    }

    /** The invite fields follow the base fields, in the order the Parcel constructor reads them. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(inviteUser);
        dest.writeInt(credit);
        dest.writeInt(count);
    }

    protected NotifyInviteBean(Parcel in) {
        super(in);
        inviteUser = in.readString();
        credit = in.readInt();
        count = in.readInt();
    }

    /**
     * Lets unparceling rebuild a NotifyInviteBean with the invite fields rather than the base
     * type.
     */
    public static final Creator<NotifyInviteBean> CREATOR = new Creator<NotifyInviteBean>() {
        @Override
        public NotifyInviteBean createFromParcel(Parcel source) {
            return new NotifyInviteBean(source);
        }

        @Override
        public NotifyInviteBean[] newArray(int size) {
            return new NotifyInviteBean[size];
        }
    };
}
