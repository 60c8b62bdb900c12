// Stand-in for the Bluetooth gas meter, a device these machines lack. It plays one meter over
// Robolectric's Bluetooth LE shadows (reached by reflection, since Robolectric is a test library):
// it advertises the hash of its number in its scan record (bytes 21-28, as bluetoothsdk.BlueTools
// encode2 expects), offers the serial service when the phone connects, reads each frame the app
// writes (68 51 CMD ADDR8 LEN DATA CS 16, in 20-byte chunks) and notifies the reply frame, computed
// from what it holds: its number, company, gas and money left, price tiers, clock, monthly use,
// close-valve threshold and purchase count. Settings and purchases the app writes change it.
// Its ciphers are this stand-in's own plain layouts, which stubs.backend.MeterApi reads and writes:
//   0x14 / 0x16: an 8-byte challenge; 0x15 / 0x17 must start with it (then the meter is unlocked)
//   0x43 (tiers): n, n x (price fen 2 bytes, tier m3 2 bytes)
//   0x33 (history): gas x100 (4), money fen (4), valve (1), n, n x (year-2000, month, used x100 (4))
//   0x53 (purchase): purchase count (2), gas x100 (4), money fen (4)
//   0x06 (load): count+1 (2), gas x100 (4), money fen (4), check (8 = MD5 of number and those 10 bytes)
//   0x3A: clock as BCD yyMMddHHmmss; 0x44: the threshold (1 byte)
package stubs.meter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.ralrovel.bluetoothsdk.BlueTools;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class GasMeter {
	public final String number, mac;
	public String company = "0001", featureInfo = "A1B2C3D4E5F6";
	public int cardCount = 0, battery = 0;
	/** Gas left in m3 x 100, money left in fen. */
	public long gas, money;
	/** Price tiers: {price fen per m3, m3 in the tier (0 = no limit)}. */
	public List<int[]> tiers = new ArrayList<int[]>();
	/** Monthly use: {year, month, m3 x 100}. */
	public List<int[]> history = new ArrayList<int[]>();
	public String clock = "";
	public int valve = 10, purchases = 0;
	public boolean unlocked;
	/** The commands the meter received, as hex of their CMD byte, in order. */
	public final List<String> commands = new ArrayList<String>();

	private byte[] challenge;
	private final Random random = new Random();
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Set<Object> served = new HashSet<Object>();
	private final ByteArrayOutputStream received = new ByteArrayOutputStream();
	private BluetoothDevice device;
	private BluetoothAdapter adapter;
	private BluetoothGattCallback app;
	private BluetoothGatt gatt;
	private BluetoothGattCharacteristic notify;
	private boolean on;

	public GasMeter(String number, String mac) {
		this.number = number;
		this.mac = mac;
	}

	public String no16() {
		return BlueTools.patchHexString(number, 16);
	}

	/** Puts the meter in range of the phone (whose Bluetooth LE is on) and starts advertising. */
	public GasMeter switchOn(Context context) {
		try {
			Object pm = shadow(context.getPackageManager());
			call(pm, "setSystemFeature", PackageManager.FEATURE_BLUETOOTH_LE, true);
			adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
			call(shadow(adapter), "setEnabled", true);
			device = adapter.getRemoteDevice(mac);
			Class<?> interceptor = Class.forName("org.robolectric.shadows.ShadowBluetoothDevice$BluetoothGattConnectionInterceptor");
			Object hook = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { interceptor }, (p, m, a) -> {
				if (m.getName().equals("onNewGattConnection")) {
					connected((BluetoothGatt) a[0]);
				}
				return null;
			});
			call(shadow(device), "setGattConnectionInterceptor", hook);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		on = true;
		main.post(this::advertise);
		return this;
	}

	public void switchOff() {
		on = false;
	}

	/** Answers each scan the phone runs with the scan record that carries the number's hash. */
	private void advertise() {
		if (!on) {
			return;
		}
		try {
			for (Object cb : (Set<?>) call(shadow(adapter), "getLeScanCallbacks")) {
				if (served.add(cb)) {
					byte[] record = new byte[31];
					System.arraycopy(BlueTools.encode1(no16()), 0, record, 21, 8);
					((BluetoothAdapter.LeScanCallback) cb).onLeScan(device, -50, record);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		main.postDelayed(this::advertise, 100);
	}

	private void connected(final BluetoothGatt g) throws Exception {
		gatt = g;
		final Object sg = shadow(g);
		BluetoothGattService service = new BluetoothGattService(BlueTools.UUID_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic send = new BluetoothGattCharacteristic(BlueTools.UUID_SEND,
				BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
		notify = new BluetoothGattCharacteristic(BlueTools.UUID_RESERVE, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_READ);
		notify.addDescriptor(new BluetoothGattDescriptor(java.util.UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
				BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(send);
		service.addCharacteristic(notify);
		call(sg, "addDiscoverableService", service);
		app = (BluetoothGattCallback) call(sg, "getGattCallback");
		call(sg, "setGattCallback", new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
				app.onConnectionStateChange(gatt, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt gatt, int status) {
				app.onServicesDiscovered(gatt, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
				written(c.getValue());
			}
		});
		received.reset();
		unlocked = false;
		main.post(() -> {
			try {
				call(sg, "notifyConnection", mac);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** Collects the chunks of one frame; a whole frame gets its reply. */
	private synchronized void written(byte[] chunk) {
		received.write(chunk, 0, chunk.length);
		byte[] f = received.toByteArray();
		if (f.length < 12 || f.length < 14 + (f[11] & 0xFF)) {
			return;
		}
		received.reset();
		int cmd = f[2] & 0xFF;
		byte[] data = BlueTools.subBytes(f, 12, f[11] & 0xFF);
		commands.add(String.format("%02X", cmd));
		boolean good = f[f.length - 2] == BlueTools.totalcode(BlueTools.subBytes(f, 0, f.length - 2))
				&& BlueTools.bytesToHexString(BlueTools.subBytes(f, 3, 8)).equals(no16());
		final byte[] reply = good ? answer(cmd, data) : frame(0xA6, new byte[0]);
		main.postDelayed(() -> {
			for (int i = 0; i < reply.length; i += 20) {
				app.onCharacteristicChanged(gatt, notify, BlueTools.subBytes(reply, i, Math.min(20, reply.length - i)));
			}
		}, 50);
	}

	private byte[] answer(int cmd, byte[] data) {
		switch (cmd) {
		case 0x11:
			return java.util.Arrays.equals(data, BlueTools.encode1(no16())) ? frame(0x12, new byte[] { 0, 0, (byte) battery }) : frame(0xA6, new byte[0]);
		case 0x01: {
			byte[] d = new byte[13];
			System.arraycopy(BlueTools.hexStringToByte(company), 0, d, 1, 2);
			d[12] = (byte) cardCount;
			return frame(0x02, d);
		}
		case 0x09:
			return frame(0x10, BlueTools.hexStringToByte(featureInfo));
		case 0x13:
		case 0x15:
			if (cmd == 0x15 && !startsWithChallenge(data)) {
				return frame(0xA6, new byte[0]);
			}
			challenge = new byte[8];
			random.nextBytes(challenge);
			return frame(cmd + 1, challenge);
		case 0x17:
			unlocked = startsWithChallenge(data);
			return frame(0x18, new byte[] { (byte) (unlocked ? 0x10 : 0x11) });
		case 0x3A:
			if (!unlocked) {
				return frame(0xA6, new byte[0]);
			}
			clock = BlueTools.bytesToHexString(data);
			return frame(0x3B, new byte[] { 0x10 });
		case 0x42:
			return frame(0x43, tiersCipher(tiers));
		case 0x3E:
			if (!unlocked) {
				return frame(0xA6, new byte[0]);
			}
			tiers = readTiers(data);
			return frame(0x3F, new byte[] { 0x10 });
		case 0x44:
			if (!unlocked) {
				return frame(0xA6, new byte[0]);
			}
			valve = data[0] & 0xFF;
			return frame(0x45, new byte[] { 0x10 });
		case 0x32:
			return frame(0x33, historyCipher());
		case 0x52:
			return frame(0x53, concat(num(purchases, 2), num(gas, 4), num(money, 4)));
		case 0x06: {
			boolean ok = unlocked && data.length == 18 && (int) value(data, 0, 2) == purchases + 1
					&& java.util.Arrays.equals(BlueTools.subBytes(data, 10, 8), check(number, BlueTools.subBytes(data, 0, 10)));
			if (ok) {
				purchases++;
				gas += value(data, 2, 4);
				money += value(data, 6, 4);
			}
			return frame(0x07, new byte[] { (byte) (ok ? 0x10 : 0x11) });
		}
		default:
			return frame(0xA6, new byte[0]);
		}
	}

	private boolean startsWithChallenge(byte[] data) {
		return challenge != null && data.length >= 8 && java.util.Arrays.equals(BlueTools.subBytes(data, 0, 8), challenge);
	}

	private byte[] historyCipher() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(num(gas, 4), 0, 4);
		out.write(num(money, 4), 0, 4);
		out.write(valve);
		out.write(history.size());
		for (int[] h : history) {
			out.write(h[0] - 2000);
			out.write(h[1]);
			out.write(num(h[2], 4), 0, 4);
		}
		return out.toByteArray();
	}

	private byte[] frame(int cmd, byte[] data) {
		byte[] head = concat(new byte[] { 0x68, 0x51, (byte) cmd }, BlueTools.hexStringToByte(no16()), new byte[] { (byte) data.length }, data);
		return concat(head, new byte[] { BlueTools.totalcode(head), 0x16 });
	}

	// ---- the layouts this stand-in shares with the backend stand-in ----

	public static byte[] tiersCipher(List<int[]> tiers) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(tiers.size());
		for (int[] t : tiers) {
			out.write(num(t[0], 2), 0, 2);
			out.write(num(t[1], 2), 0, 2);
		}
		return out.toByteArray();
	}

	public static List<int[]> readTiers(byte[] data) {
		List<int[]> list = new ArrayList<int[]>();
		for (int i = 0; i < (data[0] & 0xFF); i++) {
			list.add(new int[] { (int) value(data, 1 + i * 4, 2), (int) value(data, 3 + i * 4, 2) });
		}
		return list;
	}

	public static byte[] check(String number, byte[] load) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(number.getBytes("UTF-8"));
			return BlueTools.subBytes(md.digest(load), 0, 8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static byte[] num(long v, int size) {
		byte[] b = new byte[size];
		for (int i = size - 1; i >= 0; i--, v >>= 8) {
			b[i] = (byte) v;
		}
		return b;
	}

	public static long value(byte[] b, int off, int size) {
		long v = 0;
		for (int i = 0; i < size; i++) {
			v = v << 8 | (b[off + i] & 0xFF);
		}
		return v;
	}

	public static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			out.write(p, 0, p.length);
		}
		return out.toByteArray();
	}

	// ---- reflection on Robolectric's shadows ----

	private static Object shadow(Object real) throws Exception {
		return Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class).invoke(null, real);
	}

	private static Object call(Object target, String name, Object... args) throws Exception {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterCount() == args.length) {
					m.setAccessible(true);
					return m.invoke(target, args);
				}
			}
		}
		throw new NoSuchMethodException(name);
	}
}
