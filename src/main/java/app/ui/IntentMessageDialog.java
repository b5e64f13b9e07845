/*
 * Turns a launch intent's extras into a message dialog and, when the user taps OK, runs an
 * optional action. showIntentMessage shows the dialog only when "data.body" is non-empty, using
 * "data.header" as the title. handleAction then reads "data.action" to open the store page, share
 * the app link, open settings, or load "data.url" in the activity's web view.
 */
package app.ui;

import app.model.WebViewProvider;
import app.resource.AppStrings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import newspapers.reader.core.main.SettingsActivity;

public abstract class IntentMessageDialog {

    /**
     * An action that is empty or not among the four known ones does nothing, and the dialog simply
     * closes.
     */
    private static void handleAction(Bundle extras, Activity activity,
                                     DialogInterface dialog, int id) {
        String action = extras.getString("data.action");
        if (!TextUtils.isEmpty(action)) {
            switch (action) {
                case "market":
                    // The market scheme prefix and the web prefix are passed as a pair so
                    // NewsPrefs can choose between them.
                    NewsPrefs.openMarketOrWeb("market://details?id=",
                            "https://play.google.com/store/apps/details?id=", activity);
                    break;
                case "share":
                    NewsPrefs.shareText("https://play.google.com/store/apps/details?id="
                                    + activity.getPackageName(), activity.getString(AppStrings.SHARE_TITLE),
                            activity);
                    break;
                case "settings":
                    Intent intent = new Intent(activity, SettingsActivity.class);
                    activity.startActivity(intent);
                    break;
                case "url":
                    String url = extras.getString("data.url");
                    // Only http and https links reach the web view, so a link such as
                    // "javascript:..." or "file:..." is dropped.
                    if (!isWebUrl(url)) {
                        break;
                    }
                    // The url action expects the activity to implement WebViewProvider, otherwise
                    // this cast throws ClassCastException.
                    WebViewProvider webViewProvider = (WebViewProvider) activity;
                    // Loading stops first so the requested page replaces any page still in
                    // progress.
                    webViewProvider.getWebView().stopLoading();
                    webViewProvider.getWebView().loadUrl(url);
                    break;
            }
        }
    }

    private static boolean isWebUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The URL is trimmed before parsing so that leading spaces don't hide the scheme. The
        // scheme check ignores case, so "HTTPS" also passes.
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    public static void showIntentMessage(Activity activity) {
        Intent intent = activity.getIntent();
        // A missing intent, missing extras or an empty body all mean no dialog is shown.
        if (intent != null) {
            Bundle extras = intent.getExtras();
            boolean hasExtras = extras != null;

            if (hasExtras) {
                String body = extras
                        .getString("data.body");
                if (!TextUtils.isEmpty(body)) {
                    showMessageDialog(activity, extras);
                }
            }
        }

    }

    private static void showMessageDialog(final Activity activity, Bundle extras) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                activity);
        String title = extras.getString("data.header");
        builder.setTitle(title);
        String message = extras.getString("data.body");
        builder.setMessage(message);
        builder.setPositiveButton(
                "OK",
                (dialog, id) -> handleAction(extras, activity, dialog, id));
        builder.setNegativeButton(
                activity.getString(AppStrings.CANCEL),
                (dialog, id) -> dismissDialog(dialog, id));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
