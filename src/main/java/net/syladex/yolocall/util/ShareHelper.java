/*
 * Builds the list of invite share channels and sends invite text, links or images to the one the
 * user picks. initChannels reads channel definitions once from the invite_friends_channel_order
 * resource array into the static channels list. queryChannels, run on a thread pool by
 * loadChannelsAsync, gives each channel an icon, label and ResolveInfo from installed apps that
 * accept a plain-text send, and the resulting list goes to the callbacks registered with
 * addListener. shareToChannel builds the invite URL through ShareUrlBuilder, formats the message,
 * then branches on the channel key to the clipboard, a filtered chooser, SMS, the Facebook SDK or
 * an app-specific intent.
 */
package net.syladex.yolocall.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMessengerGenericTemplateContent;
import com.facebook.share.model.ShareMessengerGenericTemplateElement;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.syladex.yolocall.base.util.ThreadPoolManager;
import net.syladex.yolocall.common.ui.widget.ToastHelper;
import net.syladex.yolocall.credit.share.FacebookShareHelper;
import net.syladex.yolocall.config.callback.Callback;
import net.syladex.yolocall.invite.R;
import net.syladex.yolocall.applist.AppInfo;

/**
 * 分享帮助类
 */
public class ShareHelper {

    // channel item layout: key, short name, category, app name, order, icon
    private static final int ITEM_ORDER_INDEX = 4;
    /**
     * Index of the icon resource in a channel item; it is read only when the item has at least
     * ITEM_LENGTH_WITH_ICON entries.
     */
    private static final int ITEM_ICON_INDEX = 5;
    /**
     * Items with six or more entries carry their own icon; shorter items can get an icon only from
     * a matching installed app in queryChannels.
     */
    private static final int ITEM_LENGTH_WITH_ICON = 6;

    /**
     * Channel keys that shareToChannel compares with AppInfo.getPackageName(). Some are package
     * names and some are activity class names, because queryChannels matches a key as a substring
     * of the resolved activity name.
     */
    public static final String WHATSAPP_ACTIVITY = "com.whatsapp.ContactPicker";
    public static final String LINE_PACKAGE = "jp.naver.line.android";
    public static final String TELEGRAM_PACKAGE = "org.telegram.messenger";
    public static final String TWITTER_PACKAGE = "com.twitter.android";
    public static final String MMS_PACKAGE = "com.android.mms";
    public static final String IMO_ACTIVITY = "com.imo.android.imoim.activities.SharingActivity";
    public static final String MESSENGER_INTENT_HANDLER = "com.facebook.messenger.intents.ShareIntentHandler";
    public static final String HIKE_ACTIVITY = "com.bsb.hike.ui.ComposeChatActivity";
    public static final String TWITTER_DM_ACTIVITY = "com.twitter.android.DMActivity";
    public static final String MAIL_KEY = "mail";
    public static final String FACEBOOK_COMPOSER_HANDLER = "com.facebook.composer.shareintent.ImplicitShareIntentHandler";
    public static final String MORE_KEY = "more";//更多，点击后及分享所有
    public static final String COPY_KEY = "copy";
    public static final String SMS_KEY = "sms";

    /**
     * Set while shareViaChooser builds and starts the chooser and cleared at its end. It therefore
     * blocks re-entry only within one call, since startActivity returns without waiting for the
     * chooser.
     */
    private static boolean isChooserOpen;

    /**
     * Package-name substrings that let the single "mail" channel match any of several mail apps;
     * queryChannels and shareViaIntent both use them.
     */
    private static final ArrayList<String> MAIL_PACKAGES;

    public static final String RESOURCE_URI_PREFIX = "android.resource://";

    public static final String PATH_SEPARATOR = "/";

    /**
     * Filled once by initChannels and then changed in place by queryChannels, so the AppInfo
     * objects passed to listeners are these same instances.
     */
    private static List<AppInfo> channels = new ArrayList<>();

    /**
     * Holds every key read by initChannels. shareViaChooser drops any resolved activity whose name
     * contains one of them, so an app with its own channel button is not offered again under
     * "more".
     */
    private static final List<String> channelKeys = new ArrayList<>();

    /**
     * Created lazily by addListener; while it is null, notifyListeners and removeListener do
     * nothing. Listeners are called on the executor thread, not the thread that started the load.
     */
    private static List<Callback<List<AppInfo>>> listeners = null;

