/*
 * Holds the cloud configuration sent by the server and parsed by Gson: SIP servers, forced and
 * suggested update info, ad config, game entrances, credit settings, spin values, invite limit,
 * refresh delay and hot region codes. Several getters turn a missing value into a default. A zero
 * delay or invite limit maps to a fixed constant. Null game and region lists are replaced by empty
 * lists, and a null or empty spin list by a fixed default list. Each replacement list is stored
 * back, so later calls return the same instance and changes to it persist. Other getters return
 * the parsed value as is, which is null when the key was absent.
 */
package net.syladex.yolocall.common.cloud.server.response;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import net.syladex.yolocall.base.cache.BaseCacheBean;
import net.syladex.yolocall.common.ad.bean.AdConfig;

public class CloudConfigResponse extends BaseCacheBean {

    /**
     * 1000 * 60 * 60 = 3,600,000 ms, one hour; the product fits in int before it widens to long.
     */
    private static final long CLOUD_UPDATE_TIME_INTERVAL_IN_MS = 1000 * 60 * 60;

    @SerializedName("sipservers")
    private List<String> mSipServers;

    @SerializedName("force_update")
    private int mForceVersion;//强制更新版本号

    @SerializedName("suggest_update")
    private int mSuggestVersion;//建议更新版本号

    @SerializedName("link_url")
    private String mUpdateLinkUrl;//跳转连接
    @SerializedName("update_title")
    private String mUpdateTitle;
    @SerializedName("force_update_desc")
    private List<String> mForceUpdateDescList;
    @SerializedName("suggest_update_desc")
    private List<String> mSuggestUpdateDescList;

    @SerializedName("ad_config")
    private AdConfig mTouchAdCloudConfigBean;

    @SerializedName("game_list_entrance")
    private List<GameEntrance> mGameEntranceBeans;

    @SerializedName("credit_clean")
    private String mCreditClean;
    @SerializedName("credit_feed")
    private String mCreditFeed;
    @SerializedName("credit_play")
    private String mCreditPlay;
    // 是否显示购买币量的网页
    @SerializedName("purchase_show_web")
    private boolean isPurchaseShowWeb;
    // 转盘积分配置
    @SerializedName("spin_credit_conf")
    private List<Integer> mSpinCreditConf = null;

    @SerializedName("credit_invite_limit")
    private long mCreditInviteLimit;

    /**
     * Zero, which includes an absent key, means the one-hour constant is used instead; see
     * getCloudUpdateDelayMs.
     */
    @SerializedName("cloud_update_delay")
    private long mCloudUpdateDelayMs;

    @SerializedName("hot_regions")
    private List<String> mHotRegionCodes;

    /**
     * Only exactly 0 is replaced. An absent key gives 3,600,000, a server value of 600000 comes
     * back unchanged, and setCloudUpdateDelayMs(0) restores the default.
     */
    public long getCloudUpdateDelayMs() {
        return mCloudUpdateDelayMs == 0 ? CLOUD_UPDATE_TIME_INTERVAL_IN_MS : mCloudUpdateDelayMs;
    }

    public String getCreditClean() {
        return mCreditClean;
    }

    public String getCreditFeed() {
        return mCreditFeed;
    }

    /**
     * Follows the same pattern as the delay: 0 reads as 50000, and any other value, negatives
     * included, is returned unchanged.
     */
    public long getCreditInviteLimit() { return mCreditInviteLimit == 0 ? 50000 : mCreditInviteLimit; }

    public String getCreditPlay() {
        return mCreditPlay;
    }

    public List<String> getForceUpdateDescList() {
        return mForceUpdateDescList;
    }

    public int getForceVersion() {
        return mForceVersion;
    }

    /**
     * Lazily creates and stores an empty list, so callers never get null here and items they add
     * stay in this object.
     */
    public List<GameEntrance> getGameEntranceBeans() {
        if (mGameEntranceBeans == null) {
            mGameEntranceBeans = new ArrayList<>();
        }
        return mGameEntranceBeans;
    }

