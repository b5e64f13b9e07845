/*
 * Shows a prompt that cannot be dismissed, asking whether to turn on the ad blocker; either button
 * then calls ThemeDialog.showThemeDialog, so the theme prompt follows this one.
 */
package app.ui;

import app.resource.AppStrings;
import app.resource.DrawableIds;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public abstract class AdBlockDialog {

    private static void enableAdBlocker(Activity context, DialogInterface dialog, int id) {
        // Stores true under AD_BLOCKER in preferences, then opens the theme dialog.
        NewsPrefs.saveBooleanPref(context.getApplicationContext(), "AD_BLOCKER", Boolean.TRUE);
        ThemeDialog.showThemeDialog(context);
    }

    private static void skipAdBlocker(Activity context, DialogInterface dialog, int id) {
        // Skipping leaves the AD_BLOCKER preference untouched.
        dialog.cancel();
        ThemeDialog.showThemeDialog(context);
    }

    public static void showAdBlockDialog(Activity context) {
        buildAdBlockDialog(context);
    }

    private static void buildAdBlockDialog(Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(DrawableIds.adBlockerIcon);
        builder.setTitle(context.getString(AppStrings.adBlockerTitle));
        // Back presses and outside taps cannot close it, so the user has to pick one of the two
        // buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(context.getString(AppStrings.adBlockerEnable),
                (dialog, id) -> enableAdBlocker(context, dialog, id));
        builder.setNegativeButton(context.getString(AppStrings.adBlockerSkip),
                (dialog, id) ->
                        skipAdBlocker(context, dialog, id));
        AlertDialog alert = builder.create();
        alert.show();
    }

}
