/*
 * Shows a one-time dialog for picking the home newspaper, driven by a launch counter stored as a
 * string preference. showHomeDialogIfNeeded reads the counter and, on the first launch, opens the
 * picker built from DatabaseUtils.createMenuItems. Confirming the picker moves on to the ad-block
 * dialog.
 */
package app.ui;

import app.resource.AppStrings;
import app.resource.DrawableIds;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.List;

public abstract class HomeDialogs {

    private static String getStringPreference(String name, String defaultValue,
                                              Context appContext) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(appContext);
        return prefs.getString(name, defaultValue);
    }

    private static void saveSelectedNews(final String[] newsIds,
                                         final Activity activity, DialogInterface dialog, int position) {
        // The position indexes the id array in step with the label array shown in the dialog.
        String newsId = newsIds[position];
        NewsPrefs.saveHomeNewspaper(activity.getApplicationContext(), newsId);
    }

    private static void dismissAndContinue(Activity activity,
                                           DialogInterface dialog, int id) {
        // The ad-block dialog is opened only after this dialog is dismissed, so the two dialogs
        // appear one after the other.
        dialog.cancel();
        AdBlockDialog.showAdBlockDialog(activity);
    }

    private static void putStringPreference(String name, String value,
                                            Context context) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString(name, value);
        prefsEditor.commit();
    }

    public static void showHomeDialogIfNeeded(Activity activity) {
        String name = "dialogHome";
        // The counter defaults to "1" and is parsed with Integer.valueOf, so a stored value that
        // is not a number throws.
        String launchesCount = getStringPreference(name, "1",
                activity.getApplicationContext());
        int launches = Integer.valueOf(launchesCount).intValue();

        // First launch: the value 1 shows the dialog and stores 2. Second launch: 2 stores 3. From
        // then on 3 is neither shown nor changed, so the dialog appears only once.
        if (launches == 1) {
            showNewsDialog(activity);
        }
        if (launches < 3) {
            putStringPreference(name, "" + (launches + 1),
                    activity.getApplicationContext());
        }
    }

    private static void showNewsDialog(Activity activity) {
        List labeledItemMenuList = DatabaseUtils.createMenuItems(activity.getApplicationContext());
        String[] newspapers = NewsPrefs.buildNewspaperMenuItems(labeledItemMenuList, activity);
        final String[] newspaperIds = NewsPrefs.buildNewspaperIds(labeledItemMenuList);
        // "LATEST_NEWS" is saved before the dialog appears, so it stays the home page unless the
        // user taps another item.
        NewsPrefs.saveHomeNewspaper(activity.getApplicationContext(),
                "LATEST_NEWS");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(DrawableIds.newsIcon);
        // The dialog can't be cancelled, so the user always leaves through OK and reaches the
        // ad-block dialog.
        builder.setCancelable(false);
        builder.setTitle(activity.getString(AppStrings.newsDialogTitle));
        // Item 1 starts checked. Each tap saves that item's id at once, without waiting for OK.
        builder.setSingleChoiceItems(newspapers, 1,
                (dialog, position) -> saveSelectedNews(newspaperIds, activity, dialog, position));
        builder.setPositiveButton("OK",
                (dialog, id) -> dismissAndContinue(activity, dialog, id));
        AlertDialog newsDialog = builder.create();
        newsDialog.show();
    }
}
