package net.syladex.yolocall.core.service.manager;

import com.blankj.utilcode.util.ProcessUtils;

/**
 * Tells which of the app's processes this is.
 */
public class ServiceManager {

    public static final ServiceManager INSTANCE = new ServiceManager();

    /** The name suffix of the process the work service runs in (its manifest android:process). */
    public static final String WORK_PROCESS_SUFFIX = ":work";

    private ServiceManager() {
    }

    public boolean isWorkService() {
        String name = ProcessUtils.getCurrentProcessName();
        return name != null && name.endsWith(WORK_PROCESS_SUFFIX);
    }
}
