/*
 * Singleton SQLite helper for the phone parameter database. GetInstance creates it once, onCreate
 * builds both tables, and any version change drops both tables and recreates them empty.
 */
package com.elvotro.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 手机音频参数数据库。TB_PHONE_PARAMETER 每列对应 DBParameter 的一个字段，均为文本；
 * TB_AISHUAVERSION 记录刷卡器版本，本库中尚无读写它的代码。
 */
public class DBOperator extends SQLiteOpenHelper {
	private static final String DB_NAME = "elvotro_phone.db";
	private static final int DB_VERSION = 1;
	private static DBOperator instance;

	private DBOperator(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized DBOperator GetInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the singleton holds no reference to the caller's
			// own context.
			instance = new DBOperator(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + DBBean.TB_PHONE_PARAMETER + " ("
				+ "modelnumber TEXT, OSname TEXT, sendspeed TEXT, isSoundeffect TEXT, "
				+ "inSampleF TEXT, outSampleF TEXT, headlength TEXT, pausestype TEXT, "
				+ "lastreading TEXT, oldInSampleF TEXT, oldOutSampleF TEXT, oldSendspeed TEXT, "
				+ "streamVolume TEXT, decodeprm TEXT, playtime TEXT, streamVolumeflags TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + DBBean.TB_AISHUAVERSION + " (version TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade discards all stored rows instead of migrating them.
		db.execSQL("DROP TABLE IF EXISTS " + DBBean.TB_PHONE_PARAMETER);
		db.execSQL("DROP TABLE IF EXISTS " + DBBean.TB_AISHUAVERSION);
		onCreate(db);
	}
}
