package inc.star.hidephonenumber;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own database of secured contacts: one row a contact, keyed by its device id, with its
 * numbers and their types each comma-joined in the same order.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "secured_contacts.db";
    private static final int DATABASE_VERSION = 1;
    static final String TABLE_CONTACTS = "secured_contacts";

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CONTACTS + " (id TEXT PRIMARY KEY, name TEXT, photo TEXT,"
                + " numbers TEXT, types TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the contact; a second row for an id already stored is ignored. */
    public void insertOrIgnore(String id, String name, String photopath, String number, String type) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("photo", photopath);
        values.put("numbers", number);
        values.put("types", type);
        getWritableDatabase().insertWithOnConflict(TABLE_CONTACTS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }
}
