// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): one log line handed to a LogWriter.
package org.pjsip.pjsua2;

public class LogEntry {
    private final int level;
    private final String msg, threadName;

    LogEntry(int level, String msg, String threadName) {
        this.level = level;
        this.msg = msg;
        this.threadName = threadName;
    }

    public int getLevel() {
        return level;
    }

    public String getMsg() {
        return msg;
    }

    public String getThreadName() {
        return threadName;
    }
}
