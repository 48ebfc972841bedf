/*
 * Stores a country string in a one-table SQLite database named region; checkCountry copies the
 * country of any id-1 row into the application's region and reports whether such a row exists.
 */
package com.taltador.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taltador.application.CallForwardApplication;

public class GetData extends SQLiteOpenHelper {

    public GetData(Context context) {
        super(context, "region", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS country_name(id INTEGER, country VARCHAR)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }


    // Loads the stored region into the application and reports whether one exists.
    public boolean checkCountry() {
        SQLiteDatabase db = this.getReadableDatabase();
        String CHECK_COUNTRY = "SELECT * FROM country_name WHERE id = '1' ";
        Cursor cursor = db.rawQuery(CHECK_COUNTRY, null);
        // Each matching row overwrites the region, so the last row read wins; with no rows the
        // region stays as it was.
        while (cursor.moveToNext()) {
            CallForwardApplication.Companion.setRegion(cursor.getString(cursor.getColumnIndex("country")));
        }
        // The count is read before close, after which the cursor is unusable.
        int checkCount = cursor.getCount();
        cursor.close();
        if (checkCount > 0) {
            return true;
        } else {
            return false;
        }
    }
}
