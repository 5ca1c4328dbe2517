package net.syladex.yolocall.base.widget.fragmentBackHandler;

/**
 * A fragment that wants the Back key first. Returning true means it handled the key.
 */
public interface BackHandler {
    boolean onBackPressed();
}
