/*
 * Holds a tag string, a values string, and a raw HashMap and ArrayList that start empty.
 */
package com.elvotro.protol.android.pboc.tlv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TLVInfo {

	public String tag;
	public String values;
	HashMap map = new HashMap();
	List list = new ArrayList();
	
}
