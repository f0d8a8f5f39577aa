/*
 * Loads a fixed catalogue of per-model settings into the SQLite table TB_PHONE_PARAMETER by
 * running one literal INSERT statement after another against a database handle supplied by the
 * caller. Every statement names the same sixteen columns in the same order and supplies sixteen
 * quoted values. The first value is the model string and the second an OSname string. The table
 * must already exist with those columns, and the handle must be open and writable, before insert
 * is called. Nothing here reads the table or checks for rows already present, so each call runs
 * every statement again, top to bottom.
 */
package com.elvotro.android.model;

import android.database.sqlite.SQLiteDatabase;

/**
 * HUAWEI declares no fields and no constructor of its own, so the only entry point is the static
 * insert method, called as HUAWEI.insert(db). Nothing is kept between calls, and every call writes
 * the whole list again.
 */
public class HUAWEI {
	// Seeds TB_PHONE_PARAMETER with the audio parameters of the supported Huawei models.
	public static void insert(SQLiteDatabase db){
		// The column list and the values pair up left to right: modelnumber takes 'HUAWEI A199',
		// OSname takes '4.1.2', headlength takes '200', and so on through streamVolumeflags '0',
		// sixteen of each. Every value, the numeric-looking ones included, is a quoted SQL string
		// literal. Whether it ends up stored as text or as a number therefore depends on the
		// declared type affinity of each column in TB_PHONE_PARAMETER, not on this statement. The
		// tabs between values are ordinary SQL whitespace and are discarded by the parser.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI A199',	'4.1.2',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		// Nothing here begins a transaction, so unless the caller already holds one open, SQLite
		// commits each execSQL on its own. If any statement throws an SQLException, the method
		// stops there. The rows inserted before it stay in the table unless a transaction opened
		// by the caller is rolled back. A null db fails with a NullPointerException at the very
		// first call.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI C8500S',	'2.2.2',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		// Across every statement in this method, oldSendspeed is '1', streamVolume is '85' and
		// playtime is '0'. Those three columns therefore hold the same value for every model
		// written here, and only the remaining columns set one model apart from another.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI C8650',		'2.3',		'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',	'1',		'85',		'0',	'0',	'0')  ");
		// OSname values have either two or three dot-separated parts, such as '2.3' or '4.0.3'.
		// Only a TEXT column keeps all of them exactly as written. Under a numeric affinity, a
		// value like '2.3' would be converted to a number while '4.0.3' would stay text.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI C8812',	'4.0.3',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		// pausestype '1' appears for the first time here, while the C8812 row just above has '0'.
		// The two model strings differ only by the trailing E, but they are separate literals and
		// each becomes its own row. Nothing in this method links one to the other.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI C8812E',	'4.0.4',	'200',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		// C8813, C8813Q, C8813D and C8813DQ are each written as separate rows with their own
		// values. The Q row sets pausestype '1', the D row further down uses sendspeed '3', and
		// the DQ row uses headlength '300'. Values set for one suffix are never carried over to
		// another.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI C8813',	'4.1.1',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI C8813Q',	'4.1.2',	'200',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		// For C8860E, decodeprm is '1' while the C8813 and C8813Q rows just above have '0'. In
		// this first run of statements the column switches between the two values from one model
		// to the next.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI C8860E',	'2.3.6',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		// D2-2010 is the first row here with headlength '300' and isSoundeffect '1'. Among all
		// rows whose inSampleF is '44100', it is the only one that pairs that value with sendspeed
		// '2'.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI D2-2010',	'4.1.2',	'300',		'1',		'44100',	'44100',	'2',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		// G520-0000 and G520-5000 share headlength '300' and decodeprm '1'. They differ in
		// isSoundeffect and pausestype, which are '0' and '0' here and '1' and '1' in the next
		// row.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI G520-0000',	'4.1.2',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		// 'HUAWEI G520-5000' is inserted again further down, with headlength '200', isSoundeffect
		// '0' and pausestype '0' in place of '300', '1' and '1'. Both statements run, this one
		// first, and which row a later read picks up is decided by the code that queries the
		// table.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI G520-5000',	'4.1.2',	'300',		'1',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		// 'HUAWEI G525-U00' is written again further down with headlength '200', pausestype '0'
		// and decodeprm '1', where this row has '300', '1' and '0'. Both statements execute, in
		// source order.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI G525-U00',	'4.1.2',	'300',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		// The later statement for 'HUAWEI G606-T00' matches this one in every column except
		// sendspeed, which there is '3' rather than '4'.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI G606-T00',	'4.0.3',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		// The extra tab after some values, such as after '4.1.2' here, has no effect: only the
		// characters between the quotes are stored, so the stored OSname is exactly 4.1.2.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI MT1-T00',	'4.1.2',		'300',		'1',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',	'1',		'85',		'0',	'0',	'0')  ");
		// OSname '4.0' appears in this row only. 'HUAWEI MT1-U06' is inserted a second time
		// further down with OSname '4.2.2', isSoundeffect '0' and decodeprm '1', instead of '4.0',
		// '1' and '0'.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI MT1-U06',	'4.0',		'200',		'1',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',	'1',		'85',		'0',	'0',	'0')  ");
		// P6-U06 is the only row in the method whose outSampleF differs from its inSampleF:
		// '44100' in and '8000' out. Its oldInSampleF and oldOutSampleF both stay '44100', and its
		// sendspeed is '1'.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI P6-U06',	'4.2.2',		'300',		'1',		'44100',	'8000',	'1',		'0',		'0',		'44100',		'44100',	'1',		'85',		'0',	'0',	'0')  ");
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI S8600',	'2.3.4',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		// Apart from P6-U06 just above, T8300 is the only row that pairs inSampleF '44100' with
		// sendspeed '1'. Every other '44100' row uses '2', '3' or '4'.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI T8300',	'2.2.2',	'200',		'0',		'44100',	'44100',	'1',		'0',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		// T8830PRO is the first row here with '8000' in all four of inSampleF, outSampleF,
		// oldInSampleF and oldOutSampleF. The same model string is inserted again further down
		// with '16000' in those four columns, sendspeed '2', headlength '300' and decodeprm '1'.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI T8830PRO',	'4.0.4',	'200',		'0',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'0',	'0',	'0')  ");
		// 'HUAWEI T8950N' and the later 'HUAWEI T8950' are different literals and so become
		// different rows. This one uses '8000' with sendspeed '1', while the other uses '44100'
		// with sendspeed '3'.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI T8950N',	'4.0.4',	'300',		'0',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI T9200',	'4.0.3',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		// Unlike most rows, this model string carries a word after the prefix rather than a
		// letter-and-digit code. It is stored exactly as written, like every other value.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI SONIC',	'2.3.5',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI U8661',	'2.3.6',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI U8800',	'2.2.2',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		// 'HUAWEI U8825D' and the later 'HUAWEI U8825-1' are separate rows. This one has
		// headlength '200', sendspeed '4', pausestype '1' and decodeprm '0', and the other has
		// '300', '3', '0' and '1'.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI U8825D',	'4.0.4',	'200',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI U8860',	'2.3.6',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		// U9200 and the later U9200E row are kept apart by the suffix. U9200E has OSname '4.2.2',
		// headlength '300' and pausestype '1', against '4.0.3', '200' and '0' here.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI U9200',	'4.0.3',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		// 'HUAWEI U9500' is written again further down with headlength '300' and decodeprm '1',
		// where this row has '200' and '0'. Every other column matches.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI U9500',	'4.0.3',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI U9508',	'4.0.4',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		// Y210-2010 and the Y210S row that follows carry identical values in all fifteen columns
		// after modelnumber.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI Y210-2010',	'2.3.6',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI Y210S',	'2.3.6',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		// The model string here contains a space between Y and 220T, so it never equals the later
		// 'HUAWEI Y220T' literal, and the two rows hold different values. This is also the first
		// row whose inSampleF and outSampleF are '44100' while oldInSampleF and oldOutSampleF are
		// '8000'.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI Y 220T',	'2.3.5',		'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'8000',		'8000',	'1',		'85',		'0',	'0',	'0')  ");
		// 'HUAWEI Y300-0000' appears again further down with sendspeed '3' instead of '4'. All
		// other columns are the same in both statements.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI Y300-0000',	'4.1.1',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		// The second statement for 'HUAWEI Y500-T00', further down, differs from this one only in
		// decodeprm, which is '1' there and '0' here.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI Y500-T00',	'4.0.3',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		
		// From this C8813DQ statement to the end of the method, every row sets decodeprm to '1'.
		// Before it, rows use either '0' or '1'.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI C8813DQ',		'4.1.2',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		// Y511-T00 is the first row in the method with sendspeed '3'. The later Y511-U00 row
		// shares that sendspeed but has headlength '200' rather than '300'.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI Y511-T00',		'4.2.2',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		// This T8951 row is the only one with a streamVolumeflags value other than '0', namely
		// '4'. Its headlength '800' is shared only with the H60-L02 row. 'HUAWEI T8951' is
		// inserted again further down with headlength '300', isSoundeffect '0', pausestype '0' and
		// streamVolumeflags '0'.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI T8951',		'4.1.2',	'800',		'1',		'44100',	'44100',	'3',		'1',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'4')  ");

		// Of all the rows with OSname '4.2.2', U9200E is the only one with pausestype '1'.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI U9200E',		'4.2.2',	'300',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");

		// H60-L11 and H60-L12 carry identical values, and these two are the only rows with
		// headlength '500'. The other H60 variants further down use '800' for H60-L02 and '400'
		// for H60-L01.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI H60-L11',		'4.3.2',	'500',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");

		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI H60-L12',		'4.3.2',	'500',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");

		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI MT1-U06',	'4.2.2',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		// 'HUAWEI MT2-C00' and the later 'HUAWEI MT2-L02' are separate rows. The L02 row has
		// headlength '300' and isSoundeffect '1', against '200' and '0' here.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI MT2-C00',	'4.2.2',	'200',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		// The three MT7 rows that start here are identical except for modelnumber. They are the
		// only rows in the method with headlength '600'.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI MT7-TL00',	'4.4.2',	'600',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI MT7-CL00',	'4.4.2',	'600',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI MT7-TL10',	'4.4.2',	'600',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		// 'HUAWEI CHM-UL00' and the final-block 'HUAWEI CHM-CL00' differ in OSname ('4.4.2' and
		// '4.4.4') and isSoundeffect ('0' and '1'). They share every other value.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI CHM-UL00',	'4.4.2',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		// This statement repeats the values of the first HUAWEI A199 statement column for column,
		// so it adds a second row that is identical to the earlier one.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI A199',	'4.1.2',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		// In every row whose inSampleF is '8000', including this one, sendspeed is '1'. That
		// pairing holds across the whole method, though no code here enforces it.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI B199',	'4.3',	'200',		'0',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI H30-C00',	'4.3',	'300',		'0',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
		
		// This is the first row with inSampleF '16000'. Every row that uses '16000' for inSampleF
		// has sendspeed '2'. Its headlength '800' is shared only with the first T8951 row.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI H60-L02',	'4.4.2',	'800',		'0',		'16000',	'16000',	'2',		'0',		'0',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI P7-L09',	'4.4.2',	'300',		'0',		'16000',	'16000',	'2',		'0',		'0',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI P6-C00',	'4.2.2',	'300',		'0',		'16000',	'16000',	'2',		'0',		'0',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0')  ");
		
		// G750-T20 and G750-T00 differ only in OSname, '4.2.2' here and '4.4.2' in the next row.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI G750-T20',	'4.2.2',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI G750-T00',	'4.4.2',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI G730-T00',	'4.2.2',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI G730-C00',	'4.2.2',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		// G620-L75 uses '8000' for all four in/out and old values together with sendspeed '1', the
		// same combination as the other '8000' rows.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI G620-L75',	'4.3',	'200',		'0',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
		
		// G610-T00 and G610-T11 are identical apart from the model string. The G610-C00 and
		// G610-U00 rows below drop to headlength '200' and sendspeed '3' respectively, each with
		// its own OSname.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI G610-T00',	'4.2.2',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI G610-T11',	'4.2.2',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI G610-C00',	'4.1.2',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI G610-U00',	'4.2.1',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI G606-T00',	'4.0.3',	'200',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI G6-T00',	'4.2.2',	'200',		'0',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI G525-U00',	'4.1.2',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI G521-L076',	'4.3',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI G520-5000',	'4.1.2',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		// G510-0010 is the only row that uses '24000', and it uses it for all four in/out and old
		// columns, paired with sendspeed '3'.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI G510-0010',	'4.1.1',	'300',		'0',		'24000',	'24000',	'3',		'0',		'0',		'24000',	'24000',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI C8825D',	'4.0.4',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
			
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI C8815',	'4.1.2',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI C8813D',	'4.1.1',	'200',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
			
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI T8620',	'4.0.3',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI T8830PRO',	'4.0.4',	'300',		'0',		'16000',	'16000',	'2',		'0',		'0',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI T8950',	'4.0.4',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
			
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI T8951',	'4.1.2',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI T9510E',	'4.0.4',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI U8825-1',	'4.0.4',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI U8836D',	'4.0.4',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
	
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI U8950D',	'4.0.4',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI U9500',	'4.0.3',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		// 'HUAWEI Y220T', written without the inner space, is a different string from the earlier
		// 'HUAWEI Y 220T'. It keeps '44100' in the old columns where that row has '8000', and has
		// headlength '300' and decodeprm '1'.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI Y220T',	'2.3.5',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI Y300-0000',	'4.1.1',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		// Y320-T00 and the next row, Y320-C00, share OSname and headlength. This one uses '8000'
		// with sendspeed '1', and the C00 row uses '44100' with sendspeed '4'.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI Y320-T00',	'4.1.2',	'300',		'0',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI Y320-C00',	'4.1.2',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		// Y325-T00 pairs OSname '2.3.6' with '8000' values, while all the other '2.3.6' rows use
		// '44100'.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI Y325-T00',	'2.3.6',	'300',		'0',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI Y500-T00',	'4.0.3',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI Y511-U00',	'4.2.2',	'200',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI Y516-T00',	'4.2.2',	'300',		'0',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
		
		// HOL-T00 keeps '44100' for inSampleF and outSampleF but '8000' for oldInSampleF and
		// oldOutSampleF. The H30-U10 row below has the same split.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI HOL-T00',	'4.2.2',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
		
		// Each H30 model string gets its own row. H30-C00 uses '8000' throughout, H30-T00 further
		// down has headlength '400', and the 'HUAWEI HONOR H30-L02' row carries lastreading '1'.
		// None of these values are shared across the variants.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI H30-U10',	'4.2.2',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
		
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI C8817E',	'4.2.2',	'300',		'0',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");

		// CHE1-CL10 is the only row with '8000' for inSampleF and outSampleF and '16000' for the
		// old pair. From here to the end, most statements close with a single trailing space
		// instead of two, which changes nothing because that whitespace lies outside any literal.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI CHE1-CL10',	'4.4.4',	'300',		'1',		'8000',	'8000',	'1',		'0',		'0',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0') ");
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI SC-CL00',	'4.4.4',	'300',		'1',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0') ");
		// PE-UL00 is the first row with lastreading '1'. Every row with lastreading '1' also has
		// headlength '400', isSoundeffect '1' and pausestype '1'. The reverse does not hold:
		// H60-L01 and H30-T00 have headlength '400' but lastreading '0'.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI PE-UL00',	'4.4.4',	'400',		'1',		'44100',	'44100',	'3',		'1',		'1',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ");
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI PE-TL20',	'4.4.4',	'400',		'1',		'44100',	'44100',	'3',		'1',		'1',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ");
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI C8817D',	'4.4.4',	'400',		'1',		'8000',	'8000',	'1',		'1',		'1',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0') ");
		// 'HUAWEI G621-TL00M' and the later 'HUAWEI G621-TL00' hold identical values. The trailing
		// M keeps them as two distinct model strings.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI G621-TL00M',	'4.4.4',	'400',		'1',		'8000',	'8000',	'1',		'1',		'1',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0') ");
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI CHE2-UL00',	'4.4.4',	'400',		'1',		'44100',	'44100',	'3',		'1',		'1',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ");
		// CHE2-TL00 uses '16000' with sendspeed '2', while CHE2-UL00 just above uses '44100' with
		// sendspeed '3'. All their other values match.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI CHE2-TL00',	'4.4.4',	'400',		'1',		'16000',	'16000',	'2',		'1',		'1',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0') ");

		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI G621-TL00',	'4.4.4',	'400',		'1',		'8000',	'8000',	'1',		'1',		'1',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0') ");
		// This model string has three words where the others have two. It does not equal any of
		// the 'HUAWEI H30-…' literals.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI HONOR H30-L02',	'4.4.4',	'400',		'1',		'44100',	'44100',	'3',		'1',		'1',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ");
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI GRA-UL00',	'4.4.4',	'400',		'1',		'44100',	'44100',	'3',		'1',		'1',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ");
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI GRA-TL00',	'4.4.4',	'400',		'1',		'44100',	'44100',	'3',		'1',		'1',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ");
		// C8816D is the only row pairing '8000' for inSampleF and outSampleF with '44100' for the
		// old pair.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI C8816D',	'4.4.4',	'400',		'1',		'8000',	'8000',	'1',		'1',		'1',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ");
		// H60-L01 has the same '16000' and sendspeed '2' values as H60-L02, but headlength '400'
		// instead of '800'.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI H60-L01',	'4.4.2',	'400',		'0',		'16000',	'16000',	'2',		'0',		'0',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0')  ");
		// P8MAX opens a run of rows with isSoundeffect '1', '44100' in and out, '8000' in the old
		// pair and sendspeed '3'. The run continues through the PE-TL10 statement and is matched
		// again by PLK-TL01H.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI P8MAX',	'4.4.2',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
		// ATH-AL00 is the first row with an OSname starting with 5. The later values of that kind
		// are '5.0', '5.0.1', '5.1' and '5.1.1'.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI ATH-AL00',	'5.1.1',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI ALE-TL00',	'5.0.1',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI C8818',	'4.4.2',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
		// OSname '5.0' has only two parts, like '4.3' elsewhere, so its stored form depends on the
		// column affinity in the same way as the other two-part values.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI PLK-AL10',	'5.0',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI G7-TL00',	'5.0',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI G628-TL00',	'4.4.4',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");

		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI H30-T00',	'4.2.2',	'400',		'1',		'44100',	'44100',	'3',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
		// 'HUAWEI PE-TL10' and the earlier 'HUAWEI PE-TL20' are different rows. TL10 has OSname
		// '4.2.2', headlength '300', lastreading '0' and old values '8000', while TL20 has
		// '4.4.4', '400', '1' and '44100'.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI PE-TL10',	'4.2.2',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
		// CHE1-CL20 matches CHE1-CL10 except that its old pair is '8000' instead of '16000'.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI CHE1-CL20',	'4.4.4',	'300',		'1',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI P7-L00',	'4.4.2',	'300',		'1',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI SCL-TL00H',	'4.4.2',	'300',		'1',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI PLK-TL01H',	'5.0',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI CRR-UL00',	'5.1.1',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		// This RIO-AL00 row uses OSname '5.1', and the statement for the same model string further
		// down uses '5.1.1'. Every other column is equal.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI RIO-AL00',	'5.1',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
	
		// This model string starts with UNKNOWN rather than HUAWEI, but its values match the
		// 'HUAWEI KIW-AL10' row that follows column for column. The two rows are stored
		// separately.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('UNKNOWN KIW-AL10',	'5.1.1',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI KIW-AL10',	'5.1.1',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI RIO-AL00',	'5.1.1',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		// RIO-UL00 shares all values with the second RIO-AL00 row just above. Only the model
		// string differs.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI RIO-UL00',	'5.1.1',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI MT2-L02',	'4.4.2',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		// D2-6070 uses '16000' in and out with '44100' in the old pair, a split shared only with
		// the Y635-CL00 row below.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI D2-6070',	'4.1.2',	'300',		'1',		'16000',	'16000',	'2',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI Y635-CL00',	'4.4.4',	'300',		'1',		'16000',	'16000',	'2',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI CHM-CL00',	'4.4.4',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		// This is the last statement. The method then returns with no value, so a caller learns
		// that every row was written only from the absence of an exception.
		db.execSQL(
				" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('HUAWEI GRA-UL10',	'4.4.4',	'400',		'1',		'44100',	'44100',	'3',		'1',		'1',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ");
	}
}
