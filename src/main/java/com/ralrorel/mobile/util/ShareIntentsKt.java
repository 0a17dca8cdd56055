/*
 * Shares local files with other apps through a chooser. shareFiles turns each path into a content
 * Uri from the app's FileProvider, then startShareIntent builds a SEND or SEND_MULTIPLE intent,
 * picks one MIME type from the first file, grants every matching app access to every Uri and
 * starts the chooser. When no app can handle the intent, a dialog naming the first file is shown
 * instead.
 */
package com.ralrorel.mobile.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.downloader.FileProvider;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ShareIntentsKt {
    public static final void shareFiles(Activity context, Collection<String> absoluteUrls) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(absoluteUrls, "absoluteUrls");

        // A LinkedHashMap keeps input order, so the first key is the first path, and duplicate
        // paths collapse into one entry; capacity is sized for the input count but never below 16.
        Map<String, Uri> data = new LinkedHashMap<>(kotlin.ranges.RangesKt.coerceAtLeast(kotlin.collections.MapsKt.mapCapacity(kotlin.collections.CollectionsKt.collectionSizeOrDefault(absoluteUrls, 10)), 16));

        Iterator<String> fileIterator = absoluteUrls.iterator();
        while (fileIterator.hasNext()) {
            String file = fileIterator.next();
            Uri fileUri;
            try {
                // The authority is built from the package name plus the .fileprovider suffix.
                fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(file));
            } catch (Exception e) {
                timber.log.Timber.e("getUriForFile " + e);
                // On failure the raw path string is parsed as a Uri instead, so the entry is still
                // shared.
                fileUri = Uri.parse(file);
            }
            data.put(file, fileUri);
        }

        // Exactly one distinct path uses SEND; zero or several use SEND_MULTIPLE, and an empty map
        // makes startShareIntent return false without showing anything.
        String action = data.size() == 1
                ? "android.intent.action.SEND"
                : "android.intent.action.SEND_MULTIPLE";
        String title = context.getString(R.string.share_send_to_title);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(title, "context.getString(R.string.share_send_to_title)");
        startShareIntent(context, action, title, data);
    }

    private static final boolean startShareIntent(Activity activity, String action, String title, Map<String, ? extends Uri> map) {
        if (map.isEmpty()) {
            return false;
        } else {
            String firstFileUri = kotlin.collections.CollectionsKt.first(map.keySet());

            Uri uri = (Uri) map.get(firstFileUri);
            if (uri != null) {
                // One MIME type serves all files: guessed from the first path's name, else from
                // its Uri string, else application/octet-stream; for example photo.jpg gives
                // image/jpeg.
                String mime = URLConnection.guessContentTypeFromName(firstFileUri);
                String uriMime = URLConnection.guessContentTypeFromName(uri.toString());

                if (mime == null || mime.length() == 0) {
                    if (uriMime != null && uriMime.length() != 0) {
                        mime = uriMime;
                    } else {
                        mime = "application/octet-stream";
                    }
                }

                Intent intent = new Intent(action);
                intent.setType(mime);
                // SEND_MULTIPLE carries every Uri in map order, SEND only the first one, and VIEW
                // sets the Uri as data with the normalized type.
                switch(action) {
                    case "android.intent.action.SEND_MULTIPLE":
                        intent.putParcelableArrayListExtra("android.intent.extra.STREAM", new ArrayList<Uri>(map.values()));
                        break;
                    case "android.intent.action.SEND":
                        intent.putExtra("android.intent.extra.STREAM", uri);
                        break;
                    case "android.intent.action.VIEW":
                        intent.setDataAndTypeAndNormalize(uri, mime);
                        break;
                }
                intent.addFlags(1);
                List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(resInfoList, "resInfoList");
                if (!resInfoList.isEmpty()) {
                    // Each resolved package gets a grant for every Uri in the map, not just the
                    // first, before the chooser starts.
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        for (Map.Entry<String, ? extends Uri> entry : map.entrySet()) {
                            activity.grantUriPermission(packageName, entry.getValue(), 1);
                        }
                    }
                    timber.log.Timber.d("startActivityForIntent\naction=" + action + "\nmapOfUrls=" + map.size() + "\nmime=" + mime);
                    // The chooser is started through ActivityCompat with request code 45 and no
                    // options, and the method reports success once it is launched.
                    androidx.core.app.ActivityCompat.startActivityForResult(activity, Intent.createChooser(intent, title), 45, null);
                    return true;
                } else {
                    timber.log.Timber.w("No Activity matches found for intent: " + intent);
                    // For any action but VIEW, the user sees a dialog whose message is formatted
                    // with the first path and whose OK button only closes it.
                    if (!kotlin.jvm.internal.Intrinsics.areEqual("android.intent.action.VIEW", action)) {
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                        kotlin.jvm.internal.StringCompanionObject stringCompanion = kotlin.jvm.internal.StringCompanionObject.INSTANCE;
                        String message = activity.getString(R.string.share_dialog_can_not_share_message);
                        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(message, "context.getString(R.stri\u2026og_can_not_share_message)");
                        String format = String.format(message, Arrays.copyOf(new Object[]{firstFileUri}, 1));
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
                        builder.setMessage(format);
                        builder.setPositiveButton(R.string.share_dialog_can_not_share_button_ok, NoOpClickListener.INSTANCE);
                        builder.show();
                    }

                    return false;
                }
            } else {
                return false;
            }
        }
    }
}
