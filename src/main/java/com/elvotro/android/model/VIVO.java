/*
 * Seeds TB_PHONE_PARAMETER with a fixed set of per-model rows, one SQLiteDatabase.execSQL call per
 * row, on a database handle the caller supplies. The class holds no state, and its single static
 * method runs the INSERT statements top to bottom in source order. The table must already exist
 * with all sixteen named columns before insert is called. Each row pairs a modelnumber and an
 * OSname string with fourteen further values, all written as quoted text literals. Nothing here
 * checks for existing rows, so whether a repeated call duplicates data or throws depends on the
 * table's own constraints.
 */
package com.elvotro.android.model;

import android.database.sqlite.SQLiteDatabase;

/**
 * Static-only holder: nothing is instantiated or kept between calls, so the rows written depend
 * only on the handle passed to insert.
 */
public class VIVO {

	/**
	 * Runs forty INSERT statements against db in order and returns nothing; db must be open and
	 * writable. execSQL throws android.database.SQLException on a failing statement, which stops
	 * the method at that row. Unless the caller has begun a transaction on db, rows inserted
	 * before the failure stay in the table. Wrapping the call in beginTransaction,
	 * setTransactionSuccessful and endTransaction makes the seed all-or-nothing and avoids a
	 * separate commit per statement.
	 */
	public static void insert(SQLiteDatabase db) {
		// The column list and the values list match by position, sixteen each, so a new column
		// needs a literal at the same position in every statement. The tabs between literals are
		// plain whitespace to SQLite. In this row headlength is 300 and isSoundeffect is 0.
		// inSampleF and outSampleF are 44100 with sendspeed 4, while oldInSampleF and
		// oldOutSampleF are 8000 with oldSendspeed 1.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('BBK VIVO X1S',	'4.2.1',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
		// Only this row has headlength 400. It also uses 8000 for all of inSampleF, outSampleF,
		// oldInSampleF and oldOutSampleF, with sendspeed 1.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('BBK VIVO XPLAY',	'4.2.2',	'400',		'1',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
		// headlength is 200 here, the only value below 300 in the table. isSoundeffect is 0 in
		// just three rows: this one, the one before it and the next one.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('BBK VIVO V1',	'2.3.3',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		// In every row pausestype, lastreading, playtime and streamVolumeflags are '0',
		// oldSendspeed and decodeprm are '1', and streamVolume is '85'. Each row also has
		// inSampleF equal to outSampleF and oldInSampleF equal to oldOutSampleF. A change meant
		// for all models has to be repeated in each statement.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('BBK VIVO E3',	'4.3.1',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('BBK VIVO S7',	'4.3.1',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		// This modelnumber contains parentheses, which are kept as-is inside the single-quoted
		// literal. A single quote inside a model string would have to be doubled to keep the
		// statement valid.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('BBK VIVO S7I(T)',	'4.3.1',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('BBK VIVO S9',	'4.3.1',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('BBK VIVO Y11',	'4.3.1',	'300',		'1',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('BBK VIVO Y11I T',	'4.3.1',	'300',		'1',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('BBK VIVO Y13',	'4.3.1',	'300',		'1',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('BBK VIVO Y15T',	'4.3.1',	'300',		'1',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('BBK VIVO Y17T',	'4.3.1',	'300',		'1',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('BBK VIVO Y19T',	'4.3.1',	'300',		'1',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		// Across the rows given, sendspeed follows inSampleF: rows with 8000 use 1, rows with
		// 16000 (such as this one) use 2, and rows with 44100 use 3 or 4. Nothing in the code
		// enforces that pairing, so editing one value without the other breaks it silently.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('BBK VIVO Y27',	'4.3.1',	'300',		'1',		'16000',	'16000',	'2',		'0',		'0',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0')  ");
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('BBK VIVO X1',	'4.3.1',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('BBK VIVO X3T',	'4.3.1',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('BBK VIVO X510T',	'4.3.1',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('BBK VIVO Y17W',	'4.3.1',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('BBK VIVO X3S W',	'4.3.1',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		// From here on each statement ends with a single trailing space instead of two, which
		// SQLite ignores. The rows mix modelnumber strings with and without the leading word used
		// above, so near-identical models appear as separate rows.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('VIVO X5V',	'4.4.4',	'300',		'1',		'16000',	'16000',	'2',		'0',		'0',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0') ");
		// The same model text appears again further down with the leading word. That row keeps
		// inSampleF 8000 but has oldInSampleF and oldOutSampleF of 16000 instead of 8000. A lookup
		// that matches one string but not the other gets different old values.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('VIVO X710L',	'4.4.4',	'300',		'1',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0') ");
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('VIVO X3V',	'4.4.4',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ");
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('VIVO X5MAX L',	'4.4.4',	'300',		'1',		'16000',	'16000',	'2',		'0',		'0',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0') ");
		// inSampleF is 44100 here but the old pair is 16000. From this row on, every 44100 row
		// carries 16000 as its old pair. Among the earlier 44100 rows only the first had old
		// values different from the current ones.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('VIVO X3F L',	'4.4.4',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0') ");
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('VIVO Y29L',	'4.4.4',	'300',		'1',		'16000',	'16000',	'2',		'0',		'0',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0') ");
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('VIVO Y28L',	'4.4.4',	'300',		'1',		'16000',	'16000',	'2',		'0',		'0',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0') ");
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('VIVO Y23L',	'4.4.4',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0') ");
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('BBK VIVO Y18L',	'4.4.4',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0') ");		
		// Matches the earlier row with the same model text minus the leading word, value for
		// value. The two strings stay distinct keys for any exact-text match.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('BBK VIVO X5MAX L',	'4.4.4',	'300',		'1',		'16000',	'16000',	'2',		'0',		'0',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0') ");		
		// OSname is free-form text: this row has a two-part '5.0', while others have '5.0.2' or
		// '4.3'. Comparing OSname as a string orders these lexically, not numerically.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('VIVO X5PRO D',	'5.0',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0') ");		
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('VIVO X3F',	'4.3',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0') ");		
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('BBK VIVO X5S L',	'4.4.4',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0') ");		
		// Only modelnumber and the old pair differ from the unprefixed row higher up: 16000 here
		// against 8000 there, with inSampleF 8000 and sendspeed 1 in both.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('BBK VIVO X710L',	'4.4.4',	'300',		'1',		'8000',	'8000',	'1',		'0',		'0',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0') ");		
		// Shares model text with the earlier prefixed row but not its values. That row has OSname
		// 4.3.1, inSampleF 16000 and sendspeed 2, while this one has 4.4.4, 44100 and 3.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('VIVO Y27',	'4.4.4',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0') ");		
		// The OSname '4.2.1' matches the table's first row, but the two rows differ: here
		// isSoundeffect is 1, sendspeed is 3 and the old pair is 16000. There isSoundeffect is 0,
		// sendspeed is 4 and the old pair is 8000.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('BBK VIVO X1ST',	'4.2.1',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0') ");		
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('VIVO X5M',	'5.0.2',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0') ");		
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('VIVO Y33',	'5.0.2',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0') ");		
		// Pairs with the unprefixed row of the same model text, which has OSname '4.4.4' and an
		// old pair of 44100. This row has '4.4.2' and 16000.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('BBK VIVO X3V',	'4.4.2',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0') ");		
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('VIVO Y928',	'4.4.4',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0') ");		
		// Last statement. Once it returns, all forty inserts have run in source order, and no row
		// count or status is reported back to the caller.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('BBK VIVO Y20T',	'4.4.2',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0') ");		
	}
}
