/*
 * Carries the outcome of an order: a result type plus, depending on the constructor used, a SKU id
 * or a credit amount. Fields a constructor does not set keep Java defaults, null for the SKU id
 * and 0 for credits. All three fields can be changed later through the setters.
 */
package net.syladex.yolocall.purchase.bean;

public class OrderResultBean {

    private int mResultType;

    private String mSkuId;

    private long mResultCredit;

    public OrderResultBean(int result){
        this.mResultType = result;
    }

    public OrderResultBean(int result, String skuId){
        this.mSkuId = skuId;
        this.mResultType = result;
    }

    public OrderResultBean(int result, long credit){
        this.mResultType = result;
        this.mResultCredit = credit;
    }

    public int getResultType() {
        return mResultType;
    }
    public long getResultCredit() {
        return mResultCredit;
    }

    public String getSkuId(){return mSkuId;}

    public void setResultCredit(long mResultCredit) {
        this.mResultCredit = mResultCredit;
    }

    public void setResultType(int mResultType) {
        this.mResultType = mResultType;
    }

    public void setSkuId(String skuId) {
        mSkuId = skuId;
    }
}
