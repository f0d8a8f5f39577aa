package com.elvotro.protol.android.pboc.data;

/**
 *  AID parameter data
 *
 *
 */
public class AIDConfigData {

}
