// Part of the stand-in backend (see Backend): the endpoints of the Bluetooth gas meter module.
package stubs.backend;

class MeterApi {
	static void register(final Backend b) {
	}
}
