/*
 * Seeding entry point for one maker: insert accepts the open SQLiteDatabase and returns without
 * writing a row.
 */
package com.elvotro.android.model;

import android.database.sqlite.SQLiteDatabase;

/**
 * The SAMSUNG rows of TB_PHONE_PARAMETER are not known: this code base does not hold them, and none
 * is invented here, so insert writes nothing. OtherModel already seeds some SAMSUNG phones.
 */
public class SAMSUNG {

	public static void insert(SQLiteDatabase db) {
	}
}
