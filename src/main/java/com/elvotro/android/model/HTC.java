/*
 * Seeding entry point for one maker: insert receives the open SQLiteDatabase and returns without
 * running any statement.
 */
package com.elvotro.android.model;

import android.database.sqlite.SQLiteDatabase;

/**
 * The HTC rows of TB_PHONE_PARAMETER are not known: this code base does not hold them, and none
 * is invented here, so insert writes nothing. OtherModel already seeds some HTC phones.
 */
public class HTC {

	public static void insert(SQLiteDatabase db) {
	}
}
