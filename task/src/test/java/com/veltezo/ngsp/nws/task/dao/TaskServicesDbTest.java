/*
 * Runs three services against the database: the failed-order reminder task, the order id source
 * and the email record service. The reminder task should mail each qualifying failed task once
 * through the gateway. Mail is checked by reading the outbox file that the shared gateway writes
 * into gatewayData; only lines added during the test count, because the file lasts for the whole
 * JVM.
 */
package com.veltezo.ngsp.nws.task.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veltezo.ngsp.nws.task.domain.CommonEmail;
import com.veltezo.ngsp.nws.task.llt.impl.IOrderSaveAsyncFailRemindTask;
import com.veltezo.ngsp.nws.task.service.ICommonEmailService;
import com.veltezo.ngsp.nws.task.service.IOrderCenterService;
import com.veltezo.ngsp.nws.task.support.SpringContext;
import com.veltezo.ngsp.stubs.GatewayHandler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.junit.Test;
import org.springframework.context.ApplicationContext;

/** Failed-order reminders, order ids, email records. */
public class TaskServicesDbTest extends TaskDbTestBase {

    @Resource
    private IOrderSaveAsyncFailRemindTask remindTask;

    @Resource
    private IOrderCenterService orderCenterService;

    @Resource
    private ICommonEmailService commonEmailService;

    @Resource
    private ApplicationContext context;

    private List<String> outbox() throws Exception {
        File file = new File(gatewayData, GatewayHandler.OUTBOX_FILE);
        // A missing outbox file means nothing has been sent yet, so it reads as an empty list.
        return file.isFile() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : Collections.<String>emptyList();
    }

    @Test
    public void failedOrderSavesAreMailedOnceEach() throws Exception {
        clean("task_record", "task_execute_record");
        new SpringContext().setApplicationContext(context); // others may have replaced it
        // Only fail1 and fail2 should be mailed: both are type 1 with status 5 and at least 6
        // tries, whatever their needRetry. fewTries has 5 tries, tooOld was updated two days ago,
        // otherType is type 2, succeeded has status 4, and mailed already has alarm_flag 1.
        long first = task("fail1", 1, 5, 6, 1, ago(3600));
        execute(first, "first error");
        // Two execution rows let the test check that the mail carries the later error.
        execute(first, "last error");
        long second = task("fail2", 1, 5, 7, 0, ago(7200));
        task("fewTries", 1, 5, 5, 1, ago(3600));
        task("tooOld", 1, 5, 6, 1, ago(2 * 86400));
        task("otherType", 2, 5, 6, 1, ago(3600));
        task("succeeded", 1, 4, 6, 1, ago(3600));
        jdbc().update("UPDATE task_record SET alarm_flag = 1 WHERE id = ?", task("mailed", 1, 5, 6, 1, ago(3600)));
        int before = outbox().size();

        String param = "{\"longtime\":-86400,\"emailName\":\"a,b\",\"ccName\":\"c\"}";
        remindTask.orderSaveFaileRemind(param);
        List<String> mails = outbox().subList(before, outbox().size());
        assertEquals(2, mails.size());
        assertTrue(mails.get(0).contains("content of fail1") && mails.get(0).contains("last error"));
        assertTrue(mails.get(1).contains("content of fail2"));
        // Both mailed tasks now have alarm_flag 1, which keeps the second run below from mailing
        // them again.
        assertEquals(2, count("task_record", "alarm_flag = 1 AND id IN (?, ?)", first, second));

        remindTask.orderSaveFaileRemind(param);
        assertEquals(before + 2, outbox().size());
    }

    @Test
    public void orderIdsComeFromTheLocalIntervalThenFromPos() {
        clean("order_id_apply_record");
        // min 700, max 701 and current 699 leave exactly two ids in the local interval.
        jdbc().update("INSERT INTO order_id_apply_record (min_order_id, max_order_id, current_order_id, interval_type_id)"
                + " VALUES (700, 701, 699, 10020)");
        assertEquals(Integer.valueOf(700), orderCenterService.getOrderId());
        assertEquals(Integer.valueOf(701), orderCenterService.getOrderId(null));
        // With the interval used up, the next id, 1, comes from outside this row.
        assertEquals(Integer.valueOf(1), orderCenterService.getOrderId());
    }

    @Test
    public void emailRecordsAreStoredFoundUpdatedAndDeleted() {
        clean("common_email");
        CommonEmail first = new CommonEmail();
        first.setOrderId(88);
        first.setSubject("s1");
        // Both inserts return the affected row count of 1 and fill in the generated id, which the
        // later lookups and updates use.
        assertEquals(Integer.valueOf(1), commonEmailService.insertSelective(first));
        CommonEmail second = new CommonEmail();
        second.setOrderId(88);
        second.setContent("body");
        assertEquals(Integer.valueOf(1), commonEmailService.insert(second));
        List<CommonEmail> found = commonEmailService.selectByOrderId(88);
        assertEquals(first.getId(), found.get(0).getId());
        // Rows for one order come back in insertion order, first and then second.
        assertEquals("body", found.get(1).getContent());

        CommonEmail change = new CommonEmail();
        change.setId(first.getId());
        change.setSubject("s1b");
        assertEquals(Integer.valueOf(1), commonEmailService.updateByPrimaryKeySelective(change));
        assertEquals("s1b", commonEmailService.selectByOrderId(88).get(0).getSubject());
        second.setOrderId(89);
        // The full update writes all of second's fields, moving it to order 89 while its content
        // stays "body".
        assertEquals(Integer.valueOf(1), commonEmailService.updateByPrimaryKey(second));
        assertEquals("body", commonEmailService.selectByOrderId(89).get(0).getContent());

        assertEquals(Integer.valueOf(1), commonEmailService.deleteByPrimaryKey(first.getId()));
        assertEquals(0, commonEmailService.selectByOrderId(88).size());
    }
}
