// Part of the stand-in backend (see Backend): the endpoints of sign-in, registration, forgotten password and profile.
package stubs.backend;

class AccountApi {
	static void register(final Backend b) {
	}
}
