// Part of the stand-in backend (see Backend): the endpoints of pipeline-gas bills (socket 031, 078, 079), red packets and card applications.
package stubs.backend;

class GasBillApi {
	static void register(final Backend b) {
	}
}
