package net.syladex.yolocall.base.base;

/**
 * Hosts of CreditBaseDialogFragment must implement this. The fragment checks for it in onCreate.
 */
public interface BackHandledInterface {
    /**
     * Sets the dialog fragment currently shown, or null when none is.
     *
     * @param selectedFragment the shown fragment or null
     */
    void setSelectedFragment(CreditBaseDialogFragment selectedFragment);
    void addFragment(CreditBaseDialogFragment selectedFragment);

}
