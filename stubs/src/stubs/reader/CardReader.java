// Stand-in for the Bluetooth IC-card reader (the "smart card" the user adds by its number), a device these machines lack.
// It holds one gas card (number, remark, count, company, feature info, key, gas on the card) and the IC-card gas meter the
// card is put into; it advertises the hash of its number in its scan record (bytes 21-28, BlueTools.encode2) and serves the
// UART service 6e400001 (writes on 6e400002, notifications on 6e400003). Each frame the app writes
// (68 50 type addr8 len data cs 16) gets the reply frame the app's code expects, computed from the card, and a write changes
// the card. Key rounds and ciphers use the card's key the way the stand-in backend (stubs.backend.CardApi) does: a keystream
// of MD5(key, label, block), XORed (seal). In tests, src/test/java/stubs/reader/BlePeripheral puts it on Robolectric's BLE shadows.
package stubs.reader;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.ralrovel.bluetoothsdk.BlueTools;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CardReader {
	public final String address;
	public final String equipId, cardId, ic, count, company, factor, key;
	/** Gas on the card, and the meter's remaining and total gas (cubic metres). */
	public int gas, meterRemain, meterTotal;
	/** Battery state sent in the handshake reply: 0 good, 1 low, 3 dead. */
	public int battery;
	/** The types of the frames the app wrote, in order ("11", "01", ...). */
	public final List<String> frames = new ArrayList<String>();

	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	private byte[] challenge1, challenge2;
	private boolean unlocked;

	public CardReader(String address, String equipId, String cardId, String ic, String count, String company, String factor, String key) {
		this.address = address;
		this.equipId = equipId;
		this.cardId = cardId;
		this.ic = ic;
		this.count = count;
		this.company = company;
		this.factor = factor;
		this.key = key;
	}

	/** The advertisement: flags, then the hash of the reader's number at bytes 21 to 28. */
	public byte[] scanRecord() {
		byte[] record = new byte[62];
		record[0] = 2;
		record[1] = 1;
		record[2] = 6;
		System.arraycopy(BlueTools.encode1(equipId), 0, record, 21, 8);
		return record;
	}

	/** The UART service with its write and notify characteristics. */
	public BluetoothGattService service() {
		BluetoothGattService service = new BluetoothGattService(BlueTools.UUID_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		service.addCharacteristic(new BluetoothGattCharacteristic(BlueTools.UUID_SEND,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
				BluetoothGattCharacteristic.PERMISSION_WRITE));
		service.addCharacteristic(new BluetoothGattCharacteristic(BlueTools.UUID_RESERVE,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ));
		return service;
	}

	/** One written chunk; returns the reply frame once a whole frame has arrived, else null. */
	public synchronized byte[] receive(byte[] chunk) {
		buffer.write(chunk, 0, chunk.length);
		byte[] data = buffer.toByteArray();
		if ((data[0] & 0xFF) != 0x68) {
			buffer.reset();
			return null;
		}
		if (data.length < 12 || data.length < 14 + (data[11] & 0xFF)) {
			return null;
		}
		buffer.reset();
		int length = data[11] & 0xFF;
		byte type = data[2];
		frames.add(String.format("%02X", type));
		if (data[12 + length] != BlueTools.totalcode(Arrays.copyOf(data, 12 + length))) {
			return frame(0xA6, new byte[] { 0 });
		}
		if (!Arrays.equals(Arrays.copyOfRange(data, 3, 11), bytes(equipId))) {
			return null;
		}
		return answer(type & 0xFF, Arrays.copyOfRange(data, 12, 12 + length));
	}

	private byte[] answer(int type, byte[] data) {
		switch (type) {
		case 0x11: // handshake with the hash of the number
			unlocked = false;
			if (!Arrays.equals(data, BlueTools.encode1(equipId))) {
				return frame(0xA0, new byte[] { 0 });
			}
			return frame(0x12, new byte[] { 0, (byte) battery });
		case 0x01: // clear read: card (low byte first), remark, count, two reserved bytes, company (low byte first)
			return frame(0x02, ByteBuffer.allocate(10).put(bytes(reverse(cardId))).put(bytes(ic)).put(bytes(count))
					.put(new byte[2]).put(bytes(reverse(company))).array());
		case 0x09: // feature info
			return frame(0x10, bytes(factor));
		case 0x13: // first key round: the card's challenge
			challenge1 = seal(key, "c1", new byte[8]);
			return frame(0x14, challenge1);
		case 0x15: // the server's answer to it, then the second challenge
			if (challenge1 == null || !Arrays.equals(data, seal(key, "k174" + hex(challenge1), new byte[34]))) {
				return frame(0xA0, new byte[] { 0 });
			}
			challenge2 = seal(key, "c2", new byte[8]);
			return frame(0x16, challenge2);
		case 0x17:
			unlocked = challenge2 != null && Arrays.equals(data, seal(key, "k175" + hex(challenge2), new byte[18]));
			return frame(0x18, new byte[] { (byte) (unlocked ? 0x10 : 0x11) });
		case 0x03: // cipher read of the card
			if (!unlocked) {
				return frame(0xA2, new byte[] { 0 });
			}
			return frame(0x04, seal(key, "card", ByteBuffer.allocate(10).put(bytes(cardId)).put(bytes(ic)).put(bytes(count))
					.putInt(gas).array()));
		case 0x07: // card write: the gas of the order goes onto the card
			byte[] write = seal(key, "write", data);
			if (!unlocked || write.length != 18 || !hex(Arrays.copyOf(write, 4)).equals(cardId)) {
				return frame(0x06, new byte[] { 0x11 });
			}
			gas += ByteBuffer.wrap(write, 4, 4).getInt();
			return frame(0x06, new byte[] { 0x10 });
		case 0x05: // the card in the meter: the meter takes the card's gas and reports its state
			if (!unlocked) {
				return frame(0xA2, new byte[] { 0 });
			}
			meterRemain += gas;
			meterTotal += gas;
			gas = 0;
			return frame(0x04, seal(key, "meter", ByteBuffer.allocate(12).put(bytes(cardId)).putInt(meterRemain).putInt(meterTotal).array()));
		default:
			return null;
		}
	}

	private byte[] frame(int type, byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x68);
		out.write(0xD0);
		out.write(type);
		out.write(bytes(equipId), 0, 8);
		out.write(data.length);
		out.write(data, 0, data.length);
		out.write(BlueTools.totalcode(out.toByteArray()));
		out.write(0x16);
		return out.toByteArray();
	}

	/** The data XORed with the keystream MD5(key | label | block number): the same call seals and opens. */
	public static byte[] seal(String key, String label, byte[] data) {
		try {
			byte[] out = new byte[data.length];
			for (int i = 0; i < data.length; i += 16) {
				byte[] block = MessageDigest.getInstance("MD5").digest((key + "|" + label + "|" + i / 16).getBytes("UTF-8"));
				for (int j = i; j < Math.min(data.length, i + 16); j++) {
					out[j] = (byte) (data[j] ^ block[j - i]);
				}
			}
			return out;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String hex(byte[] b) {
		return BlueTools.bytesToHexString(b);
	}

	public static byte[] bytes(String hex) {
		return BlueTools.hexStringToByte(hex);
	}

	private static String reverse(String hex) {
		StringBuilder out = new StringBuilder();
		for (int i = hex.length(); i >= 2; i -= 2) {
			out.append(hex, i - 2, i);
		}
		return out.toString();
	}
}
