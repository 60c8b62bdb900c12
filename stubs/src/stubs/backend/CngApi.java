// Part of the stand-in backend (see Backend): the endpoints of CNG cards.
package stubs.backend;

class CngApi {
	static void register(final Backend b) {
	}
}
