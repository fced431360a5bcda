// Stand-in for the doodle_bi analytics SDK's com.doodlemobile.doodle_bi.db.BiDatabase: the SDK's Room database holding the BiMisc table.
package com.doodlemobile.doodle_bi.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.doodlemobile.doodle_bi.db.dao.MiscDao;
import com.doodlemobile.doodle_bi.db.dao.MiscDaoImpl;

public class BiDatabase extends RoomDatabase {
    private static volatile BiDatabase instance;
    private MiscDao miscDao;

    public static synchronized void init(Context context) {
        if (instance != null) {
            return;
        }
        instance = Room.databaseBuilder(context.getApplicationContext(), BiDatabase.class, "doodle_bi.db")
                .addCallback(new RoomDatabase.Callback() {
                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                        db.execSQL("CREATE TABLE IF NOT EXISTS `BiMisc` (`key` TEXT NOT NULL, `str1` TEXT, `str2` TEXT, `str3` TEXT, `str4` TEXT, `str5` TEXT, `num1` INTEGER NOT NULL, `num2` INTEGER NOT NULL, `num3` INTEGER NOT NULL, `num4` INTEGER NOT NULL, `num5` INTEGER NOT NULL, PRIMARY KEY(`key`))");
                    }
                })
                .build();
    }

    public static BiDatabase getInstance() {
        return instance;
    }

    public synchronized MiscDao miscDao() {
        if (miscDao == null) {
            miscDao = new MiscDaoImpl(this);
        }
        return miscDao;
    }
}
