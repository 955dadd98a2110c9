/*
 * Checks the task record service and the database lock against a real database, with each test
 * starting from empty task, history, execution and lock tables. The tests cover refusing duplicate
 * request ids, which rows the to-do query returns, and how claiming and a time-window reset change
 * their status. They also cover deleting old history rows in batches, and refusing, timing out and
 * waiting on a held lock.
 */
package com.veltezo.ngsp.nws.task.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.veltezo.ngsp.nws.task.domain.ParamTaskRecord;
import com.veltezo.ngsp.nws.task.domain.TaskRecord;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.dao.DuplicateKeyException;

/** Repeats, the to-do queue, history clean-up, the lock. */
public class TaskRecordDbTest extends TaskDbTestBase {

    @Resource
    private ConcurrentLock concurrentLock;

    @Before
    public void cleanTables() {
        clean("task_record", "task_record_his", "task_execute_record", "task_execute_record_his", "concurrent_lock");
    }

    private TaskRecord newTask(String requestId) {
        TaskRecord task = new TaskRecord();
        task.setRequestId(requestId);
        task.setTaskType(1);
        return task;
    }

    @Test
    public void repeatedRequestIdIsRefusedWhetherLiveOrArchived() {
        assertTrue(taskRecordService.insertSelectivePreventRepeat(newTask("r1")) > 0);
        // A repeat through insertSelectivePreventRepeat returns 0 instead of an id, while plain
        // insertSelective below is rejected by the database with DuplicateKeyException.
        assertEquals(0L, taskRecordService.insertSelectivePreventRepeat(newTask("r1")));
        try {
            taskRecordService.insertSelective(newTask("r1"));
            fail("r1 stored twice");
        } catch (DuplicateKeyException expected) {
        }
        List<Long> ids = Arrays.asList(taskRecordService.selectByRequestId("r1").getId());
        // The row is copied into history before it is deleted; r1 is still refused afterwards, so
        // the repeat check also covers archived rows.
        taskRecordService.batchInsertHis(ids);
        taskRecordService.deleteBatch(ids);
        assertEquals(0L, taskRecordService.insertSelectivePreventRepeat(newTask("r1")));
        assertTrue(taskRecordService.insertSelectivePreventRepeat(newTask("r2")) > 0);
    }

    @Test
    public void toDoQueueClaimAndStuckTaskRecovery() {
        long fresh = task("fresh", 1, 2, 0, 0, ago(60));
        task("retry", 1, 5, 2, 1, ago(60));
        task("noRetry", 1, 5, 2, 0, ago(60));
        task("exhausted", 1, 5, 6, 1, ago(60));
        long stuck = task("stuck", 1, 3, 1, 1, ago(7200));
        task("done", 1, 4, 1, 1, ago(60));
        jdbc().update("UPDATE task_record SET huidu_flag = 1 WHERE id = ?", task("grey", 1, 2, 0, 0, ago(60)));

        // With a try limit of 6 and grey flag 0, only fresh (status 2) and retry (status 5, 2
        // tries, needRetry 1) qualify. noRetry has needRetry 0, exhausted has reached 6 tries,
        // stuck and done have status 3 and 4, and grey carries huidu_flag 1.
        assertEquals(2, taskRecordService.selectToDoTaskRecordCount((byte) 6, (byte) 0));
        assertEquals("fresh retry ", toDo(0, 0));
        // beginIndex is an offset into the same ordered result, so skipping one row leaves only
        // retry.
        assertEquals("retry ", toDo(0, 1));
        assertEquals("grey ", toDo(1, 0));

        assertEquals(1, taskRecordService.updateTaskToProcessing(fresh));
        // The claim moves status 2 to 3 only once; a second claim changes no row, so only one
        // caller can take a task.
        assertEquals(0, taskRecordService.updateTaskToProcessing(fresh));
        assertEquals(3, status(fresh));
        ParamTaskRecord window = new ParamTaskRecord();
        window.setStartTime(ago(3600));
        window.setEndTime(ago(-60));
        // The window runs from one hour ago to one minute ahead. fresh, updated inside it, goes
        // back to status 2, while stuck, last updated two hours ago, keeps status 3.
        taskRecordService.updateTaskSelectiveInDuration(window);
        assertEquals(2, status(fresh));
        assertEquals(3, status(stuck));
    }

    private String toDo(int huiduFlag, int beginIndex) {
        StringBuilder requestIds = new StringBuilder();
        for (TaskRecord task : taskRecordService.selectToDoTaskRecords((byte) 6, (byte) huiduFlag, beginIndex, 200)) {
            requestIds.append(task.getRequestId()).append(' ');
        }
        return requestIds.toString();
    }

    private int status(long taskId) {
        return taskRecordService.selectByPrimaryKey(taskId).getStatus();
    }

    @Test
    public void historyCleanUpDeletesOldRows200PerTablePerCall() {
        // 201 old rows and a recent one in each history table
        for (String table : new String[] {"task_record_his (id, task_type", "task_execute_record_his (id, task_id"}) {
            // The table string stops partway through its column list and is closed here, giving
            // for example task_record_his (id, task_type, add_time). seq_1_to_201 is a MariaDB
            // sequence table that yields ids 1 to 201, each dated 30 days back.
            jdbc().update("INSERT INTO " + table + ", add_time) SELECT seq, 1, NOW() - INTERVAL 30 DAY FROM seq_1_to_201");
            jdbc().update("INSERT INTO " + table + ") VALUES (-1, 1)");
        }
        // The first call removes 200 of the 201 old rows in each table, leaving 1 old row plus row
        // -1, hence the count of 2.
        assertTrue(taskRecordService.deleteTaskHis(null));
        assertEquals(2, count("task_record_his", "1 = 1"));
        assertEquals(2, count("task_execute_record_his", "1 = 1"));
        assertTrue(taskRecordService.deleteTaskHis(null));
        // The second call removed the last old row and returned true; with no old rows left, this
        // call returns false.
        assertFalse(taskRecordService.deleteTaskHis(null));
        assertEquals(1, count("task_record_his", "id = -1"));
        assertEquals(1, count("task_execute_record_his", "id = -1"));
    }

    @Test
    public void lockRefusesASecondHolder() throws Exception {
        assertTrue(concurrentLock.lock("L"));
        assertFalse(concurrentLock.lock("L"));
        long start = System.currentTimeMillis();
        // The timed form gives up after about one second; 900 ms leaves some slack for clock
        // precision.
        assertFalse(concurrentLock.lock("L", 1));
        assertTrue(System.currentTimeMillis() - start >= 900);

        Thread releaser = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    return;
                }
                // The release comes from another thread, so the lock is not bound to the thread
                // that took it.
                concurrentLock.unlock("L");
            }
        };
        releaser.start();
        // This form waits until the releaser frees L, about 300 ms later, and then takes it.
        assertTrue(concurrentLock.lock("L", true));
        releaser.join();
        assertTrue(concurrentLock.unlock("L"));
    }
}
