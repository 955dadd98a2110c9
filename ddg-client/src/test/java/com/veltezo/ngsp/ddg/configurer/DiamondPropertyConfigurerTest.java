/*
 * Runs the config client end to end inside a Spring context. It writes a version repository to a
 * temporary folder, starts an in-process ZooKeeper and a StubServer over that repository, and
 * points the client at both through system properties. It then checks remote loading and
 * decryption, registration of the client node in ZooKeeper, the online and change notices, and
 * loading from the local store once the server is stopped. The steps share static client state
 * such as ConfigManager.currentVersion and the ZooKeeper connection, so they only hold in the
 * order written.
 */
package com.veltezo.ngsp.ddg.configurer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.veltezo.ngsp.ddg.manager.ConfigManager;
import com.veltezo.ngsp.ddg.manager.config.SystemConfig;
import com.veltezo.ngsp.ddg.manager.data.ChangeItemData;
import com.veltezo.ngsp.ddg.manager.data.FileData;
import com.veltezo.ngsp.ddg.manager.store.SystemStoreManager;
import com.veltezo.ngsp.ddg.manager.zookeeper.ZookeeperManager;
import com.veltezo.ngsp.ddg.monitor.CmpInitMonitor;
import com.veltezo.ngsp.ddg.monitor.NoticeMonitor;
import com.veltezo.ngsp.ddg.notice.INoticeService;
import com.veltezo.ngsp.ddg.util.zookeeper.ZkPathUtils;
import com.veltezo.ngsp.stubs.StubServer;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.DynamicMBean;
import javax.management.MBeanInfo;
import javax.management.ObjectName;
import javax.sql.DataSource;

import org.apache.curator.test.TestingServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 配置中心客户端启动：远程加载、zk注册与变更通知、配置中心不可用时本地加载
 */
public class DiamondPropertyConfigurerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Static because this test never creates RecordingNotice itself. The thread-safe queue lets
	 * notices raised on client threads reach the test thread, which waits for them with a timed
	 * poll.
	 */
	static final BlockingQueue<Object> NOTICES = new LinkedBlockingQueue<Object>();

	public static class RecordingNotice implements INoticeService {
		public void onlineNotice(File file) { NOTICES.add(file); }
		/**
		 * Records only the first item or file, which is enough for the single-entry change sent
		 * further down.
		 */
		public void changeItemNotice(List<ChangeItemData> actlist) { NOTICES.add(actlist.get(0).getKey() + "=" + actlist.get(0).getValue()); }
		public void changeFileNotice(List<FileData> list) { NOTICES.add(list.get(0).getFileName()); }
	}

	/** tomcat的HTTP Connector MBean(属性protocol、port) */
	public static class Connector implements DynamicMBean {
		/**
		 * Answers 8080 for "port" and "HTTP/1.1" for every other attribute, protocol included.
		 */
		public Object getAttribute(String attribute) { return "port".equals(attribute) ? (Object) 8080 : "HTTP/1.1"; }
		public void setAttribute(Attribute attribute) {}
		public AttributeList getAttributes(String[] attributes) { return new AttributeList(); }
		public AttributeList setAttributes(AttributeList attributes) { return attributes; }
		public Object invoke(String actionName, Object[] params, String[] signature) { return null; }
		public MBeanInfo getMBeanInfo() { return new MBeanInfo(getClass().getName(), "", null, null, null, null); }
	}

	@Test
	public void loadsRemoteThenNoticesThenFallsBackToCache() throws Exception {
		File repo = tmp.newFolder("repo");
		write(repo, "dev/demo/1.1/app.properties", "a=1\n");
		write(repo, "dev/demo/1.2/app.properties", "a=2\noverride=properties\n");
		write(repo, "dev/demo/1.2/base.system", "override=system\n");
		write(repo, "dev/demo/1.2/top.global", "override=global\n");
		// The "_des3" name makes the stub serve this file encrypted, so reading secret back proves
		// the client decrypted it. DB_CLOSE_DELAY=-1 keeps the H2 in-memory database alive between
		// connections.
		write(repo, "dev/demo/1.2/db_des3.jdbc", "jdbc.url=jdbc:h2:mem:demo;DB_CLOSE_DELAY=-1\njdbc.user=sa\nsecret=s3cret\n");
		write(repo, "dev/demo/1.2/notes.txt", "ignored=1\n");
		File store = tmp.newFolder("store");
		// Shortens Curator's connection timeout to 2000 ms, so the init attempts made while
		// ZooKeeper is stopped fail quickly.
		System.setProperty("curator-default-connection-timeout", "2000");
		TestingServer zookeeper = new TestingServer(true);
		StubServer stub = StubServer.start(0, repo, tmp.newFolder("data"), zookeeper.getConnectString(), 200, 3);
		File clientFile = write(tmp.getRoot(), "conf/ddg.properties", "ddg.sys.name=demo\nddg.service.url=http://127.0.0.1:" + stub.getPort() + "/ddg/\n");
		System.setProperty("envName", "dev");
		System.setProperty("ddg.store.path", store.getAbsolutePath());
		System.setProperty("ddg.client.config", "file:" + clientFile.getAbsolutePath());

		// 最新版本1.2,后加载的类型覆盖先加载的,加密文件被解密,文件缓存到本地
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("ddg-context.xml");
		Map<?, ?> values = context.getBean("values", Map.class);
		assertEquals("2", values.get("a"));
		// All three 1.2 files set override, and the value from the .global file is the one kept.
		assertEquals("global", values.get("override"));
		assertEquals("s3cret", values.get("secret"));
		assertTrue(new File(store, "dev/demo/1.2/db_des3.jdbc").isFile());
		assertTrue(new File(store, "dev/demo/1.2/top.global").isFile());
		// 连接池可用,linkName已绑定
		Connection connection = context.getBean(DataSource.class).getConnection();
		ResultSet rs = connection.createStatement().executeQuery("select 1");
		rs.next();
		assertEquals(1, rs.getInt(1));
		connection.close();
		// The data source binding the client posted to /resource/bind is the first one the stub
		// recorded.
		assertEquals("[demoDs]", String.valueOf(stub.getConfigCentre().getBindings().get(0).get("bindDsNames")));

		// tomcat内运行时注册客户端节点;端口未就绪或zk不可用时初始化失败,下次重试时再取端口、再等连接
		SystemConfig systemConfig = SystemStoreManager.getInstance().fetchSystemConfig();
		// Fails because no Connector MBean is registered yet, so no HTTP port can be read while
		// ZooKeeper is still running.
		assertFalse(ZookeeperManager.init(systemConfig));
		ManagementFactory.getPlatformMBeanServer().registerMBean(new Connector(), new ObjectName("Catalina:type=Connector,port=8080"));
		zookeeper.stop();
		// The port can now be read, but both calls fail while ZooKeeper is down.
		assertFalse(ZookeeperManager.init(systemConfig));
		assertFalse(ZookeeperManager.init(systemConfig));
		zookeeper.restart();
		// With ZooKeeper back, the monitor's retry succeeds, and the host's port comes from the
		// registered MBean.
		CmpInitMonitor.getInstance().runMonitor();
		assertEquals(8080, ZookeeperManager.getHost().getPort());
		assertNotNull(ZookeeperManager.getZkClient().checkExists().forPath(ZkPathUtils.getClientVersionNode(ZookeeperManager.getHost(), ConfigManager.currentVersion)));

		// 新版本上线与版本变更通知
		new NoticeMonitor().runMonitor();
		// Version 1.3 copies every 1.2 file and then replaces app.properties with a=3.
		File next = new File(repo, "dev/demo/1.3");
		next.mkdirs();
		for (File file : new File(repo, "dev/demo/1.2").listFiles()) {
			Files.copy(file.toPath(), new File(next, file.getName()).toPath());
		}
		write(repo, "dev/demo/1.3/app.properties", "a=3\n");
		// The ZooKeeper path uses the upper-cased env and system, with one level each for the
		// major and minor numbers.
		ZookeeperManager.getZkClient().create().creatingParentsIfNeeded().forPath("/DDG/CONFIG/DEV/DEMO/1/3");
		assertEquals(new File(store, "dev/demo/1.3"), NOTICES.poll(20, TimeUnit.SECONDS));
		assertTrue(new File(store, "dev/demo/1.3/app.properties").isFile());
		String change = "{\"itemDatas\":[{\"key\":\"a\",\"value\":\"4\",\"optStatus\":\"UPDATE\"}],\"fileDatas\":[{\"fileName\":\"app.properties\","
				+ "\"downloadUrl\":\"http://127.0.0.1:" + stub.getPort() + "/ddg/download/dev/demo/1.3/app.properties\"}]}";
		// Writing the change JSON to the same node carries one item change (a to 4) and one file
		// change for app.properties, so two notices are expected.
		ZookeeperManager.getZkClient().setData().forPath("/DDG/CONFIG/DEV/DEMO/1/3", change.getBytes("UTF-8"));
		// 配置项通知与文件通知在不同线程,先后不定
		assertEquals(new HashSet<Object>(Arrays.asList("a=4", "app.properties")),
				new HashSet<Object>(Arrays.asList(NOTICES.poll(20, TimeUnit.SECONDS), NOTICES.poll(20, TimeUnit.SECONDS))));
		context.close();

		// 配置中心不可用时加载本地缓存的最新版本
		stub.stop();
		// With the stub stopped, the client loads from the store, where 1.3 is the newest version.
		// The loaded a is 3, the value in the stored app.properties, not the 4 sent as an item
		// change.
		context = new ClassPathXmlApplicationContext("ddg-context.xml");
		values = context.getBean("values", Map.class);
		assertEquals("3", values.get("a"));
		assertEquals("s3cret", values.get("secret"));
		context.close();
	}

	/**
	 * Creates missing parent folders and overwrites an existing file; the 1.3 app.properties write
	 * relies on that overwrite.
	 */
	private static File write(File root, String path, String text) throws Exception {
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}
}
