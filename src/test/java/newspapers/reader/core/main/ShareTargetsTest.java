/*
 * Sends plain text to ShareIntentFilterBookmark and ShareIntentFilterFavorite as an ACTION_SEND
 * intent. It then checks what each stores through NewsSiteDao, the toast it shows, and that it
 * finishes. COUNTRY is set first because the stored site takes its country code from it.
 */
package newspapers.reader.core.main;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import app.db2.NewsSiteDao;
import app.model.NewsSite;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTargetsTest {

    private Activity share(Class<? extends Activity> target, String text, String subject) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text).putExtra(Intent.EXTRA_SUBJECT, subject);
        return Robolectric.buildActivity(target, intent).setup().get();
    }

    @Test
    public void sharedTextBecomesABookmark() {
        Host.prefs().edit().putString("COUNTRY", "USA").commit();
        // A trailing arrow is trimmed off the URL, and the subject becomes the bookmark name.
        Activity activity = share(ShareIntentFilterBookmark.class, "https://news.example/story ➤", "Big story");

        List<NewsSite> bookmarks = new NewsSiteDao(Host.app()).getBookmarks();
        assertEquals(1, bookmarks.size());
        assertEquals("https://news.example/story", bookmarks.get(0).getUrl());
        assertEquals("Big story", bookmarks.get(0).getName());
        // USA gives the country code us.
        assertEquals("us", bookmarks.get(0).getCountryCode());
        assertEquals("Bookmark added", Host.toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharedTextBecomesAFavoriteNamedByItsHost() {
        Host.prefs().edit().putString("COUNTRY", "USA").commit();
        // A reader link that carries url= is unwrapped to the inner URL.
        Activity activity = share(ShareIntentFilterFavorite.class,
                "https://reader.example/read-news.php?url=https://news.example/story", "Big story");

        List<NewsSite> favorites = new NewsSiteDao(Host.app()).getFavorites();
        assertEquals(1, favorites.size());
        assertEquals("https://news.example/story", favorites.get(0).getUrl());
        // Favorites are named by their host, not by the subject.
        assertEquals("news.example", favorites.get(0).getName());
        assertTrue(new NewsSiteDao(Host.app()).getBookmarks().isEmpty());
        assertEquals("news.example added to favorites", Host.toast());
        assertTrue(activity.isFinishing());
    }
}
