/*
 * Exercises the download-record provider through the application's ContentResolver, as an app
 * would, under the djpokerup authority. The djpokerup path reaches a table with url and path
 * columns, and insert, query, update and delete are checked on it. A second path must be ignored
 * without touching stored rows.
 */
package com.lemon.publish;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The provider as the manifest registers it, reached through a ContentResolver.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadProviderTest {
    private static final Uri TABLE = Uri.parse("content://djpokerup/djpokerup");

    /**
     * Builds the values of one record.
     */
    private static ContentValues record(String url, String path) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("path", path);
        return values;
    }

    private static String paths(ContentResolver resolver) {
        StringBuilder paths = new StringBuilder();
        // Lists the path column ordered by _id, so rows come in insertion order, each followed by
        // ';', for example "/sdcard/1;/sdcard/2;".
        try (Cursor cursor = resolver.query(TABLE, new String[] {"path"}, null, null, "_id")) {
            while (cursor.moveToNext()) {
                paths.append(cursor.getString(0)).append(';');
            }
        }
        return paths.toString();
    }

    @Test
    public void recordsAreInsertedQueriedUpdatedAndDeleted() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        resolver.insert(TABLE, record("http://a.test/1", "/sdcard/1"));
        resolver.insert(TABLE, record("http://a.test/2", "/sdcard/2"));
        try (Cursor cursor = resolver.query(TABLE, new String[] {"url"}, "path = ?", new String[] {"/sdcard/2"}, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("http://a.test/2", cursor.getString(0));
        }
        // Both rows appear, in insertion order.
        assertEquals("/sdcard/1;/sdcard/2;", paths(resolver));

        // The update matches on url and rewrites both columns of that row.
        resolver.update(TABLE, record("http://a.test/1b", "/sdcard/1b"), "url = ?", new String[] {"http://a.test/1"});
        resolver.delete(TABLE, "path = ?", new String[] {"/sdcard/2"});
        assertEquals("/sdcard/1b;", paths(resolver));
    }

    @Test
    public void anotherPathLeavesTheTableAlone() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        resolver.insert(TABLE, record("http://a.test/1", "/sdcard/1"));
        Uri other = Uri.parse("content://djpokerup/other");
        resolver.insert(other, record("http://a.test/x", "/sdcard/x"));
        resolver.update(other, record("http://a.test/y", "/sdcard/y"), null, null);
        resolver.delete(other, null, null);
        // Insert, update and delete on the other path change nothing, and its query returns null
        // rather than a cursor; expecting exactly one row assumes the table starts empty in each
        // test.
        assertNull(resolver.query(other, null, null, null, null));
        assertEquals("/sdcard/1;", paths(resolver));
    }
}
