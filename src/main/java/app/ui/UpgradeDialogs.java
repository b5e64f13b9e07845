package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public abstract class UpgradeDialogs {

    private static void openUpgradeLink(Activity context, String appUrl, DialogInterface dialog, int id) {
        Intent openApp = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
        context.startActivity(openApp);
    }

    private static void cancelUpgrade(DialogInterface dialog, int id) {
        dialog.cancel();
    }
    /**
     * Shows the upgrade dialog when upgrade parameters ("url,mode") are set.
     */
    public static void showUpgradeIfNeeded(Activity context) {
        // Blank parameters mean no dialog. Otherwise the text before the first comma is the URL
        // and the text after it is the mode; without a comma the mode is empty.
        String upgradeParams = NewsPrefs.getNewAppParams(context.getApplicationContext());
        if (!upgradeParams.trim().isEmpty()) {
            String[] params = upgradeParams.split(",");
            buildUpgradeDialog(context, params[0], params.length > 1 ? params[1] : "");
        }
    }

    private static void buildUpgradeDialog(Activity context, String appUrl, String optional) {
        // Only the exact text "optional" allows dismissing. Any other mode shows no cancel button,
        // and back press or outside touch cannot close it.
        final boolean optionalUpgrade = optional.equals("optional");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(optionalUpgrade);
        builder.setTitle("Upgrade the app");
        builder.setMessage("Please download our new app with more functionality. This one no longer will be supported!");
        // The link opens as a plain view intent, so the system picks the app that handles it.
        builder.setPositiveButton("Download", (dialog, id) -> openUpgradeLink(context, appUrl, dialog, id));
        if (optionalUpgrade) {
            builder.setNegativeButton("Cancel", (dialog, id) -> cancelUpgrade(dialog, id));
        }
        builder.create().show();
    }
}
