/*
 * Stores NewsSite rows in NEWS_SITES tables reached through NewsDatabaseHelper instances built
 * from a name: "favorites", "bookmarks", a site's country code, or a country code kept in
 * NewsPrefs. The public methods pick the helper from the site's flags and then call one of four
 * private row methods, each of which runs one SQL statement and passes the database back to
 * DatabaseUtils before returning. Flags are stored as the text "true" or "false". Sites removed
 * from the current country table are only marked deleted, while favorites and bookmarks rows are
 * deleted outright.
 */
package app.db2;

import app.model.NewsSite;
import app.model.RecordAction;

import app.db.NewsDatabaseHelper;

import app.ui.DatabaseUtils;
import app.ui.NewsPrefs;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

public class NewsSiteDao {

    /**
     * Column order must match the indices read in queryRows (0 is URL, 7 is HIT_COUNT); rows whose
     * RECORD_ACTION is the DELETED label are left out, and names sort ignoring case.
     */
    private static final String visibleSitesQuery = "SELECT URL,NAME,COUNTRY_CODE,IS_FAVORITE,IS_BOOKMARK,IS_OFFLINE,RECORD_ACTION,HIT_COUNT "
                +"FROM NEWS_SITES WHERE RECORD_ACTION != '"+RecordAction.DELETED.toString()+"'" +" "+"ORDER BY NAME COLLATE NOCASE ASC";
    private Context context;

    public NewsSiteDao(Context context) {
        this.context = context;
    }
    private int insertRow(NewsDatabaseHelper dbHelper, NewsSite site) {

        SQLiteDatabase db = DatabaseUtils.getWritableDb(dbHelper);
        // The INSERT ... SELECT form inserts only when no row has this URL, so a duplicate URL
        // adds nothing; parameter 8 repeats the URL for that check.
        SQLiteStatement stmt = db
                .compileStatement("INSERT INTO NEWS_SITES (NAME,URL,COUNTRY_CODE,IS_FAVORITE,IS_BOOKMARK,IS_OFFLINE" +
                        ",RECORD_ACTION,CREATE_DATE)" +
                        " SELECT ?,?,?,?,?,?,?,datetime('now','localtime') WHERE NOT EXISTS(SELECT 1 FROM NEWS_SITES WHERE URL = ?)");
        stmt.bindString(1, site.getName());
        stmt.bindString(2, site.getUrl());
        stmt.bindString(3, site.getCountryCode());
        stmt.bindString(4, Boolean.toString(site.isFavorite()));
        stmt.bindString(5, Boolean.toString(site.isBookmarked()));
        stmt.bindString(6, Boolean.toString(site.isOffline()));
        stmt.bindString(7, site.getRecordAction().toString());
        //for the criteria clause NOT EXISTS
        stmt.bindString(8, site.getUrl());
        // Count of rows changed: 1 when the site was added, 0 when its URL was already present.
        int result = stmt.executeUpdateDelete();
        DatabaseUtils.closeStatementAndDatabase(db,stmt);
        return result;
    }

    private int deleteRow(NewsDatabaseHelper dbHelper, NewsSite site) {
        SQLiteDatabase db = DatabaseUtils.getWritableDb(dbHelper);
        SQLiteStatement stmt = db
                .compileStatement("DELETE FROM NEWS_SITES WHERE URL=?");
        stmt.bindString(1, site.getUrl());
        int result = stmt.executeUpdateDelete();
        DatabaseUtils.closeStatementAndDatabase(db,stmt);
        return result;
    }

