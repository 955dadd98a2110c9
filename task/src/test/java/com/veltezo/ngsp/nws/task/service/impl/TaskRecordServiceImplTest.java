/*
 * Unit check of TaskRecordServiceImpl.getTaskProcessStatus, which maps a task's status, try count
 * and needRetry flag to success, failure or still processing, with no database or Spring context.
 */
package com.veltezo.ngsp.nws.task.service.impl;

import static org.junit.Assert.assertEquals;

import com.veltezo.ngsp.nws.task.constants.TaskProcessStatusEnum;
import com.veltezo.ngsp.nws.task.constants.TaskStatusEnum;

import org.junit.Test;

public class TaskRecordServiceImplTest {

    /**
     * The enum values are read once into ints, so each assertion compares plain numbers.
     */
    private static final int SUCCESS = TaskProcessStatusEnum.SUCCESS.getValue();
    private static final int FAIL = TaskProcessStatusEnum.FAIL.getValue();
    private static final int PROCESSING = TaskProcessStatusEnum.PROCESSING.getValue();

    @Test
    public void taskProcessStatusBranches() {
        TaskRecordServiceImpl service = new TaskRecordServiceImpl();
        int processFail = TaskStatusEnum.PROCESS_FAIL.getValue();

        assertEquals(SUCCESS, service.getTaskProcessStatus(TaskStatusEnum.PROCESS_SUCCESS.getValue(), 0, 1));
        // A preprocessing failure is final straight away, even with needRetry 1.
        assertEquals(FAIL, service.getTaskProcessStatus(TaskStatusEnum.PREPROCESS_FAIL.getValue(), 0, 1));
        // A task still waiting to be processed counts as processing, even with 9 tries and no
        // retry.
        assertEquals(PROCESSING, service.getTaskProcessStatus(TaskStatusEnum.TO_PROCESS.getValue(), 9, 0));
        // process failure: no try yet, tries 1..5 by needRetry, 6 and more final
        assertEquals(PROCESSING, service.getTaskProcessStatus(processFail, 0, 0));
        assertEquals(FAIL, service.getTaskProcessStatus(processFail, 1, 0));
        assertEquals(PROCESSING, service.getTaskProcessStatus(processFail, 5, 1));
        assertEquals(FAIL, service.getTaskProcessStatus(processFail, 6, 1));
    }
}
