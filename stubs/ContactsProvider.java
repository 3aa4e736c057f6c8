// Stand-in for Android's contacts provider, which Robolectric does not have. It keeps the contacts
// inserted into it (display_name, the number as data1, photo bytes as data15) in an SQLite table and
// answers the phone look-up and a contact's photo. Tests register it with
// Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts").
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactsProvider extends ContentProvider {
    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("create table contacts(_id integer primary key, display_name text, data1 text, data15 blob)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, database.insert("contacts", null, values));
    }

    // content://com.android.contacts/contacts/<id>/photo gives the photo; any other uri, the phone rows
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.getLastPathSegment().equals(ContactsContract.Contacts.Photo.CONTENT_DIRECTORY)) {
            return database.rawQuery("select data15 from contacts where _id=?", new String[]{uri.getPathSegments().get(1)});
        }
        return database.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
