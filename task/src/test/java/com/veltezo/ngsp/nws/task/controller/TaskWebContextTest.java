/*
 * Integration test that boots the real web application context against a local stub server and a
 * database. It drives task endpoints through MockMvc and checks table contents with JdbcTemplate.
 * start writes temporary configuration files and system properties before refreshing the context,
 * and clean empties the task and execute-record tables before each test. Helpers insert task rows
 * directly and poll their status while queued work finishes. All tests share one static context,
 * stub and JdbcTemplate.
 */
package com.veltezo.ngsp.nws.task.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import com.veltezo.ngsp.nws.task.constants.TaskStatusEnum;
import com.veltezo.ngsp.nws.task.domain.TaskRecord;
import com.veltezo.ngsp.nws.task.exception.BusinessException;
import com.veltezo.ngsp.nws.task.exception.ErrorCodeDefinition;
import com.veltezo.ngsp.nws.task.service.ITaskProcessor;
import com.veltezo.ngsp.nws.task.support.SpringContext;
import com.veltezo.ngsp.nws.task.template.CreateTaskTemplate;
import com.veltezo.ngsp.stubs.StubServer;
import com.veltezo.operation.platform.tsg.base.core.utils.ResponseVo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.support.XmlWebApplicationContext;

/**
 * 任务后台：真实spring-context.xml(配置中心替身、MariaDB、内嵌ActiveMQ)下的接口、队列与配置读取
 */
public class TaskWebContextTest {

    /**
     * These static fields are shared by every test and live from start to stop.
     */
    private static StubServer stub;
    private static XmlWebApplicationContext context;
    private static MockMvc mvc;
    private static JdbcTemplate jdbc;

    /** 总是抛出业务异常、支持重试的处理器 */
    public static class FailingProcessor implements ITaskProcessor<String> {
        public String process(TaskRecord taskRecord) {
            // Every call throws, so each attempt of task type 9 fails, while supportRetry keeps
            // the task eligible for retry.
            throw new BusinessException(ErrorCodeDefinition.SYSTEM_ERROR.getErrorCode());
        }

        public boolean supportRetry() {
            return true;
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        File root = Files.createTempDirectory("task-web").toFile();
        // Configuration for the context is written into this directory, together with the database
        // file copied below.
        File version = new File(root, "repo/dev/task/1.1");
        version.mkdirs();
        new File(root, "store").mkdirs();
        // The port the stub actually listens on is read back with getPort and built into every URL
        // below.
        stub = StubServer.start(0, new File(root, "repo"), root, "127.0.0.1:1", 1000, 1);
        String url = "http://127.0.0.1:" + stub.getPort();
        // This is a relative path, so the test must run with the task module as its working
        // directory for ../stubs to resolve.
        Files.copy(Paths.get("../stubs/repo/dev/task/1.1/db_des3.jdbc"), new File(version, "db_des3.jdbc").toPath());
        // Points the gateway URL at the stub and names the queue task.queue, which the queue tests
        // also pass explicitly.
        write(new File(version, "task.properties"), "sys.code=TASK\ntask.queue=task.queue\ntoc.isHuiduEnvironment=0\ntsp.gateway.url=" + url + "/gateway\n");
        write(new File(root, "ddg.properties"), "ddg.sys.name=task\nddg.service.url=" + url + "/ddg\n");
        // These properties are set before refresh so they are present when the context loads its
        // configuration.
        System.setProperty("envName", "dev");
        System.setProperty("ddg.store.path", new File(root, "store").getAbsolutePath());
        System.setProperty("ddg.client.config", "file:" + new File(root, "ddg.properties").getAbsolutePath());

        context = new XmlWebApplicationContext();
        context.setServletContext(new MockServletContext());
        // The test XML is loaded after the main spring-context.xml; under Spring's default rules,
        // a later bean definition with the same name replaces an earlier one.
        context.setConfigLocations("classpath:spring-context.xml", "classpath:task-web-test.xml");
        context.refresh();
        mvc = MockMvcBuilders.webAppContextSetup(context).build();
        jdbc = new JdbcTemplate(context.getBean("dataSource", DataSource.class));
        // INSERT IGNORE keeps existing rows with these ids; type 9 wires in the failing processor
        // that the retry test uses.
        jdbc.update("INSERT IGNORE INTO task_type (id, type_name, creator_bean, processor_bean) VALUES (1, 'testA', 'creatorTestA', 'processorTestA'),"
                + " (3, 'father', 'creatorTestA', 'fatherProcessorTestA'), (9, 'retry', 'creatorTestA', 'failingProcessor')");
    }

    @AfterClass
    public static void stop() {
        // Only type 9 is removed; types 1 and 3 are left in the table.
        jdbc.update("DELETE FROM task_type WHERE id = 9");
        context.close();
        stub.stop();
    }

