// Part of the stand-in backend (see Backend): the endpoints of home service: orders, payment, rating and self-help.
package stubs.backend;

class HomeOrderApi {
	static void register(final Backend b) {
	}
}
