/*
 * Tests FileStoreManager.downloadFiles against a local HttpServer that answers every path with the
 * current body and counts requests. A file is fetched when it is missing or when its size or
 * update time differs from the FileData, and its modification time is then set to that update
 * time. A name escaping the target folder is refused without a request. ConfigManager.downloadFlag
 * is true after the successful download and false after the refused one.
 */
package com.veltezo.ngsp.ddg.manager.store;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.veltezo.ngsp.ddg.manager.ConfigManager;
import com.veltezo.ngsp.ddg.manager.data.FileData;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileStoreManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private HttpServer server;
	/**
	 * Volatile because the handler reads it on a server thread while the test changes it.
	 */
	private volatile String body = "k=v1";
	private final AtomicInteger hits = new AtomicInteger();

	@Before
	public void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				hits.incrementAndGet();
				byte[] b = body.getBytes("UTF-8");
				ex.sendResponseHeaders(200, b.length);
				ex.getResponseBody().write(b);
				ex.close();
			}
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void downloadsAndRefreshesChangedFiles() throws Exception {
		File folder = tmp.newFolder("1.2");
		File file = new File(folder, "a.properties");
		FileStoreManager.downloadFiles(Arrays.asList(data("a.properties", 4, 1000000L)), folder);
		assertTrue(ConfigManager.downloadFlag);
		assertEquals("k=v1", FileUtils.readFileToString(file, "UTF-8"));
		// 1000000 ms is a whole number of seconds, so this check holds on file systems that keep
		// modification times in seconds.
		assertEquals(1000000L, file.lastModified());
		assertEquals(1, hits.get());

		// The same size and time cause no request, so hits stays at 1.
		FileStoreManager.downloadFiles(Arrays.asList(data("a.properties", 4, 1000000L)), folder);
		assertEquals(1, hits.get());

		body = "k=v22";
		// "k=v22" is 5 bytes, so only the size differs here; the next call changes only the time.
		// Both calls download, which ends at 3 hits.
		FileStoreManager.downloadFiles(Arrays.asList(data("a.properties", 5, 1000000L)), folder);
		assertEquals("k=v22", FileUtils.readFileToString(file, "UTF-8"));

		body = "k=v33";
		FileStoreManager.downloadFiles(Arrays.asList(data("a.properties", 5, 2000000L)), folder);
		assertEquals("k=v33", FileUtils.readFileToString(file, "UTF-8"));
		assertEquals(2000000L, file.lastModified());
		assertEquals(3, hits.get());
	}

	@Test
	public void refusesNameLeavingFolder() throws Exception {
		File folder = tmp.newFolder("sub");
		// "../x.properties" would resolve into the temporary root, next to the folder.
		FileStoreManager.downloadFiles(Arrays.asList(data("../x.properties", 4, 1000000L)), folder);
		assertFalse(ConfigManager.downloadFlag);
		assertFalse(new File(tmp.getRoot(), "x.properties").exists());
		assertEquals(0, hits.get());
	}

	private FileData data(String name, long size, long time) {
		FileData d = new FileData();
		d.setFileName(name);
		d.setFileSize(size);
		d.setUpdateTime(new Date(time));
		d.setDownloadUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + name);
		return d;
	}
}
