/*
 * Shared base for the database tests: each subclass runs in the Spring context from
 * task-db-test.xml, gets the task services and DAO injected, and uses the helpers below to reset
 * tables, count rows and insert task and execution rows. Before any test instance exists,
 * startGateway starts one local HTTP gateway for the JVM and publishes its URL in the
 * task.test.gatewayUrl system property. gatewayData then serves both as the started flag and as
 * the folder that tests read sent mail from.
 */
package com.veltezo.ngsp.nws.task.dao;

import com.sun.net.httpserver.HttpServer;
import com.veltezo.ngsp.nws.task.domain.TaskExecuteRecord;
import com.veltezo.ngsp.nws.task.domain.TaskRecord;
import com.veltezo.ngsp.nws.task.service.ITaskRecordService;
import com.veltezo.ngsp.stubs.GatewayHandler;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Date;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/** One context over MariaDB (.ci/mariadb), one stand-in gateway per JVM. */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:task-db-test.xml")
public abstract class TaskDbTestBase {

    /**
     * Static so it outlives a single test class; null means no gateway has been started in this
     * JVM yet.
     */
    protected static File gatewayData;

    @Resource
    protected ITaskRecordService taskRecordService;

    @Resource
    protected ITaskExecuteRecordDao taskExecuteRecordDao;

    @Resource
    private DataSource dataSource;

    @BeforeClass
    public static void startGateway() throws Exception {
        // @BeforeClass runs once per subclass, so this check stops later test classes from
        // starting a second server.
        if (gatewayData == null) {
            final File data = Files.createTempDirectory("task-gateway").toFile();
            // Port 0 lets the system pick a free port, which is read back for the URL below.
            final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/gateway", new GatewayHandler(data));
            server.start();
            Runtime.getRuntime().addShutdownHook(new Thread() {
                @Override
                public void run() {
                    // Files go first because File.delete on a directory only succeeds once it is
                    // empty.
                    for (File file : data.listFiles()) {
                        file.delete();
                    }
                    data.delete();
                }
            });
            // Set in @BeforeClass, before the runner prepares a test instance and loads its
            // context, so the context can use this URL.
            System.setProperty("task.test.gatewayUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/gateway");
            gatewayData = data;
        }
    }

    protected JdbcTemplate jdbc() {
        return new JdbcTemplate(dataSource);
    }

    protected void clean(String... tables) {
        for (String table : tables) {
            jdbc().update("DELETE FROM " + table);
        }
    }

    /**
     * where may hold ? placeholders bound to args in order, as in "id IN (?, ?)".
     */
    protected int count(String table, String where, Object... args) {
        return jdbc().queryForObject("SELECT COUNT(*) FROM " + table + " WHERE " + where, Integer.class, args);
    }

    /**
     * A negative argument gives a future time; ago(-60) is one minute ahead.
     */
    protected static Date ago(long seconds) {
        return new Date(System.currentTimeMillis() - seconds * 1000L);
    }

    protected long task(String requestId, int type, int status, int tryTimes, int needRetry, Date updateTime) {
        TaskRecord task = new TaskRecord();
        task.setRequestId(requestId);
        task.setTaskType(type);
        task.setContent("content of " + requestId);
        task.setStatus((byte) status);
        task.setTryTimes((byte) tryTimes);
        task.setNeedRetry((byte) needRetry);
        task.setUpdateTime(updateTime);
        return taskRecordService.insertSelective(task);
    }

    protected void execute(long taskId, String errorInfo) {
        TaskExecuteRecord record = new TaskExecuteRecord();
        record.setTaskId(taskId);
        record.setErrorInfo(errorInfo);
        taskExecuteRecordDao.insertSelective(record);
    }
}
