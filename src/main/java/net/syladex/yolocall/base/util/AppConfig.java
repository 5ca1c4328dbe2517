/*
 * Keeps version code, app id, channel and key in one lazily created singleton that setInfo fills
 * and the getters read.
 */
package net.syladex.yolocall.base.util;

import org.apache.commons.lang3.StringUtils;

/**
 * desc   : 用来封装全局需要的一些配置
 */
public class AppConfig {
    private int versionCode;
    private String appId;
    private String channel;
    private String key;

    /**
     * Writes only while appId is null or empty, so the first call with a non-empty appId fixes all
     * four values and later calls change nothing.
     */
    public static void setInfo(int versionCode, String appId, String channel, String key) {
        AppConfig config = AppConfig.getInstance();
        if (!StringUtils.isEmpty(AppConfig.getInstance().getAppId())) {
            return;
        }
        config.versionCode = versionCode;
        config.appId = appId;
        config.channel = channel;
        config.key = key;
    }

    public static AppConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }


    public String getKey() {
        return key;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * INSTANCE is built on the first getInstance call, under the JVM's class-initialization lock.
     */
    private static class InstanceHolder {
        private static final AppConfig INSTANCE = new AppConfig();
    }
}
