/*
 * Shares one ConfigServerStandIn per test class, started before the first test and stopped after
 * the last, and gives each test its own AppHost, stopped after that test so no activity or service
 * outlives it.
 */
package com.telleto.vivid;

import java.io.File;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import standin.ConfigServerStandIn;

/**
 * Base of the tests that start the app as .ci/start does: the configuration stand-in serves stubs/www
 * on port 80, where the app's hard-coded configuration URL reaches it through the build's hosts file
 * (so they run inside the network namespace, .ci/test), and each test's app is stopped after it.
 */
public abstract class AppWithConfigServer {
	protected static ConfigServerStandIn server;
	protected final AppHost host = new AppHost();

	@BeforeClass
	public static void startServer() throws Exception {
		server = new ConfigServerStandIn(new File("stubs/www"), 80);
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@After
	public void stopApp() {
		host.stop();
	}
}