    static {
        MAIL_PACKAGES = new ArrayList<>();
        MAIL_PACKAGES.add("com.android.mail");
        MAIL_PACKAGES.add("com.android.email");
        MAIL_PACKAGES.add("com.google.android.gm");
    }

    public static Uri buildResourceUri(Context context, int drawable) {
        String uriPath = RESOURCE_URI_PREFIX + context.getPackageName()
                + PATH_SEPARATOR + drawable;
        return Uri.parse(uriPath);
    }

    /**
     * Puts the text on the system clipboard as plain text; "Label" is only the clip's description.
     */
    private static void copyToClipboard(@NonNull Context context,
                                        String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Resolves channels off the calling thread and delivers the result, which is null when no
     * channel is defined, to every registered listener. packageName only becomes the probe
     * intent's extra text, so it does not change which activities match.
     */
    public static void loadChannelsAsync(@NonNull final Context context, final String packageName) {
        ThreadPoolManager.getNormalExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List < AppInfo > appInfos = queryChannels(context, packageName);
                notifyListeners(appInfos);
            }
        });
    }

    /**
     * Synchronized on the class, like initChannels, so concurrent loads never fill or update
     * channels at the same time. Returns null when no channel is defined; otherwise it returns the
     * channels that end up with an icon, in resource order.
     */
    private synchronized static List<AppInfo> queryChannels(Context context,
                                                            String packageName) {
        initChannels(context);

        if (channels == null || channels.size() == 0) {
            return null;
        }

        // The probe is a text/plain ACTION_SEND, so only apps that can receive shared text can
        // supply an icon, label and ResolveInfo.
        Intent shareIntent = createShareIntent(null, packageName);
        List<ResolveInfo> resolveInfos = IntentUtils.queryActivities(context, shareIntent, 0);

        List<AppInfo> appInfos = new ArrayList<>();

        // For a normal key, the first resolved activity whose name contains the key wins; for
        // example, key "com.x.app" matches "com.x.app.ShareActivity". For the mail key the break
        // only leaves the package loop, so every matching mail activity overwrites the fields and
        // the last one in resolve order is kept.
        for (AppInfo appInfo : channels) {
            for (ResolveInfo e : resolveInfos) {
                String activityName = getActivityName(e);
                if ("mail".equals(appInfo.getPackageName())) {
                    for (String mailPackage : MAIL_PACKAGES) {
                        if (activityName.contains(mailPackage)) {
                            appInfo.setIcon(e.loadIcon(context.getPackageManager()));
                            appInfo.setActivityName(e.loadLabel(context.getPackageManager()).toString());
                            appInfo.setResolveInfo(e);
                            break;
                        }
                    }
                } else if (activityName.contains(appInfo.getPackageName())) {
                    appInfo.setIcon(e.loadIcon(context.getPackageManager()));
                    appInfo.setActivityName(e.loadLabel(context.getPackageManager()).toString());
                    appInfo.setResolveInfo(e);
                    break;
                }
            }
            // Copy, more and SMS take their label from string resources, replacing any label set
            // from a resolved activity.
            switch (appInfo.getPackageName()) {
                case COPY_KEY:
                    appInfo.setActivityName(context.getResources().getString(R.string.invite_friends_via_copy));
                    break;
                case MORE_KEY:
                    appInfo.setActivityName(context.getResources().getString(R.string.invite_friends_via_more));
                    break;
                case MMS_PACKAGE:
                    appInfo.setActivityName(context.getResources().getString(R.string.invite_friends_via_mms_1));
                    break;
                default:
                    break;
            }
            // A channel is dropped when it has neither an icon from its resource item nor a
            // matching installed app. Copy and more therefore appear only when their item supplies
            // an icon.
            if (appInfo.getIcon() != null)
                appInfos.add(appInfo);
        }
        return appInfos;
    }

    /**
     * With a file URI the intent shares an image stream and grants the receiver read permission;
     * without one it is plain text. FLAG_ACTIVITY_NEW_TASK lets it start from a non-Activity
     * context.
     */
    private static Intent createShareIntent(Uri fileUri, String text) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (fileUri != null) {
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            shareIntent.setType("text/plain");
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "share");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return shareIntent;
    }

    /**
     * Inserts the bitmap into MediaStore to get a content URI. If there is no bitmap, or the
     * insert gives no path, the intent falls back to plain text. text is sent as the subject and
     * url as the body; shareToChannel passes the same message for both. Any exception in this
     * block is printed and swallowed.
     */
    private static void shareToWhatsApp(Activity activity, Bitmap image, String text, String url) {
        Intent whatsappIntent = new Intent(android.content.Intent.ACTION_SEND);
        whatsappIntent.setPackage("com.whatsapp");
        try {
            if (image != null) {
                String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), image, null, null);
                if (!TextUtils.isEmpty(path)) {
                    whatsappIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
                    whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    whatsappIntent.setType("image/*");
                } else {
                    whatsappIntent.setType("text/plain");
                }
            } else {
                whatsappIntent.setType("text/plain");
            }
            whatsappIntent.putExtra(Intent.EXTRA_SUBJECT, text);
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, url);
            activity.startActivity(Intent.createChooser(whatsappIntent, activity.getTitle()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For an activity alias, targetActivity names the real activity class; otherwise the declared
     * name is used, so key matching sees the class that does the work.
     */
    private static String getActivityName(ResolveInfo e) {
        String activityName;
        if (e.activityInfo.targetActivity == null) {
            activityName = e.activityInfo.name;
        } else {
            activityName = e.activityInfo.targetActivity;
        }
        return activityName;
    }

    /**
     * Case-sensitive substring test against every configured key, so one key can match many
     * activities.
     */
    private static boolean containsChannelKey(@NonNull String activityName) {
        for (String key : channelKeys) {
            if (activityName.contains(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The URL's source is channel.getActivityName(), which queryChannels sets to the app's label
     * or a string resource, not to a class name. Keys are tested in order, and any key not listed,
     * such as mail, goes to shareViaIntent with its ResolveInfo and no file.
     */
    public static void shareToChannel(@NonNull Activity activity,
                                      @NonNull AppInfo channel,
                                      Uri fileUri,
                                      Bitmap imageBitmap,
                                      @StringRes int formatTextId,
                                      String packageName,
                                      int variant) {

        String url = buildShareUrl(activity, channel.getActivityName(), packageName, variant);
        String text = getFormattedString(activity, formatTextId, url, variant);

        String key = channel.getPackageName();
        if (COPY_KEY.equals(key)) {
            copyToClipboard(activity, text);
            ToastHelper.showShortToast(activity, true, R.string.share_copy_link_tips);
        } else if (MORE_KEY.equals(key)) {
            shareViaChooser(activity, activity.getResources().getString(R.string.share_invite_more_title), fileUri, text);
        } else if (MMS_PACKAGE.equals(key)) {
            sendSms(activity, SMS_KEY, text);
        } else if (FACEBOOK_COMPOSER_HANDLER.equals(key)) {
            // packageName and variant are passed to FacebookShareHelper unchanged; fileUri and
            // imageBitmap are not used on this path.
            new FacebookShareHelper().shareLink(activity, packageName, text, variant);
        } else if (WHATSAPP_ACTIVITY.equals(key)) {
            shareToWhatsApp(activity, imageBitmap, text, text);
        } else if (LINE_PACKAGE.equals(key)) {
            shareToLine(activity, imageBitmap, text, text);
        } else if (TELEGRAM_PACKAGE.equals(key)) {
            shareToTelegram(activity, imageBitmap, text, text);
        } else if (MESSENGER_INTENT_HANDLER.equals(key)) {//Messenger
            // Gets fileUri as the template image and the unformatted url, not the full message.
            shareToMessenger(activity, fileUri, text, url);
        } else {
            shareViaIntent(activity, channel, null, text);
        }
    }

    /**
     * Returns at once when channels already has entries, so the resources are read only once until
     * clearChannels empties the list.
     */
    @SuppressLint("ResourceType")
    private synchronized static void initChannels(@NonNull Context context) {

        if (channels != null && channels.size() > 0) {
            return;
        }

        int inviteChannelOrderId = R.array.invite_friends_channel_order;
        TypedArray channelsTypeArray = context.getResources().obtainTypedArray(inviteChannelOrderId);

        int channelCount = channelsTypeArray.length();

        for (int index = 0; index < channelCount; ++index) {
            int channelResId = channelsTypeArray.getResourceId(index, 0);
            TypedArray channelTypeArray = context.getResources().obtainTypedArray(channelResId);
            int length = channelTypeArray.length();
            // The two tests together require at least five entries, which is enough to read the
            // order at index 4; shorter items are skipped.
            if (length >= ITEM_ORDER_INDEX
                    && length >= ITEM_ICON_INDEX) {

                int order = channelTypeArray.getInt(ITEM_ORDER_INDEX, 0);
                // An order of 0 disables a channel. Any other value only enables it: the value is
                // not stored, and the list keeps resource order.
                if (order == 0) {
                    continue;
                }
                AppInfo channel = new AppInfo();

                String key = channelTypeArray.getString(0);
                // A key is recorded even if no installed app matches it later, so shareViaChooser
                // still filters those apps.
                channelKeys.add(key);
                channel.setPackageName(key);
                channel.setShortName(channelTypeArray.getString(1));
                // The integer is cast to a byte, which keeps only its low eight bits; for example,
                // 300 becomes 44.
                channel.setCategory((byte) channelTypeArray.getInt(2, 0));

                // Index 3 is stored as the app name; the activity name is set later by
                // queryChannels.
                String defaultActivityName = channelTypeArray.getString(3);
                channel.setAppName(defaultActivityName);

                if (length >= ITEM_LENGTH_WITH_ICON) {
                    int iconId = channelTypeArray.getResourceId(ITEM_ICON_INDEX, 0);
                    Drawable icon = ContextCompat.getDrawable(context, iconId);
                    channel.setIcon(icon);
                }
                channels.add(channel);
            }
        }
    }

    public static String buildShareUrl(Context context, String activityName, String packageName, int variant) {
        // A variant of zero or less becomes null, so ShareUrlBuilder adds no variant suffix;
        // variant 3 is passed as "3". activityName becomes the URL's source and packageName its
        // share text.
        return ShareUrlBuilder.buildShareUrl(context, (variant > 0 ? String.valueOf(variant) : null), activityName, packageName);
    }

    /**
     * The format string must take the URL as its first argument and, when variant is positive, the
     * variant as its second.
     */
    private static String getFormattedString(Context context, @StringRes int formatId, String url, int variant) {
        if (variant > 0) {
            return context.getResources().getString(formatId, url, variant);
        } else {
            return context.getResources().getString(formatId, url);
        }
    }
    

    /**
     * Sends the text or file intent to the channel's resolved activity through IntentUtils. The
     * mail branch and the general branch start the same ResolveInfo. For a non-mail channel
     * without a ResolveInfo, nothing is started.
     */
    public static void shareViaIntent(@NonNull Context context, AppInfo channel, Uri fileUri, String text) {

        Intent shareIntent = createShareIntent(fileUri, text);
        ResolveInfo resolveInfo = channel.getResolveInfo();

        if (channel.getPackageName().equals(MAIL_KEY)) {
            for (String e : MAIL_PACKAGES) {
                if (resolveInfo.activityInfo.packageName.contains(e)) {
                    IntentUtils.startActivityForResolve(context, shareIntent, resolveInfo);
                    return;
                }
            }
        }
        if (resolveInfo != null) {
            IntentUtils.startActivityForResolve(context, shareIntent, resolveInfo);
        }
    }

    /**
     * Does nothing unless pkg is the SMS key. The smsto: URI names no recipient, and the message
     * travels in the sms_body extra.
     */
    public static void sendSms(@NonNull Context context, String pkg, String message) {
        if (SMS_KEY.equals(pkg)) {
            Uri uri = Uri.parse("smsto:");

            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
            try {
                // From API 19 on, the intent is pinned to the default SMS app when one is set;
                // otherwise any app that handles smsto: may answer. If no app handles it, a toast
                // is shown instead of a crash.
                if (Build.VERSION.SDK_INT >= 19) {
                    String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(context);
                    if (defaultSmsPackage != null) {
                        sendIntent.setPackage(defaultSmsPackage);
                    }
                    sendIntent.putExtra("sms_body", message);
                    context.startActivity(sendIntent);
                } else {
                    sendIntent.putExtra("sms_body", message);
                    context.startActivity(sendIntent);
                }
            } catch (ActivityNotFoundException e) {
                ToastHelper.showShortToast(context, false, R.string.invite_no_sms_client);
            }
        }
    }

    /**
     * Uses the same image-or-text fallback as shareToWhatsApp but has no try/catch, so exceptions
     * reach the caller.
     */
    public static void shareToTelegram(Activity activity, Bitmap image, String text, String url) {
        Intent telegramIntent = new Intent(Intent.ACTION_SEND);
        telegramIntent.setPackage("org.telegram.messenger");
        if (image != null) {
            String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), image, null, null);
            if (!TextUtils.isEmpty(path)) {
                telegramIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
                telegramIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                telegramIntent.setType("image/*");
            } else {
                telegramIntent.setType("text/plain");
            }
        } else {
            telegramIntent.setType(
                    "text/plain");
        }
        telegramIntent.putExtra(Intent.EXTRA_SUBJECT, text);
        telegramIntent.putExtra(Intent.EXTRA_TEXT, url);
        activity.startActivity(Intent.createChooser(telegramIntent, activity.getTitle()));
    }


    /**
     * Offers every text-sharing app that has no dedicated channel. Resolved activities whose names
     * contain a channel key are skipped. The base intent is pinned to the first remaining package,
     * and each remaining activity is also added as an explicit LabeledIntent with its own label
     * and icon. Nothing is shown when no activity resolves.
     */
    private static void shareViaChooser(@NonNull Context context, String chooserTitle, Uri fileUri, String text) {
        if (isChooserOpen) {
            return;
        }
        isChooserOpen = true;

        Intent intent = createShareIntent(fileUri, text);

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);

        if (!activityList.isEmpty()) {
            // If every resolved app is covered by a channel key, the base intent is never given a
            // package and the chooser lists all receivers.
            boolean isSetPackage = false;

            List<Intent> shareIntentList = new ArrayList<>();
            List<LabeledIntent> labeledIntents = new ArrayList<>();

            for (ResolveInfo resInfo : activityList) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType(intent.getType());

                String pkg = resInfo.activityInfo.packageName;
                String name = getActivityName(resInfo);
                if (containsChannelKey(name)) {
                    continue;
                }

                if (!isSetPackage) {
                    intent.setPackage(pkg);
                    isSetPackage = true;
                }
                shareIntent.setPackage(pkg);
                shareIntentList.add(shareIntent);

                Intent targetedShareIntent = new Intent();
                ComponentName cn = new ComponentName(pkg, resInfo.activityInfo.name);

                targetedShareIntent.setComponent(cn);
                targetedShareIntent.setAction(Intent.ACTION_SEND);
                targetedShareIntent.setType(intent.getType());
                // The targeted intents carry only the text, not the file stream set on the base
                // intent.
                targetedShareIntent.putExtra(Intent.EXTRA_TEXT, text);

                // LabeledIntent is given pkg as its source package, so resInfo.icon is looked up
                // in that app's resources.
                labeledIntents.add(new LabeledIntent(targetedShareIntent,
                        pkg, resInfo.loadLabel(context.getPackageManager()), resInfo.icon));
            }

            LabeledIntent[] toArray = labeledIntents.toArray(new LabeledIntent[labeledIntents.size()]);
            Intent chooserIntent = Intent.createChooser(intent, chooserTitle);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, toArray);
            context.startActivity(chooserIntent);
        }

        isChooserOpen = false;
    }

    /**
     * Does nothing before the first addListener call; otherwise it removes one matching
     * registration.
     */
    public static void removeListener(Callback<List<AppInfo>> listener) {
        if (listeners == null) {
            return;
        }

        listeners.remove(listener);
    }

    private static void notifyListeners(List<AppInfo> appInfos) {
        if (listeners == null) {
            return;
        }

        // A listener that was added twice is called twice.
        for (Callback<List<AppInfo>> listener : listeners) {
            listener.onResult(appInfos);
        }
    }

    /**
     * Shows the Facebook share dialog in automatic mode with a link to url, quoted with text.
     * Success, cancel and error each show a toast. The CallbackManager is created locally for this
     * call.
     */
    public static void shareToFacebook(@NonNull final Activity activity, AppInfo channel, Bitmap imageBitmap,
                                       String text, String url) {

        ShareLinkContent shareContent;
        if (TextUtils.isEmpty(url)) {
            shareContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).setQuote(text).setPageId("YOUR_FACEBOOK_PAGE_ID").build();
        } else {
            shareContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).setQuote(text).setPageId("YOUR_FACEBOOK_PAGE_ID").build();
        }

        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(imageBitmap)
                .setCaption(text)
                .setImageUrl(Uri.parse(url))
                .build();

        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        ShareDialog shareDialog = new ShareDialog(activity);
        CallbackManager mCallbackManager = CallbackManager.Factory.create();
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                ToastHelper.showShortToast(activity, true, "success");
            }

            @Override
            public void onCancel() {
                ToastHelper.showShortToast(activity, false, "cancel");
            }

            @Override
            public void onError(FacebookException error) {
                ToastHelper.showShortToast(activity, false, "error");
            }
        });

        // Any Throwable from showing the dialog is printed and swallowed.
        try {
            shareDialog.show(shareContent, ShareDialog.Mode.AUTOMATIC);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Targets a fixed chat-selection activity in LINE_PACKAGE. It uses the same image-or-text
     * fallback and subject/body split as shareToWhatsApp, and a chooser wraps the explicit intent.
     */
    public static void shareToLine(Activity activity, Bitmap image, String text, String url) {

        String packageName = LINE_PACKAGE;
        ComponentName componentname = new ComponentName(packageName, "jp.naver.line.android.activity.selectchat.SelectChatActivity");

        Intent linePostIntent = new Intent();
        linePostIntent.setAction("android.intent.action.SEND");

        if (image != null) {
            String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), image, null, null);
            if (!TextUtils.isEmpty(path)) {
                linePostIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
                linePostIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                linePostIntent.setType("image/*");
            } else {
                linePostIntent.setType("text/plain");
            }
        } else {
            linePostIntent.setType("text/plain");
        }
        linePostIntent.putExtra(Intent.EXTRA_SUBJECT, text);
        linePostIntent.putExtra(Intent.EXTRA_TEXT, url);

        linePostIntent.setComponent(componentname);
        activity.startActivity(Intent.createChooser(linePostIntent, activity.getTitle()));

    }


    /**
     * Builds a generic template titled with the app name, with text as the subtitle and uri as the
     * image. If the dialog reports that it cannot show this content, nothing happens.
     */
    private static void shareToMessenger(@NonNull Activity activity, Uri uri, String text, String url) {
        //分享messenger
        ShareMessengerGenericTemplateElement genericTemplateElement = new ShareMessengerGenericTemplateElement.Builder()
                .setTitle(activity.getResources().getString(R.string.app_name_str)).setSubtitle(text).setImageUrl(uri).build();

        ShareMessengerGenericTemplateContent genericTemplateContent = new ShareMessengerGenericTemplateContent.Builder()
                .setPageId("YOUR_FACEBOOK_PAGE_ID")
                .setGenericTemplateElement(genericTemplateElement)
                .build();

        MessageDialog dialog = new MessageDialog(activity);

        if (dialog.canShow(genericTemplateContent)) {
            try {
                MessageDialog.show(activity, genericTemplateContent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the bitmap resource once to img_credit_share.png in the public Pictures directory and
     * returns a file URI for it. An existing file is reused whatever resId is passed. If the
     * stream was never opened, null is returned. Once it is open, an Exception falls through to
     * returning the file URI, while other Throwables are rethrown after the stream is closed.
     */
    public static Uri getCreditImageUri(Context context, int resId) {
        OutputStream out = null;
        String shareIconPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/img_credit_share.png";
        File iconFile = new File(shareIconPath);
        if (!iconFile.exists()) {
            try {
                Bitmap image = BitmapFactory.decodeResource(context.getResources(), resId);
                out = new FileOutputStream(iconFile);
                // Encoded as JPEG at quality 100; the bitmap is recycled only after a successful
                // flush.
                image.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                image.recycle();
            } catch (Exception e) {
                if (out == null) {
                    return null;
                }
            } catch (Throwable e) {
                if (out == null) {
                    return null;
                }
                throw e;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e1) {
                    }
                }
            }
        }
        return Uri.fromFile(iconFile);
    }

    /**
     * Appends shareText after one space, so "a" and "b" give "a b"; a null or empty shareText
     * returns source unchanged.
     */
    private static String joinWithSpace(String source, String shareText) {
        String text = source;
        if (TextUtils.isEmpty(shareText)) {
            return text;
        }

        return text + " " + shareText;
    }

    /**
     * Emptying the list makes the next initChannels call read the resources again.
     */
    public static void clearChannels() {
        channels.clear();
    }

    public static void addListener(Callback<List<AppInfo>> listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        listeners.add(listener);
    }

    /**
     * Queries ACTION_SEND with no type and returns true as soon as any resolved activity name
     * contains "com.facebook".
     */
    public static boolean isFacebookInstalled(Context context) {
        boolean installed = false;
        Intent intent = new Intent(Intent.ACTION_SEND);
        List<ResolveInfo> resolveInfoList = IntentUtils.queryActivities(context, intent, 0);

        for (ResolveInfo info : resolveInfoList) {
            String name = getActivityName(info);
            if (name.contains("com.facebook")) {
                installed = true;
                break;
            }
        }
        return installed;
    }
}
