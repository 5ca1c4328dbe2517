// Stand-in for Firebase JobDispatcher's Job (com.firebase.jobdispatcher): a tagged job for a
// JobService; see FirebaseJobDispatcher.
package com.firebase.jobdispatcher;

/**
 * The library's build throws when the service or tag is missing; this stub's build checks nothing.
 */
public class Job {

    final Class<? extends JobService> service;
    final String tag;

    private Job(Class<? extends JobService> service, String tag) {
        this.service = service;
        this.tag = tag;
    }

    public static class Builder {
        private Class<? extends JobService> service;
        private String tag;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Job build() {
            return new Job(service, tag);
        }
    }
}
