// Part of the stand-in backend (see Backend): the endpoints of water and heating bills.
package stubs.backend;

class WaterHeatApi {
	static void register(final Backend b) {
	}
}
