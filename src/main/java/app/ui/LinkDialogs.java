/*
 * Shows a dialog titled with a link and acts on the chosen option: share, copy to the clipboard,
 * open, or pass the URL to the hosting activity.
 */
package app.ui;

import app.model.ArticleListener;

import app.resource.AppStrings;
import app.resource.ItemIds;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public abstract class LinkDialogs {

    /**
     * Indices 0 to 3 must follow the order of entries in ItemIds.linkOptions, and any other index
     * does nothing; index 3 casts the activity to ArticleListener, so the activity must implement
     * it.
     */
    private static void handleLinkChoice(String url, Activity context, DialogInterface dialog, int which) {
        if (which == 0) {
            NewsPrefs.shareNewsUrl(url, url, context);
        } else if (which == 1) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip label is empty; only the URL text is copied, and a short toast confirms it.
            ClipData currentLink = ClipData.newPlainText("", url);
            clipboard.setPrimaryClip(currentLink);
            Toast.makeText(context.getApplicationContext(), context.getString(AppStrings.linkCopied),
                    Toast.LENGTH_SHORT).show();
        } else if (which == 2) {
            NewsPrefs.openUrl(url, context);
        } else if (which == 3) {
            ((ArticleListener) context).onUrlSelected(url);
        }
    }

    private static void cancelLinkDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    public static void showLinkDialog(final Activity context, final String url) {
        // A null URL shows no dialog.
        if (url != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(url);
            builder.setItems(ItemIds.linkOptions, (dialog, which) -> handleLinkChoice(url, context, dialog, which));
            builder.setNegativeButton(context.getString(AppStrings.cancel), (dialog, id) -> cancelLinkDialog(dialog, id));
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

}
