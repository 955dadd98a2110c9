/*
 * Spring service that runs the failed-order-save reminder task by handing its parameter string
 * unchanged to the task record service.
 */
package com.veltezo.ngsp.nws.task.llt;

import com.veltezo.ngsp.nws.task.llt.impl.IOrderSaveAsyncFailRemindTask;
import com.veltezo.ngsp.nws.task.service.ITaskRecordService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class OrderSaveAsyncFailRemindTaskTaskImpl implements IOrderSaveAsyncFailRemindTask {
    @Resource
    private ITaskRecordService taskRecordService;

    @Override
    public void orderSaveFaileRemind(String paramInfo) {
        // Whatever the service returns is discarded.
        taskRecordService.getSaveOrderFailNeedRemindTasks(paramInfo);
    }
}
