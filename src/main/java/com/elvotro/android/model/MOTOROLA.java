/*
 * Seeds the TB_PHONE_PARAMETER table with one row per Motorola handset model by running a fixed
 * series of SQL INSERT statements against a database the caller supplies. The class holds no
 * state, and its only entry point is a single static method that a caller runs once the table
 * exists. Each row pairs a model string and OS version string with a set of audio and timing
 * parameters, all written as quoted text literals. Rows are inserted in the order written.
 */
package com.elvotro.android.model;

import android.database.sqlite.SQLiteDatabase;

/**
 * Holds only static code and no fields, so it is never instantiated to do its work; callers reach
 * it through the class name.
 */
public class MOTOROLA
{
    /**
     * Expects db to be open and writable and the TB_PHONE_PARAMETER table to already have all
     * sixteen named columns. No transaction is opened here, so unless the caller has one open,
     * each statement commits on its own. execSQL throws SQLException on a failing statement, which
     * stops the remaining inserts and leaves earlier rows in place. Every statement repeats the
     * same column list, so adding or renaming a column means editing all of them.
     */
    public static void insert(SQLiteDatabase db)
    {
        // The tabs between values sit outside the quotes, so they are ignored by SQL and only
        // align the columns. In this row inSampleF, outSampleF, oldInSampleF and oldOutSampleF are
        // all 16000, and sendspeed is 2. That pairing of 16000 with 2 holds in every 16000 row
        // below.
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "
                           + "values('MOTOROLA ME722',	'2.3.4',	'200',		'0',		'16000',	'16000',	'2',		'0',		'0',		'16000',	'16000',	'1',		'85',		'0',	'0',	'0')  ");

        // Uses 8000 for all four sample fields with sendspeed 1, the pairing every 8000 row
        // follows, and is one of the rows with decodeprm set to 1.
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "
                           + "values('MOTOROLA MB855',			'2.3.4',		'200',		'0',		'8000',	'8000',	'1',		'0',		'0',		'8000',		'8000',		'1',		'85',		'1',	'0',	'0')  ");

        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "
                           + "values('MOTOROLA ME525',	'2.3.5',	'200',		'0',		'16000',	'16000',	'2',		'0',		'0',		'16000',	'16000',	'1',		'85',		'0',	'0',	'0')  ");

        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "
                           + "values('MOTOROLA ME525+',	'2.3.6',	'200',		'0',		'16000',	'16000',	'2',		'0',		'0',		'16000',	'16000',	'1',		'85',		'0',	'0',	'0')  ");

        // Rows using 44100 for the current sample fields mostly carry sendspeed 4. A few later
        // rows carry 3 instead, so sendspeed is not fixed by the rate alone.
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "
                           + "values('MOTOROLA ME600',	'2.3.7',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");

        // One of the rows with headlength 300 rather than 200, alongside the 8000 rate with
        // sendspeed 1.
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "
                           + "values('MOTOROLA ME860',		'2.2',		'300',		'0',		'8000',		'8000',		'1',		'0',		'0',		'8000',		'8000',		'1',		'85',		'0',	'0',	'0')  ");

        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "
                           + "values('MOTOROLA ME863',	'2.3.5',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");

        // Differs from its neighbours only in pausestype being 1. Only this row and the XT535 row
        // set that column to 1.
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "
                           + "values('MOTOROLA ME865',	'2.3.6',	'200',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");

        // Pairs 44100 with sendspeed 3 instead of the usual 4 for that rate.
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "
                           + "values('MOTOROLA MT788',	'4.0.1',	'200',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");

        // Model string uses the shorter MOT prefix rather than MOTOROLA, and it is stored exactly
        // as written. Current sample fields are 44100 while the old ones are 8000. This split
        // between current and old values appears only here and in the XT882, XT883 and XT910 rows.
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "
                           + "values('MOT MT870',			'2.3.4',		'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'8000',		'8000',		'1',		'85',		'1',	'0',	'0')  ");

        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "
                           + "values('MOTOROLA XT301',	'2.1',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");

        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "
                           + "values('MOTOROLA XT317',	'2.3.7',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");

        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "
                           + "values('MOTOROLA XT502',	'2.3.5',	'200',		'0',		'16000',	'16000',	'2',		'0',		'0',		'16000',	'16000',	'1',		'85',		'0',	'0',	'0')  ");

        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "
                           + "values('MOTOROLA XT531',	'2.3.4',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");

        // Sets headlength 300, pausestype 1 and decodeprm 1 together, a combination no other row
        // repeats.
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "
                           + "values('MOTOROLA XT535',			'4.0.4',		'300',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',		'44100',		'1',		'85',		'1',	'0',	'0')  ");

        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "
                           + "values('MOTOROLA XT615',	'2.3.7',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");

        // Model string carries a MOT- prefix after MOTOROLA, unlike most rows, and is kept as
        // written.
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "
                           + "values('MOTOROLA MOT-XT681',	'2.3.6',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");

        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "
                           + "values('MOTOROLA MOT-XT788',	'4.0.4',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");

        // OSname is stored as the full text 2.1-update1, so it is not a plain dotted number.
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "
                           + "values('MOTOROLA XT800',	'2.1-update1',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");

        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "
                           + "values('MOTOROLA XT882',			'2.3.4',		'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'8000',		'8000',		'1',		'85',		'0',	'0',	'0')  ");

        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "
                           + "values('MOTOROLA XT883',			'2.3.4',		'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'8000',		'8000',		'1',		'85',		'0',	'0',	'0')  ");

        // The first row with isSoundeffect set to 1, combined with current sample fields of 44100
        // and old ones of 8000.
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "
                           + "values('MOTOROLA XT910',			'4.0',		'200',		'1',		'44100',	'44100',	'4',		'0',		'0',		'8000',		'8000',		'1',		'85',		'0',	'0',	'0')  ");

        // The same model string appears again later with OSname 4.1.1, 44100 sample fields,
        // sendspeed 4 and decodeprm 1. This row uses 8000 with sendspeed 1 and decodeprm 0, so the
        // two rows differ beyond the OS version.
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "
                           + "values('MOTOROLA XT928',	'4.0.4',	'300',		'0',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'0',	'0',	'0')  ");

        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "
                           + "values('MOTOROLA XT901',	'4.1.1',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");

        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "
                           + "values('MOTOROLA MT917',	'4.1.1',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");

        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "
                           + "values('MOTOROLA XT928',	'4.1.1',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");

        // From here on the rows share one profile: headlength 300, isSoundeffect 1, 44100 sample
        // fields, sendspeed 3 and decodeprm 1.
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "
                           + "values('MOTOROLA XT1021',	'4.3.1',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");

        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "
                           + "values('MOTOROLA XT1570',	'5.1.1',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");

        // Across every row, streamVolume is 85, oldSendspeed is 1, and lastreading, playtime and
        // streamVolumeflags are 0. inSampleF always equals outSampleF, and oldInSampleF always
        // equals oldOutSampleF.
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) "
                           + "values('MOTOROLA NEXUS 6',	'5.1.1',	'300',		'1',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
    }

}
