/*
 * RecyclerView adapter for the drawer menu. Each item is an integer code from MenuItems that picks
 * the row's icon and title and the action run on tap. onBindViewHolder stores the code as the row
 * view's tag, and the click handler reads that tag back to choose the action, so binding and
 * clicking must agree on the same codes. Most actions log a sidebar analytics event and then open
 * a screen. The promo-code entry first goes through AuthRouter, and logs and opens only once
 * authorized.
 */
package net.syladex.yolocall.ui.toolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.auth.AuthRouter;
import net.syladex.yolocall.base.util.ReviewLauncher;
import net.syladex.yolocall.base.widget.RatingGuideToast;
import net.syladex.yolocall.analytics2.BuyCreditsReportUtils;
import net.syladex.yolocall.analytics2.SidebarReportUtils;
import net.syladex.yolocall.invite.InviteHelper;
import net.syladex.yolocall.invite.PromoCodeActivity;
import net.syladex.yolocall.invite.ShareActivity;
import net.syladex.yolocall.purchase.PurchaseLauncher;
import net.syladex.yolocall.supplement.AboutActivity;
import net.syladex.yolocall.supplement.FeedbackActivity;
import net.syladex.yolocall.supplement.SettingsActivity;
import net.syladex.yolocall.utils.CallRates;

public class DrawerMenuAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The adapter's own copy of the codes. setData replaces its contents but never the list
     * object, so a list returned by getItems stays current.
     */
    private List<Integer> items = new ArrayList<>();

    DrawerMenuAdapter(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder
 onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.e2, parent, false);
        return new MenuViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder
 holder, int position) {
        // The tag is rewritten on every bind, so a recycled row always carries the code for the
        // position it now shows.
        holder.itemView.setTag(items.get(position));
        // The cast holds because onCreateViewHolder only creates MenuViewHolder instances.
        bindMenuItem(context, items.get(position), ((MenuViewHolder) holder).icon, ((MenuViewHolder) holder).title);
        // The listener reads the tag at click time rather than capturing position, so it follows
        // the current binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuItemClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<Integer> getItems() {
        return items;
    }

    /**
     * Clears first and then copies. Passing the list returned by getItems would therefore leave
     * the adapter empty.
     */
    public void setData(List<Integer> menuData) {
        items.clear();
        items.addAll(menuData);
        notifyDataSetChanged();
    }

    /**
     * A code that matches no case leaves the row's previous icon and title unchanged.
     */
    private void bindMenuItem(Context context, int tag, ImageView icon, TextView title) {
        switch (tag) {
            // Share and invite use the same icon with different titles.
            case MenuItems.ITEM_SHARE: {
                icon.setImageResource(R.mipmap.cf);
                title.setText(context.getResources().getString(R.string.d8));
                break;
            }
            case MenuItems.ITEM_INVITE:{
                icon.setImageResource(R.mipmap.cf);
                title.setText(context.getResources().getString(R.string.ho));
                break;
            }
            case MenuItems.ITEM_PROMO_CODE: {
                icon.setImageResource(R.mipmap.au);
                title.setText(context.getResources().getString(R.string.hm));
                break;
            }
            case MenuItems.ITEM_CONTACT: {
                icon.setImageResource(R.mipmap.ak);
                title.setText(context.getResources().getString(R.string.hl));
                break;
            }
            case MenuItems.ITEM_PREMIUM: {
                icon.setImageResource(R.mipmap.d_);
                title.setText(context.getResources().getString(R.string.hq));
                break;
            }
            case MenuItems.ITEM_SETTINGS: {
                icon.setImageResource(R.mipmap.e_);
                title.setText(context.getResources().getString(R.string.hs));
                break;
            }
            case MenuItems.ITEM_FEEDBACK: {
                icon.setImageResource(R.mipmap.by);
                title.setText(context.getResources().getString(R.string.hn));
                break;
            }
            case MenuItems.ITEM_LEGAL: {
                icon.setImageResource(R.mipmap.cs);
                title.setText(context.getResources().getString(R.string.hp));
                break;
            }
            case MenuItems.ITEM_ABOUT: {
                icon.setImageResource(R.mipmap.w);
                title.setText(context.getResources().getString(R.string.hk));
                break;
            }
            case MenuItems.ITEM_RATE: {
                icon.setImageResource(R.mipmap.dn);
                title.setText(context.getResources().getString(R.string.hr));
                break;
            }
        }
    }

    private void onMenuItemClick(View view) {
        // Unboxes the Integer tag set in onBindViewHolder; a code with no case does nothing.
        switch ((int) view.getTag()) {
            case MenuItems.ITEM_SHARE: {
                SidebarReportUtils.reportSidebarShare(context);
                ShareActivity.open(view.getContext(), "sidebar");
                break;
            }
            case MenuItems.ITEM_PROMO_CODE:{
                // Logging and opening happen only inside onAuthorized, so nothing happens unless
                // AuthRouter calls it.
                AuthRouter.requireAuth(context, new AuthRouter.AuthCallback() {
                    @Override
                    public void onAuthorized() {
                        SidebarReportUtils.reportSidebarPromo(context);
                        PromoCodeActivity.start(view.getContext());
                    }
                });
                break;
            }
            case MenuItems.ITEM_INVITE: {
                SidebarReportUtils.reportSidebarInvite(context);
                InviteHelper.openShare(view.getContext(), "sidebar");
                break;
            }
            case MenuItems.ITEM_CONTACT: {
                SidebarReportUtils.reportSidebarCallRates(context);
                CallRates.openRatesPage(view.getContext());
                break;
            }
            case MenuItems.ITEM_PREMIUM: {
                SidebarReportUtils.reportSidebarPurchase(context);
                // Also logs a credits-entrance event with the fixed arguments 0 and 1 before the
                // purchase page opens.
                BuyCreditsReportUtils.reportCreditsEntranceAction(context, 0, 1);
                PurchaseLauncher.openPurchasePage(context);
                break;
            }
            case MenuItems.ITEM_SETTINGS: {
                SidebarReportUtils.reportSidebarSettings(context);
                SettingsActivity.start(view.getContext());
                break;
            }
            case MenuItems.ITEM_FEEDBACK: {
                SidebarReportUtils.reportSidebarFeedback(context);
                FeedbackActivity.start(view.getContext());
                break;
            }
            // The legal code logs the "like" sidebar event and launches the review flow.
            case MenuItems.ITEM_LEGAL: {
                SidebarReportUtils.reportSidebarLike(context);
                ReviewLauncher.launch(view.getContext());
                break;
            }
            case MenuItems.ITEM_ABOUT: {
                SidebarReportUtils.reportSidebarAbout(context);
                AboutActivity.start(view.getContext());
                break;
            }
            case MenuItems.ITEM_RATE: {
                SidebarReportUtils.reportSidebar5Star(context);
                // Passes the app's package name string to the rating guide.
                RatingGuideToast.go(view.getContext(), "net.syladex.indiacall");
                break;
            }
        }
    }

    /**
     * Looks up the row's icon and title views once per inflated row, so binding does not repeat
     * findViewById.
     */
    public class MenuViewHolder extends RecyclerView.ViewHolder
 {

        private ImageView icon;
        private TextView title;

        MenuViewHolder(View itemView) {

            super(itemView);
            icon = itemView.findViewById(R.id.m6);
            title = itemView.findViewById(R.id.a13);
        }
    }
}
