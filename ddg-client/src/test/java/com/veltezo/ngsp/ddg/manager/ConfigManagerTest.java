/*
 * Tests ConfigManager's static helpers: building a Version from a ClientConfig, choosing between
 * local and remote loading, finding the newest cached version folder, and merging properties by
 * config type. Before each test, ddg.branch is cleared and the store path property is pointed at
 * the temporary folder. FileStoreManager.initStoreFolder then runs for "DEV"/"Abc", so
 * FileStoreManager.storeFolder exists when fetchLastLocalVersion scans it.
 */
package com.veltezo.ngsp.ddg.manager;

import static org.junit.Assert.*;

import com.veltezo.ngsp.ddg.configurer.DiamonProperty;
import com.veltezo.ngsp.ddg.manager.config.ClientConfig;
import com.veltezo.ngsp.ddg.manager.data.FileVersion;
import com.veltezo.ngsp.ddg.manager.data.Version;
import com.veltezo.ngsp.ddg.manager.store.FileStoreManager;
import com.veltezo.ngsp.ddg.util.constants.ConfigType;
import com.veltezo.ngsp.ddg.util.constants.LoadType;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void initStore() throws Exception {
		System.clearProperty("ddg.branch");
		System.setProperty("ddg.store.path", tmp.getRoot().getAbsolutePath());
		FileStoreManager.initStoreFolder("DEV", "Abc");
	}

	@After
	public void clearStore() {
		System.clearProperty("ddg.store.path");
	}

	@Test
	public void parseClientVersion() {
		ClientConfig c = new ClientConfig();
		c.setEnvName("dev");
		c.setSystemName("abc");
		c.setShortVersion("2.3");
		Version v = ConfigManager.parseClientVersion(c);
		assertEquals("2.3", v.toString());
		assertEquals("dev", v.getEnvName());
		// A branch number replaces the major number, so 2.3 becomes 5.3.
		c.setBranchNo("5");
		assertEquals("5.3", ConfigManager.parseClientVersion(c).toString());
		// Without a short version, the major number comes from the branch and the minor number
		// stays null.
		c.setShortVersion(null);
		v = ConfigManager.parseClientVersion(c);
		assertEquals(Integer.valueOf(5), v.getMajorNum());
		assertNull(v.getMinorNum());
	}

	@Test
	public void compareVersion() throws Exception {
		Version sel = version(1, null);
		Version remote = version(1, 2, file("a.properties", 3, 1000L));
		Version local = version(1, 2, file("a.properties", 3, 1000L));
		// Remote only gives REMOTE and local only gives LOCAL. Identical file lists (same name,
		// size and update time) prefer LOCAL and make the local version current.
		assertEquals(LoadType.REMOTE, ConfigManager.compareVersion(remote, null, sel));
		assertEquals(LoadType.LOCAL, ConfigManager.compareVersion(null, local, sel));
		assertEquals(LoadType.LOCAL, ConfigManager.compareVersion(remote, local, sel));
		assertSame(local, ConfigManager.currentVersion);
		Version changed = version(1, 2, file("a.properties", 3, 2000L));
		// A different update time on one file, or an extra file, switches the result to REMOTE and
		// makes the remote version current.
		assertEquals(LoadType.REMOTE, ConfigManager.compareVersion(changed, local, sel));
		Version more = version(1, 2, file("a.properties", 3, 1000L), file("b.jdbc", 4, 1000L));
		assertEquals(LoadType.REMOTE, ConfigManager.compareVersion(more, local, sel));
		assertSame(more, ConfigManager.currentVersion);
	}

	@Test
	public void fetchLastLocalVersionPicksNewestOfBranch() throws Exception {
		// "abc" and "1.x" are not two numbers and never win. 1.10 must beat 1.9 and 1.2, which
		// needs a numeric comparison rather than a text one.
		for (String name : new String[] { "1.2", "1.10", "1.9", "2.5", "abc", "1.x" }) {
			new File(FileStoreManager.storeFolder, name).mkdirs();
		}
		FileUtils.writeStringToFile(new File(FileStoreManager.storeFolder, "1.10/a.properties"), "k=v", "UTF-8");
		Version v = ConfigManager.fetchLastLocalVersion(version(1, null));
		assertEquals("1.10", v.toString());
		assertEquals("dev", v.getEnvName());
		assertEquals(1, v.getFileVersions().size());
		// The file size is the 3 bytes of "k=v".
		assertEquals(3L, v.getFileVersions().get(0).getFileSize());
		// With both numbers given, the exact folder 1.2 is returned. There is no 2.7, so the
		// newest of major 2, which is 2.5, is used instead; with no major number, the newest
		// overall, 2.5, is returned.
		assertEquals("1.2", ConfigManager.fetchLastLocalVersion(version(1, 2)).toString());
		assertEquals("2.5", ConfigManager.fetchLastLocalVersion(version(2, 7)).toString());
		assertEquals("2.5", ConfigManager.fetchLastLocalVersion(version(null, null)).toString());
	}

	@Test
	public void loadConfigMergeOrder() {
		DiamonProperty dp = new DiamonProperty();
		dp.getPropMap().put(ConfigType.GLOBAL, Arrays.asList(props("d=g")));
		dp.getPropMap().put(ConfigType.JDBC, Arrays.asList(props("c=j", "d=j")));
		dp.getPropMap().put(ConfigType.SYSTEM, Arrays.asList(props("b=s", "c=s", "d=s")));
		// Within PROPERTIES the later file wins (a=p over a=p1). Across types the result follows
		// the order PROPERTIES, SYSTEM, JDBC, GLOBAL, each overriding the ones before: c is set by
		// properties, system and jdbc and ends as j.
		dp.getPropMap().put(ConfigType.PROPERTIES, Arrays.asList(props("a=p1", "b=p"), props("a=p", "c=p", "d=p")));
		Properties all = ConfigManager.loadConfig(dp, null, null);
		assertEquals(props("a=p", "b=s", "c=j", "d=g"), all);
		// Naming a type returns only that type's properties.
		assertEquals(props("c=j", "d=j"), ConfigManager.loadConfig(dp, ConfigType.JDBC, null));
	}

	private static Properties props(String... kvs) {
		Properties p = new Properties();
		for (String kv : kvs) {
			p.setProperty(kv.split("=")[0], kv.split("=")[1]);
		}
		return p;
	}

	private static Version version(Integer major, Integer minor, FileVersion... files) {
		Version v = new Version();
		v.setEnvName("dev");
		v.setSystemName("abc");
		v.setMajorNum(major);
		v.setMinorNum(minor);
		v.setFileVersions(Arrays.asList(files));
		return v;
	}

	private static FileVersion file(String name, long size, long time) {
		FileVersion f = new FileVersion();
		f.setFileName(name);
		f.setFileSize(size);
		f.setUpdateTime(new Date(time));
		return f;
	}
}
