/*
 * Carries one step of the buy flow between fragments: a step index, the number and plan chosen so
 * far, and a confirm type that marks renewals. As a JsonParcelable it travels as JSON, so every
 * field must be something Gson can write and read back.
 */
package net.syladex.yolocall.secondnumber.bean;

import net.syladex.yolocall.secondnumber.bean.response.BuySecNumPriceBean;

/**
 * A step of the buy-second-number flow (see BuySecondNumberActivity) with the number and price
 * chosen so far. confirmType 2 marks a renewal.
 */
public class FragmentSwitchBean extends JsonParcelable {

    public static final int CONFIRM_TYPE_RENEWAL = 2;

    private int fragmentIndex;
    private BuyNumberDetailBean numberDetail;
    private BuySecNumPriceBean priceBean;
    /**
     * Stays 0 unless setConfirmType is called, since the constructor does not set it; only 2 makes
     * isRenewal true.
     */
    private int confirmType;

    public FragmentSwitchBean(int fragmentIndex, BuyNumberDetailBean numberDetail, BuySecNumPriceBean priceBean) {
        this.fragmentIndex = fragmentIndex;
        this.numberDetail = numberDetail;
        this.priceBean = priceBean;
    }

    public int getFragmentIndex() {
        return fragmentIndex;
    }

    public BuyNumberDetailBean getNumberDetail() {
        return numberDetail;
    }

    public BuySecNumPriceBean getPriceBean() {
        return priceBean;
    }

    public int getConfirmType() {
        return confirmType;
    }

    public void setConfirmType(int confirmType) {
        this.confirmType = confirmType;
    }

    public boolean isRenewal() {
        return confirmType == CONFIRM_TYPE_RENEWAL;
    }

    public static final Creator<FragmentSwitchBean> CREATOR = creator(FragmentSwitchBean.class);
}
