/*
 * Creates and upgrades the SQLite table that stores download block records, building its SQL from
 * StringConstants pieces. onCreate defines six columns in order: url, package and label as text,
 * then block, done and type as integers.
 */
package com.nb.bl.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nb.bl.constants.StringConstants;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Schema version 1; raising it makes onUpgrade run against existing databases.
        super(context, StringConstants.databaseName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CACHE_TABLE_CREATE = StringConstants.createTable + " "
                + StringConstants.blocksTable
                + StringConstants.openParen
                + StringConstants.urlColumn + " "
                + StringConstants.textType
                + StringConstants.packageColumn + " "
                + StringConstants.textType
                + StringConstants.labelColumn + " "
                + StringConstants.textType
                + StringConstants.blockColumn + " "
                + StringConstants.integerType + ","
                + StringConstants.doneColumn + " "
                + StringConstants.integerType + ","
                + StringConstants.typeColumn + " "
                + StringConstants.integerType + ")";
        db.execSQL(CACHE_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String DROP_TABLE = StringConstants.dropTable + " "
                + StringConstants.blocksTable;
        // The table is dropped before onCreate rebuilds it, so every saved block record is lost on
        // upgrade.
        db.execSQL(DROP_TABLE);
        onCreate(db);
    }
}
