/*
 * Seeds a local SQLite database with a fixed bank list the first time the database is created;
 * raising the version later leaves the stored rows as they are.
 */
package com.qualatra.cac.bank;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates table bank_list (code, name) and fills it with the banks a user picks from.
 */
public class BankDbHelper extends SQLiteOpenHelper {

    private static final String[][] BANKS = {
            { "ICBC", "中国工商银行" }, { "ABC", "中国农业银行" }, { "BOC", "中国银行" },
            { "CCB", "中国建设银行" }, { "BOCOM", "交通银行" }, { "PSBC", "中国邮政储蓄银行" },
            { "CMB", "招商银行" }, { "CITIC", "中信银行" }, { "CEB", "中国光大银行" },
            { "CMBC", "中国民生银行" }, { "HXB", "华夏银行" }, { "CIB", "兴业银行" },
            { "SPDB", "上海浦东发展银行" }, { "CGB", "广发银行" }, { "PAB", "平安银行" } };

    public BankDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when no database file exists yet, so these rows are written once,
        // until the app's data is cleared.
        db.execSQL("CREATE TABLE bank_list (code TEXT, name TEXT)");
        for (String[] bank : BANKS) {
            db.execSQL("INSERT INTO bank_list (code, name) VALUES (?, ?)", bank);
        }
    }

    /**
     * Left empty, so an existing table keeps its old rows and edits to BANKS reach only newly
     * created databases.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
