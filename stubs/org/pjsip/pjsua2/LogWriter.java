// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): receiver of the stack's log lines; subclasses override write.
package org.pjsip.pjsua2;

public class LogWriter {
    public void write(LogEntry entry) {
    }

    public void delete() {
    }
}
