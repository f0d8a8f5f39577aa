/*
 * Seeds the TB_PHONE_PARAMETER table with fixed rows, one INSERT per device entry, by passing
 * literal SQL strings to the given SQLiteDatabase. Its single static method takes an open,
 * writable database and runs the statements strictly in source order through execSQL; nothing is
 * read back, nothing is computed, and no state is kept between calls. Every statement names the
 * same sixteen columns in the same order, so each VALUES list is positional: the modelnumber
 * string first, then OSname, then fourteen more quoted values. Calling the method a second time
 * inserts every row again, because no statement checks for an existing row.
 */
package com.elvotro.android.model;

import android.database.sqlite.SQLiteDatabase;

/**
 * Has no fields and declares no constructor; its one static method needs only the database passed
 * in, so callers use it without creating an instance.
 */
public class OtherModel {

	// Seeds TB_PHONE_PARAMETER with the audio parameters of known phone models.
	public static void insert(SQLiteDatabase db) {
		
		// The leading space and the mixed-case keyword are harmless, because SQLite ignores
		// whitespace before a statement and reads keywords in any case. Values bind to columns by
		// position. In this row modelnumber gets the device string, OSname '2.3', headlength
		// '200', isSoundeffect '0', inSampleF and outSampleF '44100', sendspeed '4', pausestype
		// '1', lastreading '0', oldInSampleF and oldOutSampleF '44100', oldSendspeed '1',
		// streamVolume '85', and decodeprm, playtime and streamVolumeflags '0'. Numbers are
		// written as quoted string literals, so the stored type follows the column affinity
		// declared for the table.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('TCLW989',			'2.3',		'200',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',		'44100',	'1',		'85',		'0',	'0',	'0')  ");
		// The headlength of '1000' is the largest in the method; every other row uses 200, 300,
		// 400 or 800. A value list with more or fewer than sixteen entries makes SQLite reject the
		// statement, and execSQL then throws an SQLException.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ALPS GLX L100+',		'4.0.3',	'1000',		'0',		'8000',		'8000',		'1',		'0',		'0',		'8000',		'8000',			'1',		'85',		'0',	'0',	'0')  ");
		// The method opens no transaction of its own. If a statement like this one throws, the
		// rows already inserted stay in place and the rows after it are never run, unless the
		// caller has started a transaction around the call.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ALPS G9',			'2.3',		'800',		'0',		'8000',		'8000',		'1',		'0',		'0',		'8000',		'8000',			'1',		'85',		'0',	'0',	'0')  ");
		// playtime is '200' here; in the other rows it is '0', or '1' in two of them. Apart from
		// that column, this row differs from the one above in its OSname and its headlength, 200
		// against 800, and in having 44100/sendspeed '4' in place of 8000/sendspeed '1'.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('SPREADTRUM DESAY TS1018','4.0.3',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',	'1',		'85',		'0',	'200',	'0')  ");
		// The only row whose streamVolume is not '85' (it is '90') and the only one whose
		// oldSendspeed is '2' rather than '1'. Here sendspeed and oldSendspeed both read '2',
		// beside inSampleF 16000.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('SPRD DESAY TS908',		'4.0.3',	'200',		'0',		'16000',	'16000',	'2',		'1',		'0',		'16000',		'16000',	'2',		'90',		'0',	'0',	'0')  ");
		// The same modelnumber appears again in the block of similar model strings further down,
		// with OSname '4.1.1' and headlength '300' in place of '4.1.2' and '200'. The method
		// issues both inserts unchanged, so the two rows differ only in those two columns. A query
		// on modelnumber alone can therefore return either row, or both.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HISENSE HS-U958',	'4.1.2',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");

		// OSname '2.2.1' is the lowest version string here. All sixteen values are text, so OSname
		// compares as a string. Apart from the model and OSname, this row has the same fourteen
		// values as several rows below that use headlength 300, 44100, sendspeed 4 and pausestype
		// 1.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('TCT ALCATEL ONE Touch 986',	'2.2.1',	'300',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		
		// One of the few rows pairing 44100 with sendspeed '1'; most 44100 rows use '4' or '3'.
		// headlength here is '800', and pausestype is '1'.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('UNKNOWN HA2ER HW-w910','4.0.4',	'800',		'0',		'44100',	'44100',	'1',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
	
		// With the next row, one of a pair of 8000 rows with sendspeed '1' and pausestype '1'.
		// They differ only in model string, OSname ('2.3.4' against '2.3.6') and headlength ('200'
		// against '800').
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('GIONEE GN380',		'2.3.4',	'200',		'0',		'8000',		'8000',		'1',		'1',		'0',		'8000',		'8000',		'1',		'85',		'0',	'0',	'0')  ");

		// The second of that pair. Its headlength of '800' is the only column besides the model
		// and OSname that separates it from the row above.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('GIONEE GN100',		'2.3.6',	'800',		'0',		'8000',		'8000',		'1',		'1',		'0',		'8000',		'8000',		'1',		'85',		'0',	'0',	'0')  ");
		// Uses the common parameter set headlength 300, isSoundeffect 0, 44100, sendspeed 4,
		// pausestype 1, with the same values in the old* columns and decodeprm, playtime and
		// streamVolumeflags at '0'. The rows below that share this set differ only in modelnumber
		// and OSname.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('SNDA.COM BAMBOOK S1','4.1.1',	'300',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		// A 16000 row. Like the 16000 row near the top, it has sendspeed '2', but its oldSendspeed
		// is '1' rather than '2', and its streamVolume is the usual '85'.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ALPS S01',			'4.2.1',	'300',		'0',		'16000',	'16000',	'2',		'1',		'0',		'16000',	'16000',	'1',		'85',		'0',	'0',	'0')  ");
		
		// Same fourteen parameter values as the row above the 16000 row; only the model string and
		// OSname '4.4.1' differ.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('UNKNOWN Q9781L1B3',	'4.4.1',	'300',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");

		// This modelnumber is inserted again further down with OSname '4.0.4', isSoundeffect '1'
		// and pausestype '0'. Only OSname and those two columns separate the two rows.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('UNKNOWN I22',			'4.4.1',		'300',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		
		// Another row with the common 44100/sendspeed 4/pausestype 1 set, under OSname '2.3.5'.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('SAMSUNG SGH-T959',		'2.3.5',		'300',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		// Identical to the row above except for the model string; both carry OSname '2.3.5'.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('SAMSUNG GT-S5570',		'2.3.5',		'300',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		// The old* columns differ from the current ones here: inSampleF and outSampleF are 44100,
		// while oldInSampleF and oldOutSampleF are 8000. It is also one of two rows with playtime
		// '1'. Both of those rows also have isSoundeffect '1', decodeprm '1' and streamVolumeflags
		// '4'.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HTC HTC T528D',			'4.0.4',		'300',		'1',		'44100',	'44100',	'4',		'0',		'0',		'8000',		'8000',		'1',		'85',		'1',	'1',	'4')  ");
		
		// The comma after the model literal sits after a tab, and the tab is ignored. Only
		// characters inside the quotes become part of the stored value, so whitespace between
		// literals can be laid out freely.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('SAMSUNG GT-S7562I'	,'4.0.4',		'300',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		// The second row with playtime '1' and streamVolumeflags '4'. Unlike the row two above, it
		// uses 8000 with sendspeed '1' in both the current and old* columns, so nothing differs
		// between the two sets.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HTC HTC T528W'	,			'4.1.1',		'300',		'1',		'8000',		'8000',		'1',		'0',		'0',		'8000',		'8000',		'1',		'85',		'1',	'1',	'4')  ");
		// The model string here joins its words with a hyphen, not a space, and is stored exactly
		// as written. A lookup must supply the same characters to match it.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('SAMSUNG-SGH-I897'	,'2.3.5',		'300',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		
		// A 16000/sendspeed 2 row, with pausestype '1' and streamVolumeflags '4'. decodeprm and
		// playtime stay '0', and the old* columns repeat 16000.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HTC DESIRE S',	'2.3.4',		'300',		'1',		'16000',	'16000',	'2',		'1',		'0',		'16000',	'16000',	'1',		'85',		'0',	'0',	'4')  ");
		
		// Starts a run of four rows with the same parameter set: headlength 300, isSoundeffect 1,
		// 44100, sendspeed 4, pausestype 1, the old* columns at 44100/1, and streamVolumeflags
		// '4'.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HTC CHACHA A810E',	'2.3.3',		'300',		'1',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'4')  ");
		
		// This modelnumber is inserted again in a later block with OSname '4.1.1'. That second row
		// also changes isSoundeffect to '0', sendspeed to '3', pausestype to '0', decodeprm to '1'
		// and streamVolumeflags to '0'.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('GIONEE E6',	'4.2.3',		'300',		'1',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'4')  ");
		
		// Same parameters as the two rows above; OSname is '4.1.1'.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('YULONG 8730',	'4.1.1',		'300',		'1',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'4')  ");
		
		// Last of the four rows that share streamVolumeflags '4'. The next row returns to '0'.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('UNKNOWN K-TOUCH W760',	'4.0.4',		'300',		'1',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'4')  ");
		
		// Pairs 44100 with sendspeed '1' and pausestype '0'. The rows that follow keep the same
		// 44100 values but use sendspeed '4'.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI P6-C00',		'4.4.2',		'300',		'1',		'44100',	'44100',	'1',		'0',		'0',		'44100',		'44100',	'1',		'85',		'0',	'0',	'0')  ");
		
		//ZTE V955
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE V955',		'4.4.2',		'300',		'1',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',	'1',		'85',		'0',	'0',	'0')  ");
		
