package com.nb.bl.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nb.bl.constants.StringConstants;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, StringConstants.stringConst095, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CACHE_TABLE_CREATE = StringConstants.stringConst115 + " "
                + StringConstants.stringConst096
                + StringConstants.stringConst116
                + StringConstants.stringConst098 + " "
                + StringConstants.stringConst117
                + StringConstants.stringConst099 + " "
                + StringConstants.stringConst117
                + StringConstants.stringConst097 + " "
                + StringConstants.stringConst117
                + StringConstants.stringConst100 + " "
                + StringConstants.stringConst118 + ","
                + StringConstants.stringConst101 + " "
                + StringConstants.stringConst118 + ","
                + StringConstants.stringConst102 + " "
                + StringConstants.stringConst118 + ")";
        db.execSQL(CACHE_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String DROP_TABLE = StringConstants.stringConst119 + " "
                + StringConstants.stringConst096;
        db.execSQL(DROP_TABLE);
        onCreate(db);
    }
}
