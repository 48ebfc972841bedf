/*
 * Opens the "region" SQLite database, creating table country_name with id and country columns, and
 * reads the stored country into the application's shared region.
 */
package in.torritix.callforwarding.utils;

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
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS country_name" + "(id INTEGER, country VARCHAR)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * Queries the rows with id 1, copies each row's country into CallForwardApplication's region
     * so the last row wins, and returns true when at least one row exists; with no rows the region
     * is left as it was.
     */
    public boolean checkCountry() {

        SQLiteDatabase getdb = this.getReadableDatabase();
        Cursor result_cursor = getdb.rawQuery("SELECT * FROM country_name WHERE id = '" + 1 + "' ", null);


        while (result_cursor.moveToNext()) {

            CallForwardApplication.Companion.setRegion(result_cursor.getString(result_cursor.getColumnIndex("country")));

        }
        if (result_cursor.getCount() > 0) {
            result_cursor.close();
            return true;
        } else {
            result_cursor.close();
            return false;
        }
    }

}
