/*
 * Handles POST endpoints under /tob/task that run a single task, start a cron-style batch, patch a
 * task record, notify a parent task, and archive task records. The processing endpoints look up
 * template beans by name from SpringContext on each request. The archive endpoints use the
 * injected task record service instead. Each archive endpoint calls the service repeatedly until
 * it returns false. If an exception is thrown, the endpoint reports it in the response rather than
 * letting it escape.
 */
package com.veltezo.ngsp.nws.task.controller;

import com.veltezo.ngsp.nws.task.domain.TaskRecord;
import com.veltezo.ngsp.nws.task.service.ITaskRecordService;
import com.veltezo.ngsp.nws.task.support.SpringContext;
import com.veltezo.ngsp.nws.task.template.ProcessTaskByCronTemplate;
import com.veltezo.ngsp.nws.task.template.ProcessTaskManualTemplate;
import com.veltezo.ngsp.nws.task.util.JsonExceptionUtil;
import com.veltezo.operation.platform.tsg.base.core.annotation.Json;
import com.veltezo.operation.platform.tsg.base.core.annotation.ResponseJson;
import com.veltezo.operation.platform.tsg.base.core.utils.ResponseVo;

import java.util.Date;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping("/tob/task")
public class TobTaskController {

    private static final Logger LOGGER = LoggerFactory.getLogger(TobTaskController.class);

    @Resource
    private ITaskRecordService taskRecordService;

    @RequestMapping(value = "/processTaskById", method = RequestMethod.POST)
    @ResponseJson
    public ResponseVo processTaskById(@Json TaskRecord taskRecord){
        // The bean is fetched by name on each call; the cast throws ClassCastException if the bean
        // under that name has another type.
        ProcessTaskManualTemplate processTaskManualTemplate=(ProcessTaskManualTemplate)SpringContext.getBean("processTaskManualTemplate");
        // Only the id of the posted record is read, and the response's success flag is exactly the
        // boolean that processTaskById returns.
        boolean success=processTaskManualTemplate.processTaskById(taskRecord.getId());
        ResponseVo responseVo=new ResponseVo();
        responseVo.setSuccess(success);
        return responseVo;
    }

    @RequestMapping(value = "/processCronTasks", method = RequestMethod.POST)
    @ResponseJson
    public ResponseVo processCronTasks(String paramMap){
        ProcessTaskByCronTemplate processTaskByCronTemplate=(ProcessTaskByCronTemplate) SpringContext.getBean("processTaskByCronTemplate");
        processTaskByCronTemplate.processTasks(paramMap);
        ResponseVo responseVo=new ResponseVo();
        // Success is reported as true once processTasks returns; any exception it throws leaves
        // this method uncaught.
        responseVo.setSuccess(true);
        return responseVo;
    }

    @RequestMapping(value = "/updateTaskById", method = RequestMethod.POST)
    @ResponseJson
    public ResponseVo updateTaskById(@Json TaskRecord taskRecord){
        // This local bean lookup shadows the injected field of the same name for the rest of the
        // method.
        ITaskRecordService taskRecordService=(ITaskRecordService)SpringContext.getBean("taskRecordService");
        taskRecordService.updateByTaskIdSelective(taskRecord);
        ResponseVo responseVo=new ResponseVo();
        // Success is true whatever the update call returns, since its result is not checked.
        responseVo.setSuccess(true);
        return responseVo;
    }

    @RequestMapping(value = "/notifyParentTask", method = RequestMethod.POST)
    @ResponseJson
    public ResponseVo notifyParentTask(@Json TaskRecord taskRecord){
        ProcessTaskManualTemplate processTaskManualTemplate=(ProcessTaskManualTemplate) SpringContext.getBean("processTaskManualTemplate");
        // The whole posted record is passed on, and success is set true as soon as the call
        // returns.
        processTaskManualTemplate.notifyParentTask(taskRecord);
        ResponseVo responseVo=new ResponseVo();
        responseVo.setSuccess(true);
        return responseVo;
    }

    /**
     * 归档处理成功的记录
     */
    @RequestMapping(value = "/archiveProcessSuccessTask", method = RequestMethod.POST)
    @ResponseJson
    public ResponseVo archiveProcessSuccessTask(){
        ResponseVo responseVo=new ResponseVo();
        try {
            boolean flag = true;
            // Each pass calls the service once, and the loop stops at the first false, so the
            // request returns only after a call reports false or throws.
            while (flag) {
                flag = taskRecordService.archiveProcessSuccessTask();
            }
            responseVo.setSuccess(true);
        } catch (Exception e) {
            LOGGER.error("Failed to archiveProcessSuccessTask.", e);
            responseVo.setSuccess(false);
            responseVo.setData(JsonExceptionUtil.toString(e));
        }
        return responseVo;
    }

    /**
     * 归档预处理失败的任务
     */
    @RequestMapping(value = "/archivePreProcessFailTask", method = RequestMethod.POST)
    @ResponseJson
    public ResponseVo archivePreProcessFailTask(){
        ResponseVo responseVo = new ResponseVo();
        try {
            boolean flag = true;
            // The same repeat-until-false loop as the success archive, so the request runs as many
            // passes as the service allows.
            while (flag) {
                flag = taskRecordService.archivePreProcessFailTask();
            }
            responseVo.setSuccess(true);
        } catch (Exception e) {
            LOGGER.error("Failed to archivePreProcessFailTask.", e);
            responseVo.setSuccess(false);
            responseVo.setData(JsonExceptionUtil.toString(e));
        }
        return responseVo;
    }

    /**
     * 归档指定时间之前处理失败的任务
     */
    @RequestMapping(value = "/archiveProcessFailTask", method = RequestMethod.POST)
    @ResponseJson
    public ResponseVo archiveProcessFailTask(@Json Date beforeTime){
        ResponseVo responseVo = new ResponseVo();
        try {
            boolean flag = true;
            while (flag) {
                flag = taskRecordService.archiveProcessFailTask(beforeTime);
            }
            responseVo.setSuccess(true);
        } catch (Exception e) {
            LOGGER.error("Failed to archiveProcessFailTask.", e);
            responseVo.setSuccess(false);
            responseVo.setData(JsonExceptionUtil.toString(e));
        }
        return responseVo;
    }
}