    @Before
    public void clean() {
        // Each test starts with empty live and archived task and execute-record tables, so ids and
        // counts from one test do not carry into the next.
        for (String table : new String[] { "task_record", "task_record_his", "task_execute_record", "task_execute_record_his" }) {
            jdbc.update("DELETE FROM " + table);
        }
    }

    @Test
    public void processTaskById() throws Exception {
        long id = task(1, TaskStatusEnum.TO_PROCESS, 0, null);
        postJson("/tob/task/processTaskById", "{\"id\":" + id + "}");
        assertEquals(TaskStatusEnum.PROCESS_SUCCESS.getValue(), status(id));
        // An execution through this endpoint is recorded with executor 3.
        assertEquals(Integer.valueOf(3), jdbc.queryForObject("SELECT executor FROM task_execute_record WHERE task_id = ?", Integer.class, id));
    }

    @Test
    public void processCronTasksResetsStuckTasksThenProcessesToDo() throws Exception {
        long stuck = task(1, TaskStatusEnum.PROCESSING, 600, null);
        long toDo = task(1, TaskStatusEnum.TO_PROCESS, 0, null);
        // The stuck task was updated 600 seconds ago, which lies between the offsets -3600 and
        // -60; the to-do task, updated now, is expected to be processed as well.
        mvc.perform(post("/tob/task/processCronTasks").param("paramMap", "{\"startTime\":-3600,\"endTime\":-60}"))
                .andExpect(content().string(containsString("\"success\":true")));
        assertEquals(TaskStatusEnum.PROCESS_SUCCESS.getValue(), status(stuck));
        assertEquals(TaskStatusEnum.PROCESS_SUCCESS.getValue(), status(toDo));
    }

    @Test
    public void updateTaskById() throws Exception {
        long id = task(1, TaskStatusEnum.TO_PROCESS, 0, null);
        postJson("/tob/task/updateTaskById", "{\"id\":" + id + ",\"keyCode\":\"K1\"}");
        assertEquals("K1", jdbc.queryForObject("SELECT key_code FROM task_record WHERE id = ?", String.class, id));
    }

    @Test
    public void notifyParentTaskFinishesParentOnceSubTasksEnd() throws Exception {
        long parent = task(3, TaskStatusEnum.TO_PROCESS, 0, null);
        long done = task(1, TaskStatusEnum.PROCESS_SUCCESS, 0, parent);
        long running = task(1, TaskStatusEnum.PROCESSING, 0, parent);
        postJson("/tob/task/notifyParentTask", "{\"id\":" + done + ",\"parentTaskId\":" + parent + "}");
        // One child is still PROCESSING, so the parent stays TO_PROCESS after the first
        // notification.
        assertEquals(TaskStatusEnum.TO_PROCESS.getValue(), status(parent));
        // After the running child is marked failed with one try, the second notification ends the
        // parent as PROCESS_FAIL.
        jdbc.update("UPDATE task_record SET status = ?, try_times = 1 WHERE id = ?", TaskStatusEnum.PROCESS_FAIL.getValue(), running);
        postJson("/tob/task/notifyParentTask", "{\"id\":" + done + ",\"parentTaskId\":" + parent + "}");
        assertEquals(TaskStatusEnum.PROCESS_FAIL.getValue(), status(parent));
    }

    @Test
    public void archiveEndpointsMoveTasksAndTheirExecuteRecords() throws Exception {
        long success = task(1, TaskStatusEnum.PROCESS_SUCCESS, 0, null);
        long preFail = task(1, TaskStatusEnum.PREPROCESS_FAIL, 0, null);
        long oldFail = task(1, TaskStatusEnum.PROCESS_FAIL, 10 * 86400, null);
        long newFail = task(1, TaskStatusEnum.PROCESS_FAIL, 0, null);
        // The execute records of the success task and the pre-fail task must follow their tasks
        // into the history table.
        jdbc.update("INSERT INTO task_execute_record (task_id, executor, status) VALUES (?, 1, 4), (?, 0, 1)", success, preFail);
        postJson("/tob/task/archiveProcessSuccessTask", "");
        assertTrue(archived(success) && !archived(preFail));
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("SELECT COUNT(*) FROM task_execute_record_his WHERE task_id = ?", Integer.class, success));
        postJson("/tob/task/archivePreProcessFailTask", "");
        assertTrue(archived(preFail) && !archived(oldFail));
        // The cutoff is one day ago (86400000 ms): the task updated 10 days ago is older and gets
        // archived, while the one updated now does not.
        postJson("/tob/task/archiveProcessFailTask", String.valueOf(System.currentTimeMillis() - 86400000L));
        assertTrue(archived(oldFail) && !archived(newFail));
        // Both execute records have been moved by the time the last archive call returns.
        assertEquals(Integer.valueOf(0), jdbc.queryForObject("SELECT COUNT(*) FROM task_execute_record", Integer.class));
    }

