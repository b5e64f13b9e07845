/*
 * Opens the news-site SQLite database at schema version 4. It builds the NEWS_SITES table when no
 * database exists and adds columns when an older copy is opened. SQLiteOpenHelper calls onCreate
 * for a new database, which hands off to createTables. It calls onUpgrade when the stored version
 * is below 4, and copies older than version 3 get the HIT_COUNT, IS_BOOKMARK and IS_OFFLINE
 * columns filled with their defaults.
 */
package app.db;

import app.model.RecordAction;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

// Creates the database if it does not exist
public class NewsDatabaseHelper extends SQLiteOpenHelper {

    public NewsDatabaseHelper(Context context, String databaseName) {
        // The last argument is the schema version; raising it makes SQLiteOpenHelper call
        // onUpgrade on databases stored with a lower number.
        super(context, databaseName, null, 4);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        Log.i(getClass().getName(), "Creating database...");
        createTables(database);
        Log.i(getClass().getName(), "Database created!");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // If any statement throws, the later ones are skipped and the exception is discarded, so
        // onUpgrade always returns normally and still logs.
        try {
            // Databases stored before version 3 lack these columns, so they are added to them.
            if(oldVersion < 3) {
                database.execSQL("ALTER TABLE NEWS_SITES"
                        + " ADD COLUMN HIT_COUNT INTEGER DEFAULT 0");
                database.execSQL("UPDATE NEWS_SITES SET"
                        + " HIT_COUNT = 0");
                // Flags are stored as text with a default of 'false', the same as the columns
                // createTables makes for new databases.
                database.execSQL("ALTER TABLE NEWS_SITES"
                        + " ADD COLUMN IS_BOOKMARK"
                        + " VARCHAR (5) DEFAULT 'false'");
                database.execSQL("UPDATE NEWS_SITES SET"
                        + " IS_BOOKMARK = 'false'");

                database.execSQL("ALTER TABLE NEWS_SITES"
                        + " ADD COLUMN IS_OFFLINE"
                        + " VARCHAR (5) DEFAULT 'false'");
                database.execSQL("UPDATE NEWS_SITES SET"
                        + " IS_OFFLINE = 'false'");
            }
        } catch(Exception ex) {}
        Log.i(getClass().getName(), "Database updated!");
    }

    private void createTables(SQLiteDatabase database) {
        // Dropping first lets createTables replace any NEWS_SITES table already there instead of
        // failing on CREATE.
        database.execSQL("DROP TABLE IF EXISTS NEWS_SITES");
        // URL is the primary key, so each site appears once; RECORD_ACTION defaults to the text of
        // RecordAction.INSERTED.
        database.execSQL("CREATE TABLE NEWS_SITES ("
                + "URL VARCHAR (150) NOT NULL PRIMARY KEY,"
                + "NAME VARCHAR (150) NOT NULL,"
                + "COUNTRY_CODE VARCHAR (2),"
                + "IS_FAVORITE VARCHAR (5) DEFAULT 'false',"
                + "IS_BOOKMARK VARCHAR (5) DEFAULT 'false',"
                + "IS_OFFLINE VARCHAR (5) DEFAULT 'false',"
                + "CREATE_DATE TIMESTAMP,"
                + "RECORD_ACTION VARCHAR (15) DEFAULT '"
                + RecordAction.INSERTED.toString() + "', "
                + "HIT_COUNT INTEGER DEFAULT 0"
                + ")");
    }
}
