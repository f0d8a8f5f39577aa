/*
 * Fills TB_PHONE_PARAMETER with a fixed set of rows, one for each model string and OS version
 * string, by running literal SQL INSERT statements in sequence on the database handle it is given.
 * Each statement names the same sixteen columns in the same order and supplies a value for each,
 * so no listed column is left to a table default. The method keeps no state and returns nothing;
 * its only effect is the rows it adds.
 */
package com.elvotro.android.model;

import android.database.sqlite.SQLiteDatabase;

/**
 * Seeds TB_PHONE_PARAMETER with audio parameters for OPPO and related phone models.
 */
public class OPPO
{
	/**
	 * Runs every INSERT in order on the caller's handle, which must be open and writable, with a
	 * TB_PHONE_PARAMETER table that already has these column names. No transaction is opened here,
	 * so if execSQL throws an SQLException partway through, the rows written before the failure
	 * stay unless the caller wrapped this call in its own transaction. Each statement is a plain
	 * INSERT with no conflict clause, so a second call either adds every row again or stops at the
	 * first conflict if the table declares a uniqueness constraint.
	 */
	public static void insert(SQLiteDatabase db)
	{
		// The value tuple matches the column list by position: modelnumber is 'ALPS R801', OSname
		// is '2.3.6', headlength is '600', and so on through streamVolumeflags '0'. Every value is
		// a quoted text literal, so whether SQLite keeps it as text or converts it to a number
		// follows the type affinity each column is declared with. A headlength of 600 appears only
		// in this row.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('ALPS R801',	'2.3.6',	'600',		'0',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");

		// In this row and every other, inSampleF equals outSampleF, and lastreading, oldSendspeed,
		// streamVolume and playtime are always '0', '1', '85' and '0'. Only the other columns
		// differ from row to row; here the difference from the row above is headlength 200,
		// pausestype '1' and decodeprm '0'.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('UNKNOWN R803',	'2.3.6',	'200',		'0',		'8000',	'8000',	'1',		'1',		'0',		'8000',	'8000',	'1',		'85',		'0',	'0',	'0')  ");
		
		// This model string is inserted again later with OSname '4.3.1', where its values differ:
		// inSampleF 44100 instead of 8000, sendspeed 3 instead of 1, decodeprm 1 instead of 0. A
		// lookup by model string alone therefore matches two rows, and telling them apart requires
		// OSname as well.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('ALPS R811',	'4.0.4',	'300',		'0',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'0',	'0',	'0')  ");

		// An inSampleF of 24000 occurs only here, paired with sendspeed '3'. Across all rows
		// sendspeed follows inSampleF: 8000 goes with 1, 16000 with 2, 24000 with 3, and 44100
		// with 3 or 4. This is also the first row where the current values differ from the old*
		// ones: 24000 now, while oldInSampleF and oldOutSampleF stay 8000.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('ALPS R817',	'4.0.4',	'200',		'0',		'24000',	'24000',	'3',		'1',		'0',		'8000',	'8000',	'1',		'85',		'0',	'0',	'0')  ");
		
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('ALPS U701T',	'4.0.4',	'200',		'0',		'8000',	'8000',	'1',		'1',		'0',		'8000',	'8000',	'1',		'85',		'0',	'0',	'0')  ");

		// The first 44100 row uses sendspeed '4', and its old* sample values also hold 44100, so
		// the current and old values match here.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('UNKNOWN X903',	'2.3.6',	'200',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('OPPO x905',	'2.3.6',	'200',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		
		// Current values are 44100 with sendspeed 4, while the old* values are 8000 with
		// oldSendspeed 1. The same model string comes back with OSname '4.3.1', where the old*
		// values are 16000 and headlength, pausestype and decodeprm change as well.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('OPPO X909',	'4.1.1',	'200',		'0',		'44100',	'44100',	'4',		'1',		'0',		'8000',	'8000',	'1',		'85',		'0',	'0',	'0')  ");

		// The only row with a streamVolumeflags other than '0' (here '4') and the only row with
		// headlength '400'. Its later '4.3.1' row sets streamVolumeflags back to '0', headlength
		// to 300, sendspeed to 3 and the old* values to 44100.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('OPPO R819T',	'4.1.1',	'400',		'0',		'44100',	'44100',	'4',		'1',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'4')  ");
		
		// From this row to the end of the method, headlength is always '300', pausestype '0' and
		// decodeprm '1'. After this point the only columns that change from row to row are OSname,
		// isSoundeffect, inSampleF/outSampleF with sendspeed, and the old* sample values.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('OPPO R809T',	'4.3.1',	'300',		'0',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
		
		// The second row for this model string; the first one, with OSname '4.0.4', is a few
		// statements above. The two rows differ in OSname, inSampleF/outSampleF, sendspeed, the
		// old* sample values and decodeprm.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('ALPS R811',	'4.3.1',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");

		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('OPPO r813T',	'4.3.1',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");

		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('OPPO R815T',	'4.3.1',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");

		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('ALPS R817',	'4.3.1',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
	
		// The '4.3.1' row for a model string that also has a '4.1.1' row above it. Both rows use
		// 44100, but this one has sendspeed 3, headlength 300, streamVolumeflags 0 and old* values
		// of 44100, where the earlier row has 4, 400, 4 and 8000.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('OPPO R819T',	'4.3.1',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");

		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('OPPO R821T',	'4.3.1',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");

		// Within the long run of 44100 rows for '4.3.1', sendspeed is 4 in some rows and 3 in
		// others, so the value has to be read from each row and not inferred from inSampleF.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('OPPO R823T',	'4.3.1',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");

		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('OPPO R827T',	'4.3.1',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");

		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('OPPO R829T',	'4.3.1',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");

		// The first 16000 row, with sendspeed '2'. Unlike the later 16000 rows, its old* sample
		// values are 16000 too, not 8000.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('OPPO R833T',	'4.3.1',	'300',		'0',		'16000',	'16000',	'2',		'0',		'0',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0')  ");
	
		// The old* sample values here are 16000 while the current ones are 44100. This pattern is
		// shared only by the rows from here down to the 'ALPS U705T' row.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('OPPO X909',	'4.3.1',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('OPPO X9007',	'4.3.1',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('OPPO N1T',	'4.3.1',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0')  ");

		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('ALPS U705T',	'4.3.1',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0')  ");
		
		// An 8000 row with sendspeed 1 inside a run of 44100 rows that share the same OSname,
		// showing that neighbouring rows do not predict one another's values.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('OPPO X9070',	'4.3.1',	'300',		'0',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('OPPO 6607',	'4.3.1',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('OPPO 3000',	'4.3.1',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");

		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('OPPO 3000',	'4.3.1',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");

		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('OPPO 3005',	'4.3.1',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");

		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('OPPO 3007',	'4.3.1',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");

		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('OPPO 1100',	'4.3.1',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		// isSoundeffect becomes '1' here and stays '1' in every later row; every row above this
		// one has '0'. This is the only column that divides the table into two contiguous blocks.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('OPPO R8207',	'4.3.1',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('OPPO R830S',	'4.3.1',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('DOOV S2Y',	'4.3.1',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
	
		// OSname is the bare string '4.3', which is not the same as '4.3.1'. Values are stored
		// exactly as written, so a text comparison against '4.3.1' does not match this row.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('OPPO R7007',	'4.3',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");

		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('OPPO R7005',	'4.4.2',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		// In this row and every row after it, oldInSampleF and oldOutSampleF are '8000', whatever
		// the current values are. For example, they are 44100 here and 16000 in the two later
		// 16000 rows.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('OPPO R7T',	'4.4.4',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('OPPO R8107',	'4.4.4',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");

		// The rows are not sorted by OSname: '5.1.1' here is followed by '4.2.1' and then '4.4.4'.
		// Any reader that needs the rows in a particular order has to sort them itself, not rely
		// on insertion order.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('OPPO A51',	'5.1.1',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");

		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('OPPO U707T',	'4.2.1',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('OPPO A31',	'4.4.4',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
		
		// An 8000 row with sendspeed 1 inside the isSoundeffect '1' block. Here the current and
		// old values are the same (8000 and 1), unlike the 44100 rows around it.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('OPPO R8200',	'4.4.4',	'300',		'1',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
		
		// A 16000 row with sendspeed 2 whose old* values are 8000, unlike the earlier 16000 row,
		// where the old* values are 16000.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('OPPO 1105',	'4.4.4',	'300',		'1',		'16000',	'16000',	'2',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");

		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('OPPO R7C',	'4.4.4',	'300',		'1',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('OPPO N5209',	'4.4.4',	'300',		'1',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");

		// OSname '5.0' has only two parts. OSname strings in this table have two or three
		// dot-separated parts, such as '4.3', '5.0', '5.1' and '4.4.4'.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('OPPO R7PLUS',	'5.0',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");

		// The third and last 16000 row. Like every row from the '4.4.4' block onward, its old*
		// sample values are 8000.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('OPPO X9077',	'4.4.2',	'300',		'1',		'16000',	'16000',	'2',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('OPPO R8000',	'4.3',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
		
		// The final statement: an 8000 row with sendspeed 1 and OSname '5.1'. When it finishes,
		// the method returns without reading back or checking any of the inserted rows.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "+
				"values('OPPO R7SM',	'5.1',	'300',		'1',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
	}

}
