/*
 * Counts app launches and the install time in the "NewspapersPref" preferences, and asks the user
 * to rate the app once both thresholds are met. onAppLaunch must run first: it updates the stored
 * values and copies them into the static fields. shouldShowRatePrompt reads those fields to decide
 * whether to show the dialog. The dialog's buttons either opt out for good (rate or no) or clear
 * the counters so that counting starts over (later or cancel).
 */
package app.ui;

import app.resource.AppStrings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.Date;

public abstract class RateThisAppHelper {
    /**
     * These cache the stored values. They keep their defaults until onAppLaunch runs, so an
     * earlier call to maybeShowRatePrompt sees 0 launches and shows nothing.
     */
    private static long launchCount = 0;
    private static Date installDate = new Date();
    private static boolean optedOut = false;

    static void clearRatingData(Context context) {
        clearPreferences(context);
    }

    private static void clearPreferences(Context context) {

        SharedPreferences prefs = context.getSharedPreferences(
                "NewspapersPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The opt-out flag is left alone, so "later" restarts counting without opting out.
        editor.remove("rta_install_date");
        editor.remove("rta_launch_times_count");
        editor.commit();
    }

    private static void logDebug(String message) {
    }

    public static void onAppLaunch(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(
                "NewspapersPref", Context.MODE_PRIVATE);
        // An opted-out user's counters are neither updated nor checked.
        optedOut = prefs.getBoolean("rta_opt_out", false);
        if (optedOut)
            return;
        SharedPreferences.Editor editor = prefs.edit();
        long firstLaunch = prefs.getLong("rta_install_date", 0);
        // A stored install time of 0 means no install time has been saved yet. This happens on the
        // first launch and again after clearPreferences.
        if (firstLaunch == 0) {
            Date now = new Date();
            firstLaunch = now.getTime();
            editor.putLong("rta_install_date", firstLaunch);
            logDebug("First install: " + now.toString());
        }

        // The stored count is incremented: after "later", the next launch stores 1 and also a
        // fresh install date.
        launchCount = prefs.getLong("rta_launch_times_count", 0) + 1;
        editor.putLong("rta_launch_times_count", launchCount);
        logDebug("Launch times; " + launchCount);
        editor.commit();

        // The values are read back after commit so the static fields match exactly what was
        // stored.
        installDate = new Date(prefs.getLong("rta_install_date",
                0));
        launchCount = prefs.getLong("rta_launch_times_count", 0);
        logStatus(activity);
        maybeShowRatePrompt(activity);
    }

    private static void logStatus(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "NewspapersPref", Context.MODE_PRIVATE);
        logDebug("*** RateThisApp Status ***");
        logDebug("Install Date: "
                + new Date(prefs.getLong("rta_install_date", 0)));
        logDebug("Launch Times: "
                + prefs.getLong("rta_launch_times_count", 0));
        logDebug("Opt out: " + prefs.getBoolean("rta_opt_out", false));
    }

    /**
     * Only the stored flag changes here. The static optedOut field keeps its value until the next
     * onAppLaunch.
     */
    private static void setOptOut(Context context, boolean optOut) {
        SharedPreferences prefs = context.getSharedPreferences(
                "NewspapersPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("rta_opt_out", optOut);
        editor.commit();
    }

    private static boolean shouldShowRatePrompt() {
        if (optedOut)
            return false;
        else {

            // Both conditions must hold: at least 5 launches and at least 3 days since install. 3
            // × 24 × 60 × 60 × 1000 = 259,200,000 ms.
            if (launchCount < 5)
                return false;
            long threeDaysMS = 3L * 24 * 60
                    * 60 * 1000;
            Date now = new Date();
            if (now.getTime() - installDate.getTime() < threeDaysMS) {
                return false;
            }

        }

        return true;
    }

    public static void showRatePrompt(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setMessage(AppStrings.RATE_MESSAGE);

        builder.setPositiveButton(AppStrings.RATE_YES,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        NewsPrefs.openMarketOrWeb(
                                "market://details?id=",
                                "https://play.google.com/store/apps/details?id=",
                                activity);
                        // Opting out after sending the user to the store means the prompt is never
                        // shown again.
                        setOptOut(activity, true);
                    }
                });
        builder.setNeutralButton(AppStrings.RATE_LATER,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        clearRatingData(activity);
                    }
                });
        builder.setNegativeButton(AppStrings.RATE_NO,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setOptOut(activity, true);
                    }
                });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                clearRatingData(activity);

            }
        });
        AlertDialog rateDialog = builder.create();
        rateDialog.show();
    }

    public static void maybeShowRatePrompt(Activity activity) {
        if (shouldShowRatePrompt()) {
            showRatePrompt(activity);
        }
    }
}