		//Lenovo
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('LENOVO LENOVO A298T',		'2.3.5',		'300',		'1',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',	'1',		'85',		'0',	'0',	'0')  ");
		
		//ZTE U930
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE U930',		'4.0.3',		'300',		'1',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',	'1',		'85',		'0',	'0',	'0')  ");
		
		//华为HN3-U01
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI HN3-U01',		'4.2.2',		'300',		'1',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',	'1',		'85',		'0',	'0',	'0')  ");
		
		//ZTE V889D
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE V889D',		'4.0.4',		'300',		'1',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',	'1',		'85',		'0',	'0',	'0')  ");
		
		// Shares every parameter value with the labelled rows just above it: isSoundeffect 1,
		// 44100, sendspeed 4, pausestype 0, and decodeprm, playtime and streamVolumeflags '0'.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('UNKNOWN Q9781L1BC',		'4.0.4',		'300',		'1',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',	'1',		'85',		'0',	'0',	'0')  ");
		
		// The second insert for a modelnumber already written earlier with OSname '4.4.1'. This
		// one carries '4.0.4', isSoundeffect '1' and pausestype '0', so the two rows can be told
		// apart only together with OSname.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('UNKNOWN I22',		'4.0.4',		'300',		'1',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',	'1',		'85',		'0',	'0',	'0')  ");
		
		//OPPO R819T
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('OPPO R819T',		'4.2.1',		'300',		'1',		'16000',	'16000',	'4',		'0',		'0',		'16000',		'16000',	'1',		'85',		'0',	'0',	'0')  ");
		
		//TCT TCL S600
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('TCT TCL S600',		'4.3.1',		'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		//TCT TCL S700
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('TCT TCL S700',		'4.3.1',		'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		//TCT TCL S950
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('TCT TCL S950',		'4.3.1',		'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		//TCT TCL S960
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('TCT TCL S960',		'4.3.1',		'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		//TCT TCL J720
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('TCT TCL J720',		'4.3.1',		'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		//Hisense start
		
		//HISENSE HS-X6T
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HISENSE HS-X6T',			'4.1.1',		'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		// Inside the block bracketed by the start and end markers. Its rows share OSname '4.1.1',
		// headlength 300, isSoundeffect 0, 44100, pausestype 0 and decodeprm '1'. Among them, only
		// the row labelled HS-T950 uses sendspeed '3'; the others use '4'.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HISENSE HS-E926',			'4.1.1',		'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		//HISENSE HS-EG929
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HISENSE HS-EG929',			'4.1.1',		'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		//HISENSE HS-EG936D
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HISENSE HS-EG936D',			'4.1.1',		'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		//HISENSE HS-EG936D
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HISENSE HS-EG936D',			'4.1.1',		'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		//HISENSE HS-E956Q
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HISENSE HS-E956Q',			'4.1.1',		'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		//HISENSE HS-E968
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HISENSE HS-E968',			'4.1.1',		'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		//HISENSE HS-EG970
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HISENSE HS-EG970',			'4.1.1',		'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		//HISENSE HS-EG98C
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HISENSE HS-EG98C',			'4.1.1',		'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		//HISENSE HS-T928
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HISENSE HS-T928',			'4.1.1',		'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		//HISENSE HS-T950
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HISENSE HS-T950',			'4.1.1',		'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		//HISENSE HS-T959
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HISENSE HS-T959',			'4.1.1',		'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		//HISENSE HS-T967
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HISENSE HS-T967',			'4.1.1',		'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		//HISENSE HS-T968S
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HISENSE HS-T968S',			'4.1.1',		'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		//HISENSE U929
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HISENSE U929',			'4.1.1',		'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		//HISENSE HS-U950
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HISENSE HS-U950',			'4.1.1',		'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		//HISENSE HS-U958
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HISENSE HS-U958',			'4.1.1',		'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		//HISENSE HS-U970
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HISENSE HS-U970',			'4.1.1',		'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		//HISENSE HS-U929
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HISENSE HS-U929',			'4.1.1',		'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0')  ");
		//Hisense end 

		//Gionee begin
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('GIONEE E6',			'4.1.1',		'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0')  ");
		// Within this block every row has OSname '4.1.1', isSoundeffect '0', pausestype '0' and
		// decodeprm '1'. They differ only in model string and sendspeed: '3' for the first row of
		// the block and the next two, '4' for the rest.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('GIONEE GN137',			'4.1.1',		'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0')  ");
		// sendspeed '3' with 44100. Everything else matches the row above.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('GIONEE GN180',			'4.1.1',		'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0')  ");
		// Also sendspeed '3'. The old* columns keep 44100 and oldSendspeed '1'.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('GIONEE GN305',			'4.1.1',		'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0')  ");
		// Back to sendspeed '4'; the remaining columns match the block.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('GIONEE GN705T',			'4.1.1',		'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0')  ");
		// Same values as the row above.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('GIONEE GN708W',			'4.1.1',		'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0')  ");
		// Same values as the two rows above.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('GIONEE GN9000',			'4.1.1',		'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0')  ");
		// Last row of the block, with sendspeed '4'. The unlabelled rows after it no longer share
		// one OSname.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('GIONEE C605',			'4.1.1',		'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		
		//ASUS
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ASUS ASUS_Z00ADB',			'4.1.1',		'300',		'0',		'16000',	'16000',	'2',		'0',		'0',		'16000',		'16000',	'1',		'85',		'1',	'0',	'0')  ");
		
		
		// An 8000 row with decodeprm '1'. The model string contains spaces that are stored exactly
		// as written, so a match must reproduce them.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('K-TOUCH TOU CH 5',			'4.2.1',		'300',		'0',		'8000',		'8000',		'1',		'0',		'0',		'8000',		'8000',		'1',		'85',		'1',	'0',	'0')  ");
		
		// Identical to the row above except for the model string.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZWX NX',			'4.2.1',		'300',		'0',		'8000',		'8000',		'1',		'0',		'0',		'8000',		'8000',		'1',		'85',		'1',	'0',	'0')  ");
	
		// The model string holds two consecutive spaces, and SQLite stores both, so only a string
		// with the same two spaces compares equal. It pairs 44100 with sendspeed '3' under OSname
		// '4.4.4'.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ALPS ESZS  S801 RYB',			'4.4.4',		'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		// Starts a run sharing isSoundeffect '1', 44100, sendspeed '3', pausestype '0' and
		// decodeprm '1'. Within the run, the rows differ only in model string and OSname.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('GIONEE V188',			'4.3.1',		'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		// Same parameters as the row above, under OSname '4.3.1'.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('MEITU MK150',			'4.3.1',		'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		// Same parameters again, under OSname '4.3.1'.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('PIONEER S90W',			'4.3.1',		'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		// This statement ends with one trailing space rather than two. Whitespace outside the
		// quoted literals has no effect on the row written.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('TCL I718M',			'4.4.4',		'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0') ");
		
		// The model string is three characters with no space, and it is matched exactly like the
		// longer ones. The parameters repeat those of the rows above.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('K2S',			'4.2.2',		'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0') ");
		
        // Indented with spaces rather than a tab, which is irrelevant to the SQL. The values match
        // the row above, OSname '4.2.2' included.
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('IUNI U3',			'4.2.2',		'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'44100',		'44100',	'1',		'85',		'1',	'0',	'0') ");
        
		// Here the current and old* columns point opposite ways to the row with playtime '1'
		// further up: inSampleF and outSampleF are 8000 with sendspeed '1', while oldInSampleF and
		// oldOutSampleF are 44100.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ALPS R805',						'4.2.2',		'300',		'1',		'8000',		'8000',		'1',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");	
		
		// The tabs between the quoted numbers are ignored. The values follow the isSoundeffect 1,
		// 44100, sendspeed 3 set under OSname '4.4.2'.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('YOTA DEVICES LIMITED YD206',	'4.4.2',		'300',		'1',		'44100',		'44100',		'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");	
		
		// Same values as the row above, under OSname '4.2.1'.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('GIONEE E3T',					'4.2.1',		'300',		'1',		'44100',		'44100',		'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");	
		
		// Like the 8000 row with old* values of 44100 a few rows up: current 8000 with sendspeed
		// '1', old* 44100.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('K-TOUCH M6',					'4.4.2',		'300',		'1',		'8000',		'8000',		'1',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		// 8000 in both the current and old* columns, with sendspeed and oldSendspeed both '1'.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('TCL P689L',					'4.4.4',		'300',		'1',		'8000',		'8000',		'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");	
		
		// OSname '5.0' written with two parts. Because OSname is text, a row stored as '5.0' is
		// not equal to '5.0.0', as used two rows below. Current values are 16000/sendspeed 2; the
		// old* values are 44100.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('LETV X600',						'5.0',		    '300',		'1',		'16000',		'16000',		'2',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");	
		
		// 44100 with sendspeed '3' in the current columns and 44100 in the old* columns, so the
		// two sets agree apart from sendspeed against oldSendspeed.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('LETV X800',						'5.0',		    '300',		'1',		'44100',		'44100',		'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");	
		
		//LETV X900
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('LETV X900',						'5.0.0',		    '300',		'1',		'44100',		'44100',		'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");	
		
		// headlength '400' appears only here and in the next row. Both pair 16000/sendspeed 2 with
		// old* values of 44100.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ONEPLUS ONE A2001',				'5.1.1',		    '400',		'1',		'16000',		'16000',		'2',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");	
		
		//ONEPLUS A0001
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ONEPLUS A0001',					'5.0.1',		    '400',		'1',		'16000',		'16000',		'2',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");	
		
		//TCL M2L
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('TCL M2L',						'4.4.4',		    '300',		'1',		'8000',		'8000',		'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");	
		
		//DOOV T21
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('DOOV T21',					'5.1',		    '300',		'1',		'44100',		'44100',		'3',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");	
		
		//TCL P588L
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('TCL P588L',					'5.0.2',		    '300',		'1',		'44100',		'44100',		'3',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");	
		
		//SMARTISAN YQ601
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('SMARTISAN YQ601',			'4.4.4',		    '300',		'1',		'16000',		'16000',		'2',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");	
		
		//TCL P728M
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('TCL P728M',						'4.4.2',		    '300',		'1',		'16000',		'16000',		'2',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");	
		
		// This model string uses an underscore and is a different value from the space-separated
		// string with the same digits inserted earlier. Each is matched only by its own spelling.
		// The row is 8000 throughout.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('TCL_S960',						'4.4.2',		    '300',		'1',		'8000',		'8000',		'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");	
		
		// Same values as the row above: 8000 in both the current and old* columns, OSname '4.4.2'.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('SMARTISAN SM701',				'4.4.2',		    '300',		'1',		'8000',		'8000',		'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");	
		
		//VIVO
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('BBK VIVO X3V',					'4.4.2',		    '300',		'1',		'8000',		'8000',		'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");	
		
		// Begins four rows with the same parameters: 16000/sendspeed 2 in the current columns,
		// 8000/oldSendspeed 1 in the old* columns, and decodeprm '1'.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('TCL S720T',					'4.2.2',		    '300',		'1',		'16000',		'16000',		'2',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");	
		
		// Same values as the row above, under OSname '4.2.2'.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('TCT TCL S700T',				'4.2.2',		    '300',		'1',		'16000',		'16000',		'2',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");	
		
		// Same parameters, under OSname '4.2.1'.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('GIONEE GN708T',				'4.2.1',		    '300',		'1',		'16000',		'16000',		'2',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");	
		
		
		// Last of the four 16000 rows with old* values of 8000.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('GIONEE GN705W',				'4.2.1',		    '300',		'1',		'16000',		'16000',		'2',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");	
		
		//MOTOROLA XT1077
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('MOTOROLA XT1077',				'5.0.2',		    '300',		'1',		'16000',		'16000',		'2',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");	
		
		
		//GIONEE F103
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('GIONEE F103',					'5.0',		    '300',		'1',		'44100',		'44100',		'3',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");	
		
		//GIONEE M3S
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('GIONEE M3S',					'5.1.1',		    '300',		'1',		'8000',		'8000',		'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");	
		
		
		//GIONEE GN9006
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('GIONEE GN9006',					'5.0',		    '300',		'1',		'44100',		'44100',		'3',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");	
		
		
		//QIKU
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('QIKU 8681-M02',					'5.1',		    '300',		'1',		'44100',		'44100',		'3',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");	
		
		
		//GIONEE X817
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('GIONEE X817',					'5.1',		    '300',		'1',		'44100',		'44100',		'3',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");	
		
		//GIONEE X817
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('GIONEE X817',					'5.1',		    '300',		'1',		'44100',		'44100',		'3',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");	
		
		//HISENSE HS-X8C
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HISENSE HS-X8C',				'4.3',		    '300',		'1',		'44100',		'44100',		'3',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");	
		
		// OSname '4.3' has two parts. The row repeats the 16000/sendspeed 2 with old* 8000
		// pattern, and so does the labelled row after it.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('SMARTISAN SM801',				'4.3',		    '300',		'1',		'16000',		'16000',		'2',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");	
		
		//GIONEE GN9010
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('GIONEE GN9010',					'4.3',		    '300',		'1',		'16000',		'16000',		'2',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");	
		
		// OSname '7.1' is the highest version string here. The row uses 44100 with sendspeed '3'
		// and keeps 44100 in the old* columns, the same set carried by the labelled rows that
		// follow it up to the last 16000 entry.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('GOOGLE PIXEL',				'7.1',		    '300',		'1',		'44100',		'44100',		'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");	
		
		//Alps OWWO Q7
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('Alps OWWO Q7',					'5.1',		    '300',		'1',		'44100',		'44100',		'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");	
		
		//ASUS ASUS_X008
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ASUS ASUS_X008',					'6.0',		    '300',		'1',		'44100',		'44100',		'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");	
		
		//QINGCHENG GO C1
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('QINGCHENG GO C1',				'6.0',		    '300',		'1',		'44100',		'44100',		'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");	
		
		//DOOV M1T
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('DOOV M1T',						'6.0',		    '300',		'1',		'44100',		'44100',		'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");	
		
		//TCL-550
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('TCL-550',						'6.0',		    '300',		'1',		'44100',		'44100',		'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");	
		
		//CMDC M636
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('CMDC M636',					'6.0',		    '300',		'1',		'16000',		'16000',		'2',		'0',		'0',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0')  ");	
		
		//PANTECH IM-100S
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('PANTECH IM-100S',				'5.1',		    '300',		'1',		'44100',		'44100',		'3',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");	
		
		//FOXCONN TG-L900S
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('FOXCONN TG-L900S',				'6.0',		    '300',		'1',		'16000',		'16000',		'2',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");	
	}

}
