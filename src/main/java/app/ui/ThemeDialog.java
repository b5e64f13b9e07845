/*
 * Lets the user pick an app theme from parallel arrays of labels and values, then restarts the
 * activity so the theme takes effect. Choosing a theme sets the "showColorDialog" flag, so
 * showThemeDialogIfNeeded shows the dialog again after the restart. Pressing OK clears the flag,
 * which ends the loop.
 */
package app.ui;

import app.resource.AppStrings;
import app.resource.DrawableIds;
import app.resource.ItemIds;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public abstract class ThemeDialog {

    private static void onThemeSelected(String[] items, Activity activity, DialogInterface dialog, int item) {
        // The position chosen in the label array is used to index the value array, so both arrays
        // must be in the same order.
        String theme = items[item];
        NewsPrefs.saveAppTheme(activity.getApplicationContext(), theme);
        NewsPrefs.saveBooleanPref(
                activity.getApplicationContext(),
                "showColorDialog", true);
        NewsPrefs.saveSettingsAction(
                activity.getApplicationContext(), "THEME_CHANGE");
        // The activity is finished and started again with its own intent so it is rebuilt with the
        // new theme.
        activity.finish();
        activity.startActivity(activity.getIntent());
    }

    private static void onThemeConfirmed(Activity activity, DialogInterface dialog, int id) {
        NewsPrefs.saveBooleanPref(
                activity.getApplicationContext(),
                "showColorDialog", false);
        dialog.cancel();
    }

    public static void showThemeDialog(Activity activity) {
        buildThemeDialog(activity);
    }

    private static void buildThemeDialog(Activity activity) {
        String[] content = activity.getResources().getStringArray(ItemIds.themeLabels);
        final String[] items = activity.getResources().getStringArray(ItemIds.themeValues);
        String defaultTheme = activity.getString(AppStrings.DEFAULT_THEME);
        String currentTheme = NewsPrefs.getPrefString(
                activity.getApplicationContext(), "APP_THEME", defaultTheme);
        // i ends at the index of the stored theme. If no value matches, it ends at items.length.
        int i = 0;
        for (String item : items) {
            if (item.equals(currentTheme)) {
                break;
            } else {
                i++;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(DrawableIds.themeIcon);
        // The dialog can't be cancelled, so leaving it always goes through OK, which clears the
        // reopen flag.
        builder.setCancelable(false);
        builder.setTitle(activity.getString(AppStrings.THEME_TITLE));
        builder.setSingleChoiceItems(content, i, (dialog, item) -> onThemeSelected(items, activity, dialog, item));
        builder.setPositiveButton("OK", (dialog, id) -> onThemeConfirmed(activity, dialog, id));
        AlertDialog alert = builder.create();
        alert.show();
    }

    public static void showThemeDialogIfNeeded(Activity activity) {
        Boolean launchDialog = (NewsPrefs.getBooleanPref(activity.getApplicationContext(),
                "showColorDialog", false));
        // A missing preference gives false, so the dialog is not shown.
        if (Boolean.TRUE.equals(launchDialog)) {
            buildThemeDialog(activity);
        }
    }
}
