/*
 * An SQLiteException subtype that can be built with or without a message.
 */
package com.qualatra.cac.bank;

import android.database.sqlite.SQLiteException;

public class BankException extends SQLiteException {
    public BankException() {
    }

    public BankException(String error) {
        super(error);
    }
}
