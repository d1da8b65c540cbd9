/*
 * Runs MagazineServer on port 8731 over the stubs/data folder around each test; restart stops it
 * before starting again, since both servers take that same port.
 */
package com.dorlavel.discovery;

import java.io.File;
import java.io.IOException;

import org.junit.rules.ExternalResource;

import stubserver.MagazineServer;

/** The stand-in magazine server on this machine, started anew for each test. */
public class ServerRule extends ExternalResource {
	static final File DATA = new File("stubs/data");
	MagazineServer server;

	@Override
	protected void before() throws IOException {
		server = MagazineServer.start(8731, DATA);
	}

	@Override
	protected void after() {
		server.stop();
	}

	void restart() throws IOException {
		after();
		before();
	}
}
