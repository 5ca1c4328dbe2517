package net.syladex.yolocall.framework.config;

import android.content.Context;

import net.syladex.yolocall.cloud.update.CloudConfigManager;

/**
 * The feature switches (credit entries, web purchase, ads) come with the cloud configuration.
 * Loading refreshes it when its update delay has passed; otherwise it does nothing.
 */
public class FeatureSwitch {

    private static final FeatureSwitch INSTANCE = new FeatureSwitch();

    public static FeatureSwitch getInstance() {
        return INSTANCE;
    }

    public void load(Context context) {
        CloudConfigManager.getInstance().fetchConfig(context);
    }
}
