/*
 * Static helpers that close cursors, statements and databases, build the three labelled groups of
 * news sites used by menus, and apply a CSV change list to the site tables. buildChangeSummary
 * reads the current favourites and sites once, then inserts or removes rows through NewsSiteDao.
 * It returns a text summary of only the changes that actually touched the database.
 */
package app.ui;

import app.db.NewsDatabaseHelper;
import app.db2.NewsSiteDao;
import app.model.LabeledItems;
import app.model.NewsSite;
import app.model.RecordAction;
import app.model.TextValue;
import app.resource.AppStrings;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

public abstract class DatabaseUtils {

    public static void closeCursorAndDatabase(SQLiteDatabase database,
                                              Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
        // The cursor is closed before its database so it is not left reading from a closed
        // connection.
        DatabaseUtils.closeDatabase(database);
    }

    private static void closeDatabase(SQLiteDatabase database) {
        if (database != null && database.isOpen()) {
            // Ending a transaction that was never marked successful rolls it back, so closing
            // mid-transaction discards its uncommitted writes.
            if (database.inTransaction()) {
                database.endTransaction();
            }
            database.close();
        }
    }

    public static void closeStatementAndDatabase(SQLiteDatabase database,
                                                 SQLiteStatement statement) {

        if (statement != null) {
            statement.close();
        }
        DatabaseUtils.closeDatabase(database);
    }

    /**
     * Groups are returned in a fixed order: favorites, current, bookmarks.
     */
    public static List createMenuItems(Context context) {
        // The list is untyped. Callers read it by position as favourites, then current, then
        // bookmarks, each entry a LabeledItems.
        List labeledItemsList = new LinkedList();
        NewsSiteDao newsDao = new NewsSiteDao(context);
        LabeledItems favorites = new LabeledItems();
        favorites.setLabel(new TextValue(context
                .getString(AppStrings.FAVORITES)));
        favorites.setItems(newsDao.getFavorites());
        labeledItemsList.add(favorites);
        newsDao = new NewsSiteDao(context);
        LabeledItems current = new LabeledItems();
        current.setLabel(new TextValue(context.getString(AppStrings.CURRENT)));
        current.setItems(newsDao.getCurrentSites());
        labeledItemsList.add(current);
        newsDao = new NewsSiteDao(context);
        LabeledItems bookmarks = new LabeledItems();
        bookmarks.setLabel(new TextValue(context.getString(AppStrings.bookmarks)));
        bookmarks.setItems(newsDao.getBookmarks());
        labeledItemsList.add(bookmarks);
        return labeledItemsList;
    }

    public static SQLiteDatabase getReadableDb(NewsDatabaseHelper helper) {
        return helper.getReadableDatabase();
    }

    public static SQLiteDatabase getWritableDb(NewsDatabaseHelper helper) {
        return helper.getWritableDatabase();
    }

    /**
     * Two sites count as the same key when their URLs are equal. Name and country code are
     * ignored.
     */
    private static boolean isSameKey(NewsSite oldSite, NewsSite site) {
        return site.getUrl().equals(oldSite.getUrl());
    }

    /**
     * Each row must be "action,url,name" with exactly three fields, and rows of any other length
     * are skipped. For example, "delete,u1,Daily" removes the site with URL u1 and adds "Daily-"
     * plus the removed string and a newline to the summary. Empty input splits into one empty row
     * and gives an empty summary.
     */
    public static String buildChangeSummary(String tableData, Context context) {
        StringBuilder summary = new StringBuilder();
        // The byte-order mark is stripped first so it does not become part of the first action
        // word and stop "insert" or "delete" from matching.
        tableData = tableData.replace("\uFEFF", "");
        String[] rows = tableData.trim().split("\n");
        NewsSiteDao dao = new NewsSiteDao(context);
        // Both lists are read once before the loop, so rows applied earlier in the same call are
        // not seen by later rows' checks.
        List favorites = dao.getFavorites();
        List currentList = dao.getCurrentSites();
        // Every site built from the table gets the temporary country code stored in preferences.
        String countryCode = NewsPrefs.getTempCountryCode(context);

        for (String row : rows) {
            String[] fields = row.trim().split(",");
            int fieldCount = fields.length;
            if (fieldCount == 3) {
                String sqlAction = fields[0];
                String siteName = fields[2];
                String siteUrl = fields[1];
                NewsSite newSite = new NewsSite(siteUrl, countryCode, siteName);

                if (sqlAction.equals("insert")) {
                    // An insert is skipped when an equal site is already among the favourites. It
                    // is reported only when insertSite returns more than zero.
                    if (!favorites.contains(newSite)) {
                        long insertedRows = dao.insertSite(newSite);
                        if (insertedRows > 0) {
                            summary.append(newSite.getName());
                            summary.append("-");
                            summary.append(context.getString(AppStrings.ADDED));
                            summary.append("\n");
                        }
                    }
                } else if (sqlAction.equals("delete")) {
                    if (currentList.contains(newSite)) {
                        // The matching entry is found by URL so that its record action can be
                        // checked. A site already marked DELETED is not removed a second time.
                        List<NewsSite> existingSites = (List<NewsSite>) currentList.stream()
                                .filter(existing -> isSameKey(newSite, (NewsSite) existing))
                                .collect(Collectors.toList());
                        NewsSite existingSite = existingSites.stream().findFirst().get();
                        if (!RecordAction.DELETED.equals(existingSite.getRecordAction())) {
                            long deletedRows = dao.removeSite(newSite);
                            if (deletedRows > 0) {
                                summary.append(newSite.getName());
                                summary.append("-");
                                summary.append(context.getString(AppStrings.REMOVED));
                                summary.append("\n");
                            }
                        }
                    }
                }
            }
        }
        return summary.toString();
    }
}
