/*
 * Serves contacts and phone rows from an in-memory SQLite database created in onCreate, routing
 * each URI by its path.
 */
package inc.star.hidephonenumber.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Stand-in for the device's contacts provider (authority com.android.contacts), which Robolectric
 * does not have. It keeps contacts and their phone numbers in an in-memory SQLite database and
 * answers what ContactsActivity asks: Contacts.CONTENT_URI, Phone.CONTENT_URI, delete through
 * Contacts.CONTENT_LOOKUP_URI + lookup key, and insert on the first two, for seeding.
 * has_phone_number is worked out from the stored numbers; a contact inserted without a lookup key
 * gets "lookup" + its id.
 */
public class ContactsProviderStub extends ContentProvider {

    private static final int CONTACTS = 1;
    private static final int PHONES = 2;
    private static final int LOOKUP = 3;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/lookup/*", LOOKUP);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, photo_uri TEXT, lookup TEXT)");
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT, data2 TEXT)");
        db.execSQL("CREATE VIEW contacts_view AS SELECT _id, display_name, photo_uri, lookup,"
                + " EXISTS (SELECT 1 FROM phones WHERE contact_id = contacts._id) AS has_phone_number FROM contacts");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri, "contacts_view"), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insertOrThrow(table(uri, "contacts"), null, values);
        if (MATCHER.match(uri) == CONTACTS && !values.containsKey(ContactsContract.Contacts.LOOKUP_KEY)) {
            db.execSQL("UPDATE contacts SET lookup = ? WHERE _id = ?", new Object[]{"lookup" + id, id});
        }
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) != LOOKUP) {
            throw new UnsupportedOperationException("delete " + uri);
        }
        String[] lookup = {uri.getLastPathSegment()};
        db.delete("phones", "contact_id IN (SELECT _id FROM contacts WHERE lookup = ?)", lookup);
        return db.delete("contacts", "lookup = ?", lookup);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates always throw here; the real contacts provider accepts them.
        throw new UnsupportedOperationException("update " + uri);
    }

    @Override
    public String getType(Uri uri) {
        // Null for every URI, unlike the real provider, which reports MIME types.
        return null;
    }

    private static String table(Uri uri, String contactsTable) {
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                return contactsTable;
            case PHONES:
                return "phones";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }
}
