package com.elvotro.android.model;

import android.database.sqlite.SQLiteDatabase;

public class LG {

	/**
	 * Adds one TB_PHONE_PARAMETER row per LG model, and each row's sixteen values must stay in the
	 * order of its column list. This method opens no transaction, so an SQLException from one
	 * statement leaves the earlier rows stored. A second call inserts every model again unless the
	 * table refuses duplicates.
	 */
	public static void insert(SQLiteDatabase db){
		
		// All values are quoted text, numbers included. oldSendspeed is 1 in every row whatever
		// sendspeed is.
		db.execSQL( " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('LGE LG-C550',	'2.2.1',	'300',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  " );
		db.execSQL( " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('LGE LG-C660',	'2.3.4',	'300',		'0',		'44100',	'44100',	'3',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  " );
		// This is the only LG row with headlength 400 and playtime 100; the others use 300 and 0.
		db.execSQL( " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('LGE LG-P503',	'2.3.4',	'400',		'0',		'8000',		'8000',		'1',		'1',		'0',		'8000',		'8000',		'1',		'85',		'1',	'100',	'0')  " );
		db.execSQL( " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('LGE NEXUS 5',	'4.3.1',	'300',		'0',		'44100',	'44100',	'3',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  " );
		db.execSQL( " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('LGE NEXUS 4',		'5.0',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  " );
		db.execSQL( " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('LGE LG-F100L',	'4.1.1',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  " );
		db.execSQL( " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('LGE LG-F240S',	'4.1.1',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  " );
		// In these rows 8000 Hz always pairs with sendspeed 1, and 44100 or 32000 Hz pairs with 3
		// or 4.
		db.execSQL( " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('LGE LG-F160K',	'4.1.1',	'300',		'0',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  " );
		db.execSQL( " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('LGE LG-D802',	'4.1.1',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  " );
		// 'LGE LG-D80' and 'LGE LG-D802' are distinct model strings, so each one gets its own row.
		db.execSQL( " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('LGE LG-D80',	'4.3.1',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  " );
		db.execSQL( " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('LGE LG-P880',	'4.1.1',	'300',		'0',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  " );
		db.execSQL( " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('LGE LG-P769',	'4.3.1',	'300',		'0',		'32000',	'32000',	'4',		'0',		'0',		'32000',	'32000',	'1',		'85',		'1',	'0',	'0')  " );
		// G4 and G3 run at 8000 Hz but keep 32000 in the old rate columns. In every other LG row
		// the old and current rates are equal.
		db.execSQL( " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('LGE G4',	'5.1',	'300',		'0',		'8000',	'8000',	'1',		'0',		'0',		'32000',	'32000',	'1',		'85',		'1',	'0',	'0')  " );
		db.execSQL( " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('LGE G3',	'4.4.2',	'300',		'0',		'8000',	'8000',	'1',		'0',		'0',		'32000',	'32000',	'1',		'85',		'1',	'0',	'0')  " );
		db.execSQL( " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('LGE LG-H818',	'5.1',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  " );
		db.execSQL( " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('LGE LG-H778',	'5.0.2',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  " );
		
	}
	
}
