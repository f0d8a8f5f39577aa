package com.elvotro.sim;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the card reader (a device) as android.bluetooth.BluetoothCommandController drives
 * it over Bluetooth. Its parsers read the layouts of {@link CommandModel}, so this reader answers
 * as that one does, with two differences: it acknowledges a PIN request (80) before the holder
 * keys the PIN, and it answers a transparent package ({@code 4D LLhi LLlo command XOR}, then the
 * host's MAC) as it answers the command inside. The controller's frames carry no frame MAC, only
 * the MAC of Init(key), which this reader does not check.
 */
public class BtccModel implements SimReader.Model {
	private final CommandModel commands = new CommandModel();

	public BtccModel() {
		commands.frameMacKey = null;
	}

	@Override
	public List<byte[]> handle(SimReader r, SimReader.Command c) {
		if (c.raw[0] == 0x4D) {
			int end = 4 + ((c.raw[1] & 0xFF) << 8 | c.raw[2] & 0xFF);
			byte[] inner = SimReader.unframe(Arrays.copyOf(c.raw, Math.min(end, c.raw.length)));
			if (inner == null || inner.length < 6) {
				return Collections.emptyList();
			}
			c = new SimReader.Command(inner);
		}
		List<byte[]> replies = new ArrayList<>(commands.handle(r, c));
		if (c.is(0x02, 0x05)) {
			replies.add(0, CommandModel.withMac(r, r.reply(c, CommandModel.ACK, new byte[0])));
		}
		return replies;
	}
}
