/*
 * Shares an invite link through the Facebook SDK share dialog and reports a reward when the share
 * succeeds. initShareDialog creates the callback manager and the dialog and routes the share
 * result to RewardManager. shareLink starts initialisation if it has not happened yet, builds the
 * campaign URL and quote text, and shows the dialog. The hosting activity must pass its activity
 * results to handleActivityResult so the SDK can deliver the outcome to the registered callback.
 */
package net.syladex.yolocall.credit.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import net.syladex.indiacall.R;
import net.syladex.yolocall.common.ui.widget.ToastHelper;
import net.syladex.yolocall.purchase2.RewardManager;
import net.syladex.yolocall.util.ShareHelper;

public class FacebookShareHelper {
    /**
     * Both fields are created together in initShareDialog and stay null until then.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;

    public void initShareDialog(final @NonNull Activity activity, final String campaign) {
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(activity);
        // On success, a reward of 200 is reported for the campaign captured at initialisation, not
        // for a campaign passed to a later shareLink call. Cancel does nothing, and an error shows
        // a short toast with string oq.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                RewardManager.getInstance().reportEventReward(activity, campaign, 200);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                ToastHelper.showShortToast(activity, false, R.string.oq);
            }
        });
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Call this only after initShareDialog or shareLink has run, because callbackManager is
        // null before then.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void shareLink(Activity activity, String campaign, String contentText, int dialogStyle) {
        if (shareDialog == null || callbackManager == null) {
            initShareDialog(activity, campaign);
        }
        Context appContext = activity.getApplicationContext();
        // The URL is built from string j7, the campaign and the dialog style, and the quote places
        // that URL into string j4.
        String url = ShareHelper.buildShareUrl(appContext, appContext.getResources().getString(R.string.j7), campaign, dialogStyle);
        String content_link_text = appContext.getResources().getString(R.string.j4, url);
        ShareHelper.loadChannelsAsync(appContext, "");
        Bitmap qrBitmap = BitmapFactory.decodeResource(appContext.getResources(), R.mipmap.ax);
        ShareLinkContent content;
        SharePhotoContent photoContent;
        if (TextUtils.isEmpty(url)) {
            content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .setQuote(content_link_text)
                    .setPageId("YOUR_FACEBOOK_PAGE_ID")
                    .build();
        } else {
            content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .setQuote(content_link_text)
                    .setPageId("YOUR_FACEBOOK_PAGE_ID")
                    .build();
        }
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(qrBitmap)
                .setCaption(content_link_text)
                .setImageUrl(Uri.parse(url))
                .build();
        photoContent = new SharePhotoContent.Builder().addPhoto(photo).build();
        try {
            // AUTOMATIC lets the SDK choose how the dialog is presented. Anything thrown while
            // showing it is printed and not rethrown, so shareLink always returns normally.
            shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

}
