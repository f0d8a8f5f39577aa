/*
 * Seeds the TB_PHONE_PARAMETER table with fixed per-handset rows, each pairing a model string and
 * OS string with a set of audio and timing settings. The single static method takes an already
 * open, writable database from its caller and runs one literal INSERT per handset, in order,
 * reusing one string variable. Nothing is read back and no value is computed, so the rows land
 * exactly as written. The class keeps no state, and the only ordering is the sequence of
 * statements inside the method.
 */
package com.elvotro.android.model;

import android.database.sqlite.SQLiteDatabase;

public class TIANYU {
	/**
	 * Runs 22 execSQL calls in order. No transaction is opened here, so under SQLite's autocommit
	 * each insert stands alone. If one statement fails, execSQL throws SQLException, the rows
	 * before it stay, and the rows after it are never attempted, unless the caller wraps this call
	 * in its own transaction. Calling it twice inserts every row twice, because no statement
	 * checks for existing rows.
	 */
	public static void insert(SQLiteDatabase db) {
		
		// The column list is the same in every statement, and every value is a quoted literal, so
		// each row must keep exactly sixteen values in this column order. In every row
		// streamVolume is 85, oldSendspeed is 1, and isSoundeffect, lastreading, playtime and
		// streamVolumeflags are all 0. In every row the old sample rates copy the current
		// inSampleF and outSampleF.
		String tiansql= " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('K-TOUCH E800',	'2.2.2',	'200',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  " ;            
        db.execSQL(tiansql);
        
        
        // This row and the next two use the same settings as the first row and change only the
        // model and OS strings: headlength 200, sendspeed 4, pausestype 1, decodeprm 0.
        tiansql= " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('UNKNOWN W606',	'2.2.2',	'200',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  " ;            
        db.execSQL(tiansql);
        
        tiansql= " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('UNKNOWN K-TOUCH W619',	'1.5.1.15-RT-20120714.122512',	'200',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  " ;            
        db.execSQL(tiansql);
        
        tiansql= " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('NVIDIA W806',	'1.6.1',	'200',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  " ;            
        db.execSQL(tiansql);
        
        // From here on every row sets decodeprm to 1. This row still keeps headlength 200, but
        // unlike the first four rows it uses sendspeed 3 and pausestype 0.
        tiansql= " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('WST K-TOUCH U7',	'4.0.4',	'200',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  " ;            
        db.execSQL(tiansql);
        
        // headlength rises to 300 from this row through the last one. This row and the next keep
        // pausestype 1, and the rows after them switch to 0.
        tiansql= " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('K-TOUCH U86',	'4.1.2',	'300',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  " ;            
        db.execSQL(tiansql);
        
        tiansql= " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('UNKNOWN K-TOUCH U6',	'4.0.4',	'300',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  " ;            
        db.execSQL(tiansql);
        
        // This is one of two rows, the other being K-TOUCH K-TOUCH V8, that use 8000 for all four
        // sample-rate columns and 1 for sendspeed. Every other row uses 44100 and sendspeed 4 (or
        // 3 for WST K-TOUCH U7).
        tiansql= " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('K-TOUCH TOUCH 1',	'4.2.2',	'300',		'0',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  " ;            
        db.execSQL(tiansql);
        
        // This row starts a run with the same settings: headlength 300, 44100 at both rates,
        // sendspeed 4, pausestype 0, decodeprm 1. The run continues through the end except for the
        // 8000 Hz V8 row. Most rows after this one differ only in model and OS string.
        tiansql= " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('K-TOUCH W656',	'4.0.4',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  " ;            
        db.execSQL(tiansql);
        
        tiansql= " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('K-TOUCH W700+',	'4.0.4',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  " ;            
        db.execSQL(tiansql);
        
        tiansql= " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('UNKNOWN K-TOUCH W719',	'4.0.4',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  " ;            
        db.execSQL(tiansql);
        
        tiansql= " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('K-TOUCH W95',	'4.2.2',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  " ;            
        db.execSQL(tiansql);
        
        // A second 8000 Hz row whose settings mirror K-TOUCH TOUCH 1. The only difference is
        // OSname, 4.1.1 here against 4.2.2 there.
        tiansql= " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('K-TOUCH K-TOUCH V8',	'4.1.1',	'300',		'0',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  " ;            
        db.execSQL(tiansql);
        
        tiansql= " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('K-TOUCH K-TOUCH V9',	'4.1.1',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  " ;            
        db.execSQL(tiansql);
        
        tiansql= " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('K-TOUCH TY-K TOUCH E616',	'4.1.1',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  " ;            
        db.execSQL(tiansql);
        
        tiansql= " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('K-TOUCH TY-K TOUCH E80',	'4.1.1',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  " ;            
        db.execSQL(tiansql);
        
        tiansql= " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('TIANYU K-TOUCH S757',	'4.1.1',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  " ;            
        db.execSQL(tiansql);
        
        // The model string K-TOUCH U86 is inserted a second time here with OSname 4.1.1 and
        // pausestype 0. The earlier U86 row has OSname 4.1.2 and pausestype 1. Both statements
        // run, so the table gets two rows for this model unless a table constraint rejects one.
        tiansql= " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('K-TOUCH U86',	'4.1.1',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  " ;            
        db.execSQL(tiansql);
        
        tiansql= " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('K-TOUCH T87+',	'4.1.1',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  " ;            
        db.execSQL(tiansql);
        
        tiansql= " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('K-TOUCH U9',	'4.1.1',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  " ;            
        db.execSQL(tiansql);
        
        tiansql= " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('K-TOUCH T6',	'4.1.1',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  " ;            
        db.execSQL(tiansql);
        
        // This is the last insert. When it returns without throwing, all 22 rows have been
        // written.
        tiansql= " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('K-TOUCH S5',	'4.1.1',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  " ;            
        db.execSQL(tiansql);
	}

}
