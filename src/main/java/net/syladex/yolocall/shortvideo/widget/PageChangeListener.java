/*
 * Callbacks for pager events: detachment, scroll direction with position, and selection.
 */
package net.syladex.yolocall.shortvideo.widget;

public interface PageChangeListener {
    void onPageDetached();

    void onPageScrolled(boolean down, int position);

    void onPageSelected(int position, boolean bottom);
}
