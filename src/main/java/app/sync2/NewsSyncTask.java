/*
 * Syncs the newspaper list for a country on a background thread and reports the outcome on the
 * activity. doInBackground stores the action from the first parameter and tries a primary source,
 * then a mirror when the first attempt yields the failure text. onPostExecute either restores the
 * country and shows the failure, or saves the country and acts on the action. The failure text,
 * read from a string resource, is the shared marker: syncNewsFile starts from it, and each later
 * step compares against it with equals.
 */
package app.sync2;

import app.resource.AppStrings;

import app.model.LoadCallback;

import app.ui.DatabaseUtils;
import app.ui.NewsPrefs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class NewsSyncTask extends AsyncTask<String, Float, String> {

    private String fallbackText;
    private String action;
    /**
     * Set only when the activity implements LoadCallback; used by the NEWSPAPERS_UPDATE and
     * APP_START cases.
     */
    private WeakReference listenerRef;
    private WeakReference activityRef;

    public NewsSyncTask(Activity activity) {
        this.activityRef = new WeakReference(activity);

        if (activity instanceof LoadCallback) {
            this.listenerRef = new WeakReference((LoadCallback) activity);
        }
    }

    /**
     * Returns the stored suffix, or an empty string when none is set, so the file name gets no
     * extra part.
     */
    private String getFileSuffix() {
        String suffix = NewsPrefs.getNoSupportFileSuffix(((Activity) activityRef.get()).getApplicationContext());
        if (!suffix.isEmpty()) {
            return suffix;
        }
        return "";
    }

    private String syncNewsFile(String listUrl, String localPath, String countryCode) {
        HttpURLConnection urlConnection = null;
        // Starting from the failure text means a non-200 response and an exception both return it
        // unchanged.
        String changelog = fallbackText;

        try {
            // The URL is the decoded base, or the local server's path when that is set, then the
            // country code, then the suffix, then ".txt". With base B, country "us" and an empty
            // suffix, it is "Bus.txt".
            String localServer = NewsPrefs.getLocalServerUrl(((Activity) activityRef.get()).getApplicationContext());
            String base = localServer.isEmpty() ? new String(Base64.decode(listUrl, Base64.DEFAULT)) : localServer + localPath;
            URL url = new URL(base + countryCode + getFileSuffix() + ".txt");
            urlConnection = (HttpURLConnection) url.openConnection();
            int statusCode = urlConnection.getResponseCode();
            Log.i("INFO", "SYNC HTTP CODE: " + statusCode);
            // 200 represents HTTP OK
            if (statusCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                changelog = DatabaseUtils.buildChangeSummary(NewsPrefs.readStream(inputStream), ((Activity) activityRef.get()).getApplicationContext());
            }
        } catch (Exception e) {
            Log.e("ERROR", "Error while news sites sync: " + urlConnection.getURL().toString(), e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return changelog;
    }

    private void showMessage(String message) {

        // No dialog is built while the activity is finishing, so nothing is attached to a closing
        // window.
        if (!((Activity) activityRef.get()).isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(((Activity) activityRef.get()));
            AlertDialog dialog = builder.create();
            dialog.setTitle(((Activity) activityRef.get()).getString(AppStrings.syncDialogTitle));
            dialog.setMessage(message);
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private String syncSmartNews() {
        // The default country is stored as the temporary country before the request, and both
        // attempts read it back as the country code.
        NewsPrefs.saveTempCountry(((Activity) activityRef.get()).getApplicationContext(), ((Activity) activityRef.get()).getString(AppStrings.defaultCountry));
        String changelog = syncNewsFile("aHR0cHM6Ly9zbXRlY2hxLmNvbS9uZXdzcGFwZXJzL3NtYXJ0Lm5ld3Mu", "/news.", NewsPrefs.getTempCountryCode(((Activity) activityRef.get()).getApplicationContext()));
        // Only an exact match with the failure text triggers the mirror attempt; a summary from
        // the first source is returned as is.
        if (changelog != null && changelog.equals(fallbackText)) {
            changelog = syncNewsFile("aHR0cHM6Ly9iaXRidWNrZXQub3JnL25ld3NyZXBvL3Jlc291cmNlcy9kb3dubG9hZHMvc21hcnQubmV3cy4=", "/mirror/news.", NewsPrefs.getTempCountryCode(((Activity) activityRef.get()).getApplicationContext()));
        }
        return changelog;
    }

    protected String syncInBackground(String... sParams) {
        // Read before the cancel check so that a task already cancelled returns the failure text;
        // sParams must hold at least one element.
        fallbackText = ((Activity) activityRef.get()).getString(AppStrings.syncFailedMessage);
        if (!isCancelled()) {
            action = sParams[0];
            return syncSmartNews();
        }
        return fallbackText;
    }

    protected void handleResult(String result) {
        super.onPostExecute(result);

        if (result != null && result.equals(fallbackText)) {
            // On failure the temporary country is reset to the saved country, undoing the value
            // stored before the request.
            NewsPrefs.saveTempCountry(((Activity) activityRef.get()).getApplicationContext(), NewsPrefs.getCountry(((Activity) activityRef.get()).getApplicationContext()));
            showMessage(fallbackText);
            return;
        }

        // Success persists the country; an action other than the three cases does nothing further.
        NewsPrefs.saveCountry(((Activity) activityRef.get()).getApplicationContext());
        switch (action) {
            case "NEWSPAPERS_UPDATE":
                // A summary is shown, and onNewspapersUpdated called, only when it is longer than
                // five characters.
                if (result != null && result.length() > 5) {
                    // A five-character result such as "Added" stops at the check above, while
                    // "Added 2" is shown.
                    showMessage(result);
                    ((LoadCallback) listenerRef.get()).onNewspapersUpdated();
                }
                break;
            case "COUNTRY_CHANGE":
                // This message comes from resources, whatever summary the sync returned.
                showMessage(((Activity) activityRef.get()).getResources().getString(AppStrings.countryChangedMessage));
                break;
            case "APP_START":
                ((LoadCallback) listenerRef.get()).onAppStartSynced();
                break;
        }
    }

    /**
     * AsyncTask runs this on a worker thread; the result goes to onPostExecute on the main thread,
     * which passes it to handleResult.
     */
    @Override
    protected String doInBackground(String... sParams) {
        return syncInBackground(sParams);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }
}
