package net.syladex.yolocall.auth.accountAuthenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands SyncAdapter to the system's sync manager for the contacts of the app's account
 * (xml/syncadapter).
 */
public class SyncService extends Service {

  private static SyncAdapter syncAdapter;

  @Override
  public void onCreate() {
    super.onCreate();
    synchronized (SyncService.class) {
      if (syncAdapter == null) {
        syncAdapter = new SyncAdapter(getApplicationContext(), true);
      }
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    return syncAdapter.getSyncAdapterBinder();
  }
}
