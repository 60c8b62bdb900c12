// Part of the stand-in backend (see Backend): the endpoints of home service: the hub and booking an order.
package stubs.backend;

class HomeServiceApi {
	static void register(final Backend b) {
	}
}
