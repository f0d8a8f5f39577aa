package com.elvotro.sim;

import com.elvotro.android.bluetooth.DeviceInfo;
import com.elvotro.android.bluetooth.DeviceSearchListener;
import com.elvotro.android.ftf.Util;
import com.elvotro.protol.android.DESede;

import java.lang.reflect.Proxy;
import java.util.List;

/** What the entry-point tests share: listeners that record, and the reader's data as the phone sees it. */
public final class Checks {
	private Checks() {
	}

	/** A listener of that interface that records the name of each call, and its code for onError. */
	public static <T> T recorder(Class<T> type, List<String> events) {
		return type.cast(Proxy.newProxyInstance(Checks.class.getClassLoader(), new Class<?>[] { type },
				(p, m, a) -> events.add(m.getName() + (m.getName().equals("onError") ? " " + a[0] : ""))));
	}

	/** A search listener that records each device's name and address, then "complete". */
	public static DeviceSearchListener searchRecorder(List<String> found) {
		return new DeviceSearchListener() {
			public void discoverOneDevice(DeviceInfo d) { found.add(d.getName() + " " + d.getAddress()); }
			public void discoverComplete() { found.add("complete"); }
			public void disConnected() { found.add("disconnected"); }
		};
	}

	/** Working keys 1 (track), 2 (PIN), 3 (MAC) loaded in the reader. */
	public static void loadWorkingKeys(SimReader reader) {
		for (int i = 1; i <= 3; i++) {
			reader.workingKeys.put(i, SimReader.hex(("0" + i).repeat(8) + "A5".repeat(8)));
		}
	}

	public static byte[] decrypt(SimReader reader, int key, byte[] data) throws Exception {
		return DESede.decrypt3(data, reader.workingKeys.get(key));
	}

	public static String hex(byte[] b) {
		return b == null ? null : Util.BinToHex(b);
	}

	/** A track in BCD as the reader sends it: = as D, an odd end padded with F. */
	public static String bcd(String track) {
		String s = track.replace('=', 'D');
		return s.length() % 2 == 0 ? s : s + "F";
	}
}
