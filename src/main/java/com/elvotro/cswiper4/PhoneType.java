/*
 * Reports whether a device name contains any TypeList entry as a case-sensitive substring.
 */
package com.elvotro.cswiper4;

public class PhoneType {
	public static String[] TypeList = {"HTC ONE X 4", "XIAOMI"};

	public static boolean mathes(String type) {
		int size = TypeList.length;
		for (int i = 0; i < size; i++) {
			if (type.contains(TypeList[i])) {
				return true;
			}
		}
		return false;
	}
}
