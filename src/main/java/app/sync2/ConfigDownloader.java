/*
 * Downloads a configuration text on a background thread and hands its contents to
 * NewsPrefs.applyRemoteConfig. doInBackground calls fetchConfig once unless the task is already
 * cancelled, and it always returns null, so nothing is passed back to the UI thread.
 */
package app.sync2;

import app.ui.NewsPrefs;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConfigDownloader extends AsyncTask<String, Float, String> {

    /**
     * Weak, so a running download does not keep the context alive; get() returns null once the
     * context is collected.
     */
    private WeakReference contextRef;

    public ConfigDownloader(Context context)
    {
        this.contextRef = new WeakReference(context);
    }

    private void fetchConfig()
    {
        HttpURLConnection urlConnection = null;
        try {
            // A local server, when set, takes the place of the remote address.
            String localServer = NewsPrefs.getLocalServerUrl((Context) contextRef.get());
            // With local server S the request goes to S/config.txt; with an empty value it goes to
            // the built-in address.
            URL url = new URL(localServer.isEmpty() ? new String(Base64.decode("aHR0cHM6Ly9zbXRlY2hxLmNvbS9uZXdzcGFwZXJzL2NvbmZMaXRlLnR4dA==", Base64.DEFAULT)) : localServer + "/config.txt");
            urlConnection = (HttpURLConnection) url.openConnection();
            // getResponseCode sends the request; any non-200 code leaves the configuration
            // unchanged, and any exception is only logged.
            int statusCode = urlConnection.getResponseCode();

            // 200 represents HTTP OK
            if (statusCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());

                NewsPrefs.applyRemoteConfig(NewsPrefs.readStream(inputStream), (Context) contextRef.get());
            }
        } catch (Exception e) {
            Log.e("ERROR", "Error while downloading app conf file: " + e.getLocalizedMessage());
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    protected String doInBackground(String... sUrl) {
        if (!isCancelled()) {
            fetchConfig();
        }
        return null;
    }

}