    private ArrayList queryRows(NewsDatabaseHelper dbHelper, String sql) {
        ArrayList sites = new ArrayList();
        SQLiteDatabase db = DatabaseUtils.getReadableDb(dbHelper);
        Cursor cursor = db.rawQuery(sql, null);
        // A null or empty cursor skips the loop and gives an empty list; the do-while relies on
        // moveToFirst succeeding, which the count check ensures.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                NewsSite site = new NewsSite();
                site.setUrl(cursor.getString(0));
                site.setName(cursor.getString(1));
                site.setCountryCode(cursor.getString(2));
                // Only the text "true" in any case reads as true; any other value, null included,
                // becomes false.
                site.setFavorite(Boolean.parseBoolean(cursor.getString(3)));
                site.setBookmarked(Boolean.parseBoolean(cursor.getString(4)));
                site.setOffline(Boolean.parseBoolean(cursor.getString(5)));
                site.setRecordAction(RecordAction.fromLabel(cursor.getString(6)));
                site.setHitCount(cursor.getLong(7));
                sites.add(site);
            } while (cursor.moveToNext());
        }
        DatabaseUtils.closeCursorAndDatabase(db,cursor);
        return sites;
    }

    private int updateRow(NewsDatabaseHelper dbHelper, NewsSite site) {
        SQLiteDatabase db = DatabaseUtils.getWritableDb(dbHelper);
        SQLiteStatement stmt = db
                .compileStatement("UPDATE NEWS_SITES SET NAME=?,URL=?,IS_OFFLINE=?,RECORD_ACTION=?,HIT_COUNT=? WHERE URL=?");
        stmt.bindString(1, site.getName());
        stmt.bindString(2, site.getUrl());
        stmt.bindString(3, Boolean.toString(site.isOffline()));
        stmt.bindString(4, site.getRecordAction().toString());
        stmt.bindLong(5, site.getHitCount());
        stmt.bindString(6, site.getUrl());
        int result = stmt.executeUpdateDelete();
        DatabaseUtils.closeStatementAndDatabase(db,stmt);
        return result;
    }

    //SIMPLE API METHODS
    public int insertSite(NewsSite site) {
        NewsDatabaseHelper dbHelper = new NewsDatabaseHelper(context, NewsPrefs.getTempCountryCode(context));
        return insertRow(dbHelper, site);
    }

    public void addSite(NewsSite site) {
        NewsDatabaseHelper dbHelper;
        if (site.isFavorite()) {//Save in the favorites database
            dbHelper = new NewsDatabaseHelper(context, "favorites");
        } else {//Save in the corresponding country database
            dbHelper = new NewsDatabaseHelper(context, site.getCountryCode());
        }
        // The insert count is dropped, so a site whose URL already exists stays as it was.
        insertRow(dbHelper, site);
    }

    public void addBookmark(NewsSite site) {
        NewsDatabaseHelper dbHelper = new NewsDatabaseHelper(context, "bookmarks");
        // Keeps the bookmarks table in step with the flag: set adds the site if its URL is new,
        // cleared deletes it by URL.
        if (site.isBookmarked()) {
            insertRow(dbHelper, site);
        } else {
            deleteRow(dbHelper, site);
        }
    }


    /**
     * Moves a site between the favorites table and the current country's table according to its
     * favorite flag, which must already be set.
     */
    public void moveSiteOut(NewsSite site) {
        NewsDatabaseHelper leftDbHelper;
        if (site.isFavorite()) {
            //Insert the new Site
            NewsDatabaseHelper favoritesDbHelper = new NewsDatabaseHelper(context, "favorites");
            insertRow(favoritesDbHelper, site);
            //Prepare for deletion
            leftDbHelper = new NewsDatabaseHelper(context, NewsPrefs.getCountryCode(context));
        } else {
            //Get the current country code
            String countryCode = NewsPrefs.getCountryCode(context);
            //If is the same country code as the current country we must restore
            if (countryCode.equals(site.getCountryCode())) {
                NewsDatabaseHelper countryDbHelper = new NewsDatabaseHelper(context, countryCode);
                // Deleting first matters because insertRow skips any existing URL; the pair
                // replaces a soft-deleted row with one carrying the site's own record action and a
                // new create date.
                deleteRow(countryDbHelper, site);
                insertRow(countryDbHelper, site);
            }
            leftDbHelper = new NewsDatabaseHelper(context, "favorites");
        }
        deleteRow(leftDbHelper, site);
    }

    /**
     * Favorites are deleted outright; other sites are marked DELETED so visibleSitesQuery hides
     * them, and the passed object keeps that record action.
     */
    public int removeSite(NewsSite site) {
        if (site.isFavorite()) {
            NewsDatabaseHelper dbHelper = new NewsDatabaseHelper(context, "favorites");
            return deleteRow(dbHelper, site);
        } else {
            NewsDatabaseHelper dbHelper = new NewsDatabaseHelper(context, NewsPrefs.getCountryCode(context));
            site.setRecordAction(RecordAction.DELETED);
            return updateRow(dbHelper, site);
        }
    }

    public ArrayList getBookmarks() {
        NewsDatabaseHelper dbHelper = new NewsDatabaseHelper(context, "bookmarks");
        // Bookmarks are read newest first and without the deleted-rows filter.
        return queryRows(dbHelper, "SELECT URL,NAME,COUNTRY_CODE,IS_FAVORITE,IS_BOOKMARK,IS_OFFLINE"
                + ",RECORD_ACTION,HIT_COUNT FROM NEWS_SITES ORDER BY CREATE_DATE DESC");
    }

    public ArrayList getFavorites() {
        NewsDatabaseHelper dbHelper = new NewsDatabaseHelper(context, "favorites");
        return queryRows(dbHelper, visibleSitesQuery);
    }

    public ArrayList getCurrentSites() {
        NewsDatabaseHelper dbHelper = new NewsDatabaseHelper(context, NewsPrefs.getCountryCode(context));
        return queryRows(dbHelper, visibleSitesQuery);
    }

    /**
     * Marks the passed site UPDATED and checks favorites, then bookmarks, then the site's country,
     * so a site both favorite and bookmarked is updated only in favorites.
     */
    public int updateSite(NewsSite site) {
        site.setRecordAction(RecordAction.UPDATED);
        NewsDatabaseHelper dbHelper;
        if (site.isFavorite()) {
            dbHelper = new NewsDatabaseHelper(context, "favorites");
        } else if (site.isBookmarked()) {
            dbHelper = new NewsDatabaseHelper(context, "bookmarks");
        } else {
            dbHelper = new NewsDatabaseHelper(context, site.getCountryCode());
        }
        return updateRow(dbHelper, site);
    }
}
