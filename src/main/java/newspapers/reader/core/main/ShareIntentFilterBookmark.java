/*
 * Takes text shared from another app and saves it as a bookmarked news site without showing a
 * screen. onCreate accepts only text/plain, trims the text with NewsPrefs.trimArrowSuffix and
 * strips the reader's read-news prefix to get the bare article URL. The shared subject, or the URL
 * when there is none, becomes the title. shareAsBookmark then stores the entry through
 * NewsSiteDao.addBookmark and confirms with a toast.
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

public class ShareIntentFilterBookmark extends AppCompatActivity {

    private void shareAsBookmark(final String newsUrl, final String title) {
        String countryCode = NewsPrefs.getCountryCode(getApplicationContext());
        if (countryCode == null) {
            // A missing country code is stored as an empty string instead of null.
            countryCode = "";
        }

        String name = title;
        // Names over 75 characters keep the first 75 plus "...", so a 100-character title is
        // stored as 78 characters.
        if (name.length() > 75) name = name.substring(0, 75) + "...";
        NewsSite newsSite = new NewsSite();
        newsSite.setBookmarked(true);
        newsSite.setUrl(newsUrl);
        newsSite.setName(name);
        newsSite.setCountryCode(countryCode);
        NewsSiteDao dao = new NewsSiteDao(getApplicationContext());
        dao.addBookmark(newsSite);

        final String bookmarkAddedMessage = getString(AppStrings.bookmarkAddedMessage);
        Toast.makeText(getApplicationContext(), bookmarkAddedMessage, Toast.LENGTH_SHORT).show();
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
                String title = intent.getStringExtra(Intent.EXTRA_SUBJECT);
                if (title == null) title = newsUrl;
                shareAsBookmark(newsUrl, title);
            }
        }
        // Always finishes, so the activity never stays on screen, even for another MIME type or
        // when trimming gives null.
        finish();
    }
}
