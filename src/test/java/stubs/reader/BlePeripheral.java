// Puts a Bluetooth LE peripheral stand-in (such as stubs.reader.CardReader) on Robolectric's BLE shadows, as a phone would
// meet it: the phone has Bluetooth LE switched on, the peripheral advertises its scan record to every running LeScan every
// 100 ms of main-looper time, a connectGatt to its address connects and discovers its service, each characteristic write
// goes to the peripheral and its reply comes back as notifications of 20 bytes. bindService of the app's BLE service binds
// the real service (Robolectric binds none by itself). Reusable for any peripheral: give it the address, the scan record,
// the service and what answers a written chunk.
package stubs.reader;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.ralrovel.bluetoothsdk.BlueTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Function;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

public final class BlePeripheral {
	private BlePeripheral() {
	}

	/** A phone with Bluetooth LE on, whose bindService reaches the app's BLE service. */
	public static void phone(Class<? extends Service> bleService) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Service service = Robolectric.setupService(bleService);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, bleService), service.onBind(new Intent()));
	}

	/** The card reader stand-in, in range. */
	public static CardReader reader(CardReader reader) {
		attach(reader.address, reader.scanRecord(), reader.service(), reader::receive);
		return reader;
	}

	public static void attach(String address, final byte[] scanRecord, final BluetoothGattService service,
			final Function<byte[], byte[]> onWrite) {
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		final BluetoothDevice device = adapter.getRemoteDevice(address);
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			public void run() {
				for (BluetoothAdapter.LeScanCallback callback : new ArrayList<BluetoothAdapter.LeScanCallback>(shadowOf(adapter).getLeScanCallbacks())) {
					callback.onLeScan(device, -60, scanRecord);
				}
				main.postDelayed(this, 100);
			}
		});
		shadowOf(device).setGattConnectionInterceptor(gatt -> {
			final ShadowBluetoothGatt shadow = shadowOf(gatt);
			final BluetoothGattCharacteristic notify = service.getCharacteristic(BlueTools.UUID_RESERVE);
			shadow.addDiscoverableService(service);
			shadow.allowCharacteristicNotification(notify);
			final BluetoothGattCallback app = shadow.getGattCallback();
			shadow.setGattCallback(new BluetoothGattCallback() {
				@Override
				public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
					app.onConnectionStateChange(g, status, newState);
				}

				@Override
				public void onServicesDiscovered(BluetoothGatt g, int status) {
					app.onServicesDiscovered(g, status);
				}

				@Override
				public void onCharacteristicWrite(final BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
					final byte[] reply = onWrite.apply(c.getValue().clone());
					if (reply != null) {
						main.post(() -> {
							for (int i = 0; i < reply.length; i += 20) {
								app.onCharacteristicChanged(g, notify, Arrays.copyOfRange(reply, i, Math.min(reply.length, i + 20)));
							}
						});
					}
				}
			});
			main.post(() -> shadow.notifyConnection(address));
		});
	}
}
