package com.veltezo.ngsp.stubs;

import java.io.File;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the maker's remote services, which cannot be had here: one small HTTP server on
 * this machine serving the config centre under /ddg and the service gateway (POS order ids, EDM
 * mail) under /gateway.
 * <p>
 * Settings (system properties): stub.port (18080), stub.repo (config repository folder laid out
 * env/system/major.minor/files), stub.data (folder for the gateway's counters and mail outbox),
 * stub.zookeeper (127.0.0.1:2181), stub.retrySleepTimes (1000), stub.maxRetries (3).
 */
public class StubServer {

	private final HttpServer server;
	private final ConfigCentreHandler configCentre;

	private StubServer(HttpServer server, ConfigCentreHandler configCentre) {
		this.server = server;
		this.configCentre = configCentre;
	}

	/**
	 * Starts the server on 127.0.0.1; port 0 takes a free port.
	 */
	public static StubServer start(int port, File repo, File dataFolder, String zookeeperServer, int retrySleepTimes, int maxRetries)
			throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		ConfigCentreHandler configCentre = new ConfigCentreHandler(repo, zookeeperServer, retrySleepTimes, maxRetries);
		server.createContext("/ddg", configCentre);
		server.createContext("/gateway", new GatewayHandler(dataFolder));
		server.start();
		return new StubServer(server, configCentre);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public ConfigCentreHandler getConfigCentre() {
		return configCentre;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		File repo = new File(System.getProperty("stub.repo", "stubs/repo"));
		File data = new File(System.getProperty("stub.data", "target/stub-data"));
		data.mkdirs();
		StubServer stub = start(Integer.getInteger("stub.port", 18080), repo, data, System.getProperty("stub.zookeeper", "127.0.0.1:2181"),
				Integer.getInteger("stub.retrySleepTimes", 1000), Integer.getInteger("stub.maxRetries", 3));
		System.out.println("stub server on http://127.0.0.1:" + stub.getPort() + " (config centre /ddg, gateway /gateway), repo "
				+ repo.getAbsolutePath() + ", data " + data.getAbsolutePath());
	}
}
