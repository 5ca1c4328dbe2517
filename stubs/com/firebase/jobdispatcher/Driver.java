// Stand-in for Firebase JobDispatcher's Driver (com.firebase.jobdispatcher); see FirebaseJobDispatcher.
package com.firebase.jobdispatcher;

public interface Driver {
}