    /**
     * 获取热门地区的编码
     */
    public @NonNull List<String> getHotRegionCodes() {
        // Backs the @NonNull contract of this getter: a missing hot_regions key yields an empty
        // list, saved for later calls.
        if (mHotRegionCodes == null) {
            mHotRegionCodes = new ArrayList<>();
        }
        return mHotRegionCodes;
    }

    /**
     * Returns null when the sipservers key is absent; unlike the game and region lists, it gets no
     * default.
     */
    public List<String> getSipServers() {
        return mSipServers;
    }

    /**
     * 获取转盘积分配置，未配置时使用默认值
     */
    public List<Integer> getSpinCreditConf() {
        // A null or empty list is replaced by these eight values in this order and stored. An
        // explicitly empty server list is overwritten too. Callers receive the stored list, so any
        // edits they make persist.
        if (mSpinCreditConf == null || mSpinCreditConf.size() == 0) {
            mSpinCreditConf = new ArrayList<>();
            mSpinCreditConf.add(80);
            mSpinCreditConf.add(100);
            mSpinCreditConf.add(0);
            mSpinCreditConf.add(150);
            mSpinCreditConf.add(50);
            mSpinCreditConf.add(-9999);
            mSpinCreditConf.add(200);
            mSpinCreditConf.add(999);
        }
        return mSpinCreditConf;
    }

    public List<String> getSuggestUpdateDescList() {
        return mSuggestUpdateDescList;
    }

    public int getSuggestVersion() {
        return mSuggestVersion;
    }

    public AdConfig getTouchAdCloudConfigBean() {
        return mTouchAdCloudConfigBean;
    }

    public String getUpdateLinkUrl() {
        return mUpdateLinkUrl;
    }

    public String getUpdateTitle() {
        return mUpdateTitle;
    }

    public boolean isPurchaseShowWeb() {
        return isPurchaseShowWeb;
    }

    public void setCloudUpdateDelayMs(long cloudUpdateDelayMs) {
        mCloudUpdateDelayMs = cloudUpdateDelayMs;
    }

    public void setCreditClean(String creditClean) {
        mCreditClean = creditClean;
    }

    public void setCreditFeed(String creditFeed) {
        mCreditFeed = creditFeed;
    }

    public void setCreditInviteLimit(long creditInviteLimit) {
        mCreditInviteLimit = creditInviteLimit;
    }

    public void setCreditPlay(String creditPlay) {
        mCreditPlay = creditPlay;
    }

    public void setForceUpdateDescList(List<String> forceUpdateDescList) {
        mForceUpdateDescList = forceUpdateDescList;
    }

    public void setForceVersion(int forceVersion) {
        mForceVersion = forceVersion;
    }

    public void setGameEntranceBeans(List<GameEntrance> gameEntranceBeans) {
        mGameEntranceBeans = gameEntranceBeans;
    }

    /**
     * 设置热门地区的编码
     */
    public void setHotRegionCodes(@NonNull List<String> hotRegionCodes) {
        // The @NonNull annotation is only a hint and nothing here checks the argument.
        // getHotRegionCodes replaces a null with an empty list on its next call.
        mHotRegionCodes = hotRegionCodes;
    }

    public void setPurchaseShowWeb(boolean purchaseShowWeb) {
        isPurchaseShowWeb = purchaseShowWeb;
    }

    public void setSipServers(List<String> sipServers) {
        mSipServers = sipServers;
    }

    public void setSpinCreditConf(List<Integer> spinCreditConf) {
        mSpinCreditConf = spinCreditConf;
    }

    public void setSuggestUpdateDescList(List<String> suggestUpdateDescList) {
        mSuggestUpdateDescList = suggestUpdateDescList;
    }

    public void setSuggestVersion(int suggestVersion) {
        mSuggestVersion = suggestVersion;
    }

    public void setTouchAdCloudConfigBean(AdConfig touchAdCloudConfigBean) {
        mTouchAdCloudConfigBean = touchAdCloudConfigBean;
    }

    public void setUpdateLinkUrl(String updateLinkUrl) {
        mUpdateLinkUrl = updateLinkUrl;
    }

    public void setUpdateTitle(String updateTitle) {
        mUpdateTitle = updateTitle;
    }

}
