/*
 * Opens the "bank_db" SQLite database at version 1 through BankDbHelper and reads the whole
 * "bank_list" table.
 */
package com.qualatra.cac.bank;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class BankDatabase extends BankDbHelper {

    public BankDatabase(Context context) {
        super(context, "bank_db", null, 1);
    }

    /**
     * Returns every row and column, with the cursor placed on the first row; an empty table leaves
     * moveToFirst with no row to land on.
     */
    public Cursor queryBankList() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query("bank_list", null, null, null,
                null, null, null);
        c.moveToFirst();
        db.close();
        return c;
    }
}
