// Part of the stand-in backend (see Backend): the endpoints of the IC-card gas meter: card data, purchase, charging and orders (socket 049, 073-079, 085-087).
package stubs.backend;

class CardApi {
	static void register(final Backend b) {
	}
}
