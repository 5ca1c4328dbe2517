/*
 * Supplies the drawer layout as this screen's frame. When the toolbar is set up, it ties a toggle
 * between the toolbar and the drawer and adds the drawer fragment once, and closeDrawer shuts the
 * drawer from its start edge.
 */
package net.syladex.yolocall.ui;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import net.syladex.indiacall.R;
import net.syladex.yolocall.common.ui.ToolbarCommonActivity;
import net.syladex.yolocall.ui.toolbar.DrawerFragment;

/**
 * A toolbar screen with the side drawer: the toolbar's menu button opens a DrawerLayout that
 * hosts DrawerFragment.
 */
public class SlideToolbarCommonActivity extends ToolbarCommonActivity {

    /**
     * Stays null until initToolbar runs, which is why closeDrawer checks it.
     */
    private DrawerLayout drawerLayout;

    @Override
    protected int getFrameLayoutId() {
        return R.layout.slide_toolbar_common;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        drawerLayout = findViewById(R.id.slide_drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, getToolbar(),
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // Makes the toggle's icon match whether the drawer is open right now.
        toggle.syncState();
        // A recreated screen already has the fragment back from the fragment manager, so adding it
        // again would put a second DrawerFragment in the container.
        if (getSupportFragmentManager().findFragmentById(R.id.slide_drawer_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.slide_drawer_container, new DrawerFragment())
                    .commit();
        }
    }

    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }
}
