/*
 * Takes text shared from another app and saves it as a favorite news site without showing a
 * screen. onCreate accepts only text/plain, trims the text with NewsPrefs.trimArrowSuffix and
 * strips the reader's read-news prefix to get the bare URL. The URL's host, or the full URL when
 * that is null, becomes the name. shareAsFavorite stores the entry through NewsSiteDao.moveSiteOut
 * and shows a toast.
 */
package newspapers.reader.core.main;

import app.resource.AppStrings;

import app.model.NewsSite;

import app.ui.NewsPrefs;

import app.db2.NewsSiteDao;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class ShareIntentFilterFavorite extends AppCompatActivity {

    private void shareAsFavorite(final String newsUrl, final String favName) {
        String countryCode = NewsPrefs.getCountryCode(getApplicationContext());
        if (countryCode == null) {
            countryCode = "";
        }

        String name = favName;
        // Names over 75 characters keep the first 75 plus "...", giving at most 78 characters.
        if (name.length() > 75) name = name.substring(0, 75) + "...";
        NewsSite newsSite = new NewsSite();
        newsSite.setFavorite(true);
        newsSite.setUrl(newsUrl);
        newsSite.setName(name);
        newsSite.setCountryCode(countryCode);
        NewsSiteDao favDao = new NewsSiteDao(getApplicationContext());
        favDao.moveSiteOut(newsSite);

        final String addedToFavoritesMessage = getString(AppStrings.favoriteAddedMessage);
        // The toast joins the stored name directly to the message, with no separator added here.
        Toast.makeText(
                getApplicationContext(),
                newsSite.getName()
                        + addedToFavoritesMessage,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String type = intent.getType();
        if (type.equals("text/plain")) {
            String sharedUrl = intent.getStringExtra(Intent.EXTRA_TEXT);
            sharedUrl = NewsPrefs.trimArrowSuffix(sharedUrl);
            if (sharedUrl != null) {
                final String newsUrl = sharedUrl.replace("https://reader.example/read-news.php?url=", "");
                // The favorite is named after the host that NewsPrefs.getHostFromUrl returns, and
                // falls back to the full URL when that is null.
                String favTitle = NewsPrefs.getHostFromUrl(newsUrl);
                if (favTitle == null) favTitle = newsUrl;
                shareAsFavorite(newsUrl, favTitle);
            }
        }
        // Always finishes, so the activity never stays on screen, whatever the shared content was.
        finish();
    }
}
