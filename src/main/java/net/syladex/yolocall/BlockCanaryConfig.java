/*
 * Gives BlockCanary a fixed set of settings. A main-thread stall of more than 500 ms counts as a
 * block and shows a notification. Logs go under the /blockcanary/ path. Logs are not zipped, and
 * they are not uploaded. The user id, network type and qualifier are fixed placeholder strings
 * rather than real values.
 */
package net.syladex.yolocall;

import android.content.Context;

import com.github.moduth.blockcanary.BlockCanaryContext;
import com.github.moduth.blockcanary.internal.BlockInfo;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class BlockCanaryConfig extends BlockCanaryContext {

    @Override
    public int provideBlockThreshold() {
        return 500;
    }

    @Override
    public boolean displayNotification() {
        return true;
    }

    @Override
    public String provideUid() {
        return "uid";
    }

    @Override
    public String provideNetworkType() {
        return "unknown";
    }

    @Override
    public String provideQualifier() {
        return "unknown";
    }

    @Override
    public String providePath() {
        return "/blockcanary/";
    }

    @Override
    public boolean zip(File[] blockFiles, File mergedBlockLog) {
        return false;
    }

    @Override
    public void onBlock(Context context, BlockInfo listener) {
    }

    @Override
    public void upload(File zippedBlockFile) {
        // Throws if the library calls it. No upload step exists in this configuration.
        throw new UnsupportedOperationException();
    }

    @Override
    public List<String> concernPackages() {
        // Null means no concern-package list is given. filterNonConcernStack() returns false, so
        // stacks are not filtered by package either way.
        return null;
    }

    @Override
    public boolean filterNonConcernStack() {
        return false;
    }

    @Override
    public boolean deleteFilesInWhiteList() {
        return true;
    }

    @Override
    public int provideDumpInterval() {
        // Tied to provideBlockThreshold(), so changing 500 there changes both values.
        return provideBlockThreshold();
    }

    @Override
    public int provideMonitorDuration() {
        // The library receives -1 as the monitor duration and decides what that value means.
        return -1;
    }

    @Override
    public List<String> provideWhiteList() {

        // A new one-entry list is built on each call. Blocks whose stack matches the prefix are
        // whitelisted. Because deleteFilesInWhiteList() returns true, their log files may be
        // removed.
        LinkedList<String> atFilters = new LinkedList<>();
        atFilters.add("org.chromium");
        return atFilters;
    }
}
