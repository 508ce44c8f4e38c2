/*
 * Lets another app share text, image or location content into a conversation: showShareDialog
 * unpacks the caller's intent into a MediaMessage and shows a confirmation dialog for its content
 * type, and on confirmation sendOfflineMessage builds a text/object send intent for the
 * application's service. finishWithResult reports sent or canceled back to the calling activity
 * and closes it when the caller asked for that. findOpenApiComponent locates another package's
 * GET_CONTENT activity by matching the APP_ID in its meta-data. The message object is changed
 * along the way, so what is sent reflects fields cleared during dialog setup and filled in during
 * text derivation.
 */
package cn.com.prinofen.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.openapi.message.ImageMessage;
import cn.com.prinofen.openapi.message.LocationMessage;
import cn.com.prinofen.openapi.message.MediaMessage;
import cn.com.prinofen.openapi.message.TextMessage;
import cn.com.prinofen.util.BitmapUtil;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.fetionyh.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class OpenApiHelper {
    /**
     * Derives a plain-text fallback for the message, then hands the full message bundle to the
     * service as an outgoing message to prinofenNumber.
     */
    static void sendOfflineMessage(Activity activity, int prinofenNumber, MediaMessage message, boolean finishAfterSend) {
        String offlineText = null;
        // Text is derived from the content only when both title and description are empty;
        // otherwise the non-empty fields are used, and with both empty and an unhandled content
        // type offlineText stays null.
        if (TextUtils.isEmpty(message.title) && TextUtils.isEmpty(message.description)) {
            switch (message.content.getType()) {
                case 1:
                    offlineText = ((TextMessage) message.content).text;
                    break;

                case 2:
                    offlineText = activity.getString(R.string.activity_openapi_sent_image);
                    break;

                case 8:
                    LocationMessage loc = (LocationMessage) message.content;
                    String address = loc.address;
                    offlineText = activity.getString(R.string.tips_location, address);
                    // These fields are filled before toBundle below, so the sent bundle carries
                    // the coordinates as title and the address as description; latitude 39.9 and
                    // longitude 116.4 give the title "39.9,116.4".
                    message.title = loc.latitude + "," + loc.longitude;
                    message.description = address;
                    break;

                default:
                    break;
            }
        } else if (!TextUtils.isEmpty(message.title) && !TextUtils.isEmpty(message.description)) {
            offlineText = message.title + "\r\n" + message.description; // title + \r\n + description
        } else if (!TextUtils.isEmpty(message.title)) {
            offlineText = message.title;
        } else if (!TextUtils.isEmpty(message.description)) {
            offlineText = message.description;
        }
        Intent intent = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
        // The target travels as a string extra, so prinofenNumber 12345 is sent as "12345".
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", String.valueOf(prinofenNumber));
        intent.putExtra("cn.com.prinofen.logic.MessageOpenApiLogic.EXTRA_OBJECT_CONTENT_VALUE", offlineText);
        intent.putExtras(message.toBundle());
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/object");
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.MESSAGE_MEDIA_SELF", false);
        App application = (App) activity.getApplication();
        // Delivery goes through the App instance, so the activity must belong to that application
        // class or the cast throws.
        application.sendToService(intent);
        // The activity is finished as sent right after the hand-off to the service, without
        // waiting for any delivery result.
        if (finishAfterSend) {
            finishWithResult(activity, message, true);
        }
    }

    public static boolean isSetContentIntent(Intent intent) {
        // A null intent yields false; only the exact SET_CONTENT action matches.
        return intent != null && "cn.com.prinofen.openapi.ACTION_SET_CONTENT".equals(intent.getAction());
    }

    /**
     * Builds a MediaMessage from the MSG_CONTENT bundle and shows a share confirmation dialog for
     * its content type; Share sends it through sendOfflineMessage and Cancel finishes with a
     * canceled result when finishAfterSend is set.
     */
    public static void showShareDialog(final Activity activity, Intent intent, final int prinofenNumber, final boolean finishAfterSend) {
        if (PrinofenLog.enabled) {
            PrinofenLog.debug("OpenApiConfig", "intent = " + NetworkUtils.intentToString(intent));
        }
        // A null intent or a missing MSG_CONTENT bundle returns without a dialog and without
        // finishing the activity, leaving the caller to handle that case.
        if (intent == null) {
            return;
        }
        String appId = intent.getStringExtra("cn.com.prinofen.openapi.APP_ID");
        String appName = intent.getStringExtra("APPNAME");
        intent.getIntExtra("VERSION_CODE", -1);
        intent.getStringExtra("VERSION_NAME");
        intent.getStringExtra("PACKAGE_NAME");
        Bundle msgBundle = intent.getBundleExtra("MSG_CONTENT");
        if (msgBundle == null) {
            return;
        }
        // The app id and name come from the outer intent and are copied into the content bundle
        // before it is parsed, so MediaMessage.fromBundle receives them together with the content.
        msgBundle.putString("cn.com.prinofen.openapi.APP_ID", appId);
        msgBundle.putString("APPNAME", appName);
        final MediaMessage message = MediaMessage.fromBundle(msgBundle);
        switch (message.content.getType()) {
            case 1:
                TextMessage textMessage = (TextMessage) message.content;
                LayoutInflater inflater = LayoutInflater.from(activity);
                View textMessageView = inflater.inflate(R.layout.openapi_share_message_text_alert, null);
                ((TextView) textMessageView.findViewById(R.id.openapi_shared_text)).setText(textMessage.text);
                new AlertDialogF.Builder(activity)
                        .setTitle(R.string.activity_openapi_share_title)
                        .setCustomView(textMessageView)
                        .setPositiveButton(R.string.activity_openapi_share, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                sendOfflineMessage(activity, prinofenNumber, message, finishAfterSend);
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                // Cancel finishes the activity only when finishAfterSend is set;
                                // otherwise the activity stays open with no result set.
                                if (finishAfterSend) {
                                    finishWithResult(activity, message, false);
                                }
                            }
                        }).show();
                break;

            case 2:
                ImageMessage imageMessage = (ImageMessage) message.content;
                LayoutInflater roomLayoutInflater = LayoutInflater.from(activity);
                View dialogView = roomLayoutInflater.inflate(R.layout.item_openapi_share_image, null);
                TextView desc = (TextView) dialogView.findViewById(R.id.desc);
                ImageView imgView_openapi = (ImageView) dialogView.findViewById(R.id.imgView_openapi);
                Bitmap bitmap = null;
                // A path that resolves inside this app's data directory is cleared before any
                // decoding, so that file is neither previewed nor sent with the message.
                if (!TextUtils.isEmpty(imageMessage.imagePath)
                        && isInAppDataDir(activity, new File(imageMessage.imagePath))) {
                    imageMessage.imagePath = null;
                }
                // Inline bytes take priority over the file path; a source that fails to decode is
                // cleared on the message, so the shared message keeps only data that produced a
                // preview.
                if (imageMessage.imageBytes != null && imageMessage.imageBytes.length > 0) {
                    bitmap = BitmapUtil.decodeBytes(imageMessage.imageBytes);
                    if (bitmap == null) {
                        imageMessage.imageBytes = null;
                    }
                } else if (!TextUtils.isEmpty(imageMessage.imagePath)) {
                    File imageFile = new File(imageMessage.imagePath);
                    bitmap = BitmapUtil.decodeFile(imageFile);
                    if (bitmap == null) {
                        imageMessage.imagePath = null;
                    }
                }
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                imgView_openapi.setBackgroundDrawable(drawable);
                if (!TextUtils.isEmpty(message.title)) {
                    desc.setText(message.title);
                }
                new AlertDialogF.Builder(activity)
                        .setTitle(R.string.activity_openapi_share_title)
                        .setCustomView(dialogView)
                        .setPositiveButton(R.string.activity_openapi_share, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                sendOfflineMessage(activity, prinofenNumber, message, finishAfterSend);
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                if (finishAfterSend) {
                                    finishWithResult(activity, message, false);
                                }
                            }
                        }).show();
                break;

            case 8:
                LocationMessage loc = (LocationMessage) message.content;
                LayoutInflater locationLayoutInflater = LayoutInflater.from(activity);
                View locationMessageView = locationLayoutInflater.inflate(
                        R.layout.openapi_share_message_location_alert, null);
                TextView addressTextView = (TextView) locationMessageView.findViewById(R.id.address);
                if (!TextUtils.isEmpty(loc.address)) {
                    addressTextView.setText(loc.address);
                }
                new AlertDialogF.Builder(activity)
                        .setTitle(R.string.activity_openapi_share_title)
                        .setCustomView(locationMessageView)
                        .setPositiveButton(R.string.activity_openapi_share, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                sendOfflineMessage(activity, prinofenNumber, message, finishAfterSend);
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                if (finishAfterSend) {
                                    finishWithResult(activity, message, false);
                                }
                            }
                        }).show();
                break;

            default:
                // Any other content type shows no dialog and leaves the activity running.
                break;
        }
    }

    /**
     * Compares canonical paths, so ".." segments are resolved first: with data dir /data/data/a,
     * the path /data/data/a/../a/f counts as inside, while /data/data/ab/f does not, because the
     * prefix check requires a separator right after the base.
     */
    private static boolean isInAppDataDir(Context context, File file) {
        try {
            String base = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(base) || path.startsWith(base + File.separator);
        } catch (IOException e) {
            // When either path cannot be resolved the file counts as inside, which makes the
            // caller drop the path.
            return true;
        }
    }

    /**
     * Sets the calling activity's result with the message guid, when a message is given, and a
     * localized sent or canceled text, then finishes the activity.
     */
    static void finishWithResult(Activity activity, MediaMessage message, boolean done) {
        Intent intent = new Intent();
        if (message != null) {
            intent.putExtra("MSG_GUID", message.guid);
        }
        intent.putExtra("RESULT_MSG", activity.getString(done ? R.string.activity_openapi_sent
                : R.string.activity_openapi_canceled));
        // result code 1: sent, 2: canceled
        activity.setResult(done ? 1 : 2, intent);
        activity.finish();
    }

    // Finds the GET_CONTENT activity of the given package whose APP_ID meta-data matches appId.
    public static ComponentName findOpenApiComponent(Context context, String packageName, String appId) {
        // Looks up every activity answering the GET_CONTENT action, then checks only those from
        // packageName.
        Intent intent = new Intent();
        intent.setAction("cn.com.prinofen.openapi.ACTION_GET_CONTENT");
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        List<ApplicationInfo> apps = null;
        if (resolveInfos != null && resolveInfos.size() > 0) {
            try {
                apps = new ArrayList<ApplicationInfo>();
                // The list is walked from its end, so when several activities of the package
                // match, the one latest in the package manager's order wins.
                for (int i = resolveInfos.size() - 1; i >= 0; i--) {
                    if (packageName.equals(resolveInfos.get(i).activityInfo.packageName)) {
                        ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                        // APP_ID is read from the application-level meta-data, so it is the same
                        // for every activity of the package; an empty appId or absent meta-data
                        // never matches and leads to null.
                        if (appInfo != null && appInfo.metaData != null && !TextUtils.isEmpty(appId)) {
                            String metaAppId = appInfo.metaData.getString("cn.com.prinofen.openapi.APP_ID");
                            if (appId.equals(metaAppId)) {
                                return new ComponentName(packageName, resolveInfos.get(i).activityInfo.name);
                            }
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A package that disappears between the query and this lookup is logged and yields
                // null.
                if (PrinofenLog.enabled) {
                    PrinofenLog.errorWithThrowable("OpenApiConfig", "NameNotFoundException", e);
                }
            } finally {
                if (resolveInfos != null) {
                    resolveInfos.clear();
                }
                if (apps != null) {
                    apps.clear();
                }
            }
        }
        // Reached when nothing resolves, no activity of the package is listed, or the ids differ.
        return null;
    }
}