    @Test
    public void createdTaskIsProcessedFromTheQueue() throws Exception {
        CreateTaskTemplate template = context.getBean(CreateTaskTemplate.class);
        ResponseVo created = template.create("web-1", 1, null, "x", "task.queue");
        assertTrue(created.isSuccess());
        assertEquals(1, created.getData());
        long id = jdbc.queryForObject("SELECT id FROM task_record WHERE request_id = 'web-1'", Long.class);
        assertEquals(TaskStatusEnum.PROCESS_SUCCESS.getValue(), awaitEnd(id));
        // Creating web-1 again with different content is expected to answer data 1, as before.
        assertEquals(1, template.create("web-1", 1, null, "other", "task.queue").getData());
        // Type 99 is not among the types inserted in start, and the expected error code equals the
        // value of PREPROCESS_FAIL.
        assertEquals(TaskStatusEnum.PREPROCESS_FAIL.getValue(), template.create("web-2", 99, null, "x", "task.queue").getErrorCode());
        // Null content is expected to be rejected.
        assertFalse(template.create("web-3", 1, null, null, "task.queue").isSuccess());
        // createSyncTask is expected to finish processing before it returns, so the status is
        // checked without waiting.
        assertTrue(template.createSyncTask("web-4", 1, null, "x").isSuccess());
        assertEquals(TaskStatusEnum.PROCESS_SUCCESS.getValue(), status(jdbc.queryForObject("SELECT id FROM task_record WHERE request_id = 'web-4'", Long.class)));
    }

    @Test
    public void businessExceptionGoesBackOnTheQueueUpToThreeTries() throws Exception {
        assertTrue(context.getBean(CreateTaskTemplate.class).create("web-retry", 9, null, "x", "task.queue").isSuccess());
        long id = jdbc.queryForObject("SELECT id FROM task_record WHERE request_id = 'web-retry'", Long.class);
        // awaitEnd returns once the task leaves the pending states, which happens after the
        // retries are used up.
        assertEquals(TaskStatusEnum.PROCESS_FAIL.getValue(), awaitEnd(id));
        assertEquals(Integer.valueOf(3), jdbc.queryForObject("SELECT try_times FROM task_record WHERE id = ?", Integer.class, id));
        // Three queue executions are expected, one per try, each recorded with executor 1.
        assertEquals(Integer.valueOf(3), jdbc.queryForObject("SELECT COUNT(*) FROM task_execute_record WHERE task_id = ? AND executor = 1", Integer.class, id));
    }

    @Test
    public void springContextAnswersConfigCentreProperties() {
        // These values match the ones written to task.properties in start.
        assertEquals("TASK", SpringContext.getProperty("sys.code"));
        assertEquals("task.queue", SpringContext.getProperty("task.queue"));
        assertNotNull(SpringContext.getBean("taskRecordService"));
    }

    private static void postJson(String path, String body) throws Exception {
        // Every endpoint call must answer with a body containing "success":true, or the test fails
        // here.
        mvc.perform(post(path).contentType(MediaType.APPLICATION_JSON).content(body)).andExpect(content().string(containsString("\"success\":true")));
    }

    private static long task(int type, TaskStatusEnum status, int secondsAgo, Long parentId) {
        // The content is the JSON string "x"; update_time is pushed back by secondsAgo seconds,
        // which the cron and archive tests use to age their tasks.
        jdbc.update("INSERT INTO task_record (task_type, status, parent_task_id, content, update_time) VALUES (?, ?, ?, '\"x\"', NOW() - INTERVAL ? SECOND)",
                type, status.getValue(), parentId, secondsAgo);
        // Takes the highest id as the row just inserted, which holds only while nothing else
        // inserts task rows at the same time.
        return jdbc.queryForObject("SELECT MAX(id) FROM task_record", Long.class);
    }

    private static byte status(long id) {
        return jdbc.queryForObject("SELECT status FROM task_record WHERE id = ?", Byte.class, id);
    }

    private static boolean archived(long id) {
        // True only when exactly one history row carries this id.
        return jdbc.queryForObject("SELECT COUNT(*) FROM task_record_his WHERE id = ?", Integer.class, id) == 1;
    }

    /** 等待队列处理结束(非待处理、非处理中) */
    private static byte awaitEnd(long id) throws InterruptedException {
        byte status = status(id);
        // Polls up to 100 times at 100 ms intervals, about 10 seconds, and returns the last status
        // read even if it is still pending.
        for (int i = 0; i < 100 && (status == TaskStatusEnum.TO_PROCESS.getValue() || status == TaskStatusEnum.PROCESSING.getValue()); i++) {
            Thread.sleep(100);
            status = status(id);
        }
        return status;
    }

    private static void write(File file, String text) throws Exception {
        // Writes the text as UTF-8, replacing any existing file.
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

}
