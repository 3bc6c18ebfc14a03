/*
 * Callbacks through which a socket sender reports connection, closing, received bytes and errors.
 */
package com.dralero.ctsm.socket;

public interface SocketClientListenerWz {
	void socketConnect(boolean isConnected);
	void socketClose();
	void receiveMessage(byte[] message);
	void exceptionMessage(Object e);
}
