// Part of the stand-in backend (see Backend): the endpoints of the settings page's services: accounts, devices, transactions, wallet, invitations, feedback, about, city, messages.
package stubs.backend;

class SettingsApi {
	static void register(final Backend b) {
	}
}
