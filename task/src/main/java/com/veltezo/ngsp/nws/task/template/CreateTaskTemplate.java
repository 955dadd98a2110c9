/*
 * Creates a task for a request id. It inserts a task record, asks the creator registered for the
 * task type to validate and preprocess the parameter, and saves the outcome with an execution
 * record. For asynchronous tasks it also queues the task id over JMS. Both create and
 * createSyncTask go through createTask. When the request id already exists, the new task is not
 * processed; the result stored by the earlier task is polled and returned instead. Stored results
 * and error texts are cut to 3000 characters.
 */
package com.veltezo.ngsp.nws.task.template;

import com.veltezo.ngsp.nws.task.constants.TaskStatusEnum;
import com.veltezo.ngsp.nws.task.domain.TaskExecuteRecord;
import com.veltezo.ngsp.nws.task.domain.TaskRecord;
import com.veltezo.ngsp.nws.task.service.ITaskCreator;
import com.veltezo.ngsp.nws.task.service.ITaskRecordService;
import com.veltezo.ngsp.nws.task.service.ITaskTypeService;
import com.veltezo.ngsp.nws.task.service.impl.TaskTypeServiceImpl;
import com.veltezo.ngsp.nws.task.util.JosnLogUtil;
import com.veltezo.operation.platform.tsg.base.core.utils.JsonUtil;
import com.veltezo.operation.platform.tsg.base.core.utils.ResponseVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.jms.JmsException;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;
import org.springframework.stereotype.Service;

/**
 * @category 保存task数据，并获取处理结果
 **/
@Service
public class CreateTaskTemplate {
	private static final Logger LOGGER = LoggerFactory.getLogger(CreateTaskTemplate.class);
	
	/** 获取相同requestId的任务的返回结果的等待时间 */
	private static final int GET_REPEAT_TASK_RESULT_WAIT_TIME = 1000; // 1s
	/** 获取相同requestId的任务的返回结果的最大等待次数 */
	private static final int GET_REPEAT_TASK_RESULT_WAIT_COUNT = 8;
	
	/** task_execute_record表中的executor字段：从task表中同步过来的执行 */
	private static final byte EXECUTOR = 0;

    /**
     * Upper bound on stored text; for example, 3500 characters of result JSON are cut to the first
     * 3000.
     */
    private static final int MAX_TEXT_LENGTH = 3000;
	
	@Resource
	private ITaskRecordService taskRecordService;
	
	@Resource
	private ITaskTypeService taskTypeService;
	
	@Resource(name = "queueJmsTemplate") 
	private JmsTemplate jmsTemplate;
	
	/**
	 * @category 创建对外提供的任务，返回异步处理结果
	 * @param requestId
	 * @param taskType
	 * @param parentTask 子任务需要知道父任务的ID。如果是父任务，直接传递null
	 * @param param
	 * @param queueName 
	 * @return 插入task_record的task，当前的requestId对应的任务已经存在，则返回历史数据.处理失败，返回处理结果
	 **/
	public <P, R> ResponseVo create(String requestId, int taskType, TaskRecord parentTask, P param, String queueName) {
		// Asynchronous path: a message is sent only when queueName is not blank.
		return createTask(requestId, taskType, parentTask, param, true, queueName);
	}
	
	/**
	 * @category 创建子任务，等待同步处理结果，总是假定为同步返回的任务类型
	 * @param requestId
	 * @param taskType
	 * @param parentTask 子任务需要知道父任务的ID。如果是父任务，直接传递null
	 * @param param
	 * @return 插入task_record的task，当前的requestId对应的任务已经存在，处理失败
	 **/
	public <P, R> ResponseVo createSyncTask(String requestId, int taskType, TaskRecord parentTask,P param) {
		// Synchronous path: success is stored directly as PROCESS_SUCCESS and no message is sent.
		return createTask(requestId, taskType, parentTask, param, false, null);
	}
	
	/**
	 * @category 创建任务，返回处理结果。主要逻辑入口
	 **/
	public <P, R> ResponseVo createTask(String requestId, int taskType, TaskRecord parentTask, P param, boolean async,
			String queueName) {
		ITaskCreator<P, R> creator = getTaskTypeService().getCreator(taskType);
		ResponseVo rVo = new ResponseVo();
		// An unknown task type fails before anything is written to the database.
		if(null == creator) {
			LOGGER.error("Failed to get creator. taskType:{}.", taskType);
			rVo.setSuccess(false);
			rVo.setErrorCode(TaskStatusEnum.PREPROCESS_FAIL.getValue());
			rVo.setMsg("No creator for taskType : " + taskType);
			return rVo;
		}
		Date now = new Date();
		String errorInfo = null;
		TaskRecord taskRecord = new TaskRecord();
		try {
			// 创建对应task record，插入数据库，获取taskId，后续操作都使用这个taskId
			taskRecord.setRequestId(requestId);
			taskRecord.setTaskType(taskType);
			String content = JsonUtil.toString(param);
			taskRecord.setContent(content);
			taskRecord.setAddTime(now);
			taskRecord.setUpdateTime(now);
			taskRecord.setStatus(TaskStatusEnum.INIT.getValue());
			taskRecord.setParentTaskId((null == parentTask) ? null : parentTask.getId());
			// A non-null value means no new id was obtained; the earlier task's response is
			// returned, and validate and preProcess are never run for this call.
			ResponseVo createRVo = createTaskRecord(taskRecord, rVo);
			if(null != createRVo) {
				return createRVo;
			}

			// 创建初始的任务，保存taskRecord，然后通过TaskRecord中的requestId、taskType等属性创建具体任务
			if(creator.validate(param)) {
				// The preprocessing result becomes the response data; a key code is stored only
				// when it is not blank.
				R result = creator.preProcess(param);
				rVo.setSuccess(true);
				rVo.setData(result);
				String keyCode = creator.getKeyCode(param, result);
				if(StringUtils.isNotBlank(keyCode)) {
					taskRecord.setKeyCode(keyCode);
				}
				now = new Date();

				//Task预算创建完成，更改当前状态
				byte createSuccessStatus = async ? TaskStatusEnum.TO_PROCESS.getValue() : TaskStatusEnum.PROCESS_SUCCESS.getValue();
				// Saved before sending, so the stored status is TO_PROCESS by the time a consumer
				// can see the queued id.
				saveTaskProcessInfo(taskRecord, rVo, createSuccessStatus, errorInfo, now);
				if(async && StringUtils.isNotBlank(queueName)) {
					// The message carries only the task id, serialised as a TaskRecord holding
					// just that id.
					getJmsTemplate().send(queueName, new MessageCreator() {
						@Override
						public Message createMessage(Session session) throws JMSException {
							/**
							 * 只有taskId传递到下一步即可
							 */
							TaskRecord tempTaskRecord = new TaskRecord();
							tempTaskRecord.setId(taskRecord.getId());
							String taskRecordMessage = JsonUtil.toString(tempTaskRecord);
							return session.createTextMessage(taskRecordMessage);
						}
					});
				}
			} else {
				// Validation failure is stored as PREPROCESS_FAIL with the error text on both
				// records.
				LOGGER.error("Validate task false. taskRecord: {}", JsonUtil.toString(taskRecord));
				rVo.setSuccess(false);
				rVo.setErrorCode(TaskStatusEnum.PREPROCESS_FAIL.getValue());
				errorInfo = "Validate task false.";
				rVo.setMsg(errorInfo);
				now = new Date();

                //Task预算创建失败，更改当前状态
				saveTaskProcessInfo(taskRecord, rVo, TaskStatusEnum.PREPROCESS_FAIL.getValue(), errorInfo, now);
			}
		} catch (JmsException e) {
			// A JMS failure from sending keeps the response successful, with the preprocessed
			// data, but stores the task as PROCESS_FAIL.
			LOGGER.warn("Failed to create task. Jms exception. taskRecord : {}, errorInfo : {}", 
					JsonUtil.toString(taskRecord), e);
			
			//JmsException，服务仍然成功，但是更改当前任务的状态为失败状态，采用与Exception不同的catch方式
			rVo.setSuccess(true);
			errorInfo = JosnLogUtil.causeByEx(e);
			now = new Date();
			saveTaskProcessInfo(taskRecord, rVo, TaskStatusEnum.PROCESS_FAIL.getValue(), errorInfo, now);
		} catch (Exception e) {
			// Any other failure, for example from the creator or a non-duplicate insert error,
			// marks the response failed; if no id was obtained, saving does nothing.
			LOGGER.error("Failed to create task. taskRecord: {}", JsonUtil.toString(taskRecord), e);
			rVo.setSuccess(false);
			rVo.setErrorCode(TaskStatusEnum.PREPROCESS_FAIL.getValue());
			errorInfo = JosnLogUtil.causeByEx(e);
			rVo.setMsg(errorInfo);
			now = new Date();

            //Task预算创建失败，更改当前状态
			saveTaskProcessInfo(taskRecord, rVo, TaskStatusEnum.PREPROCESS_FAIL.getValue(), errorInfo, now);
		}
		return rVo;
	}
	
	/**
	 * @category 创建taskRecord
	 * @param taskRecord
	 * @param rVo
	 * @return 插入成功，返回null。如果已经存在相同requestId的task，则返回对应task的处理结果
	 **/
	private ResponseVo createTaskRecord(TaskRecord taskRecord, ResponseVo rVo) {
		try {
			Long id = taskRecordService.insertSelective(taskRecord);
			taskRecord.setId(id);
			// A null or zero id counts as a repeated request, like a duplicate key.
			if(null != id && 0L != id) {
				return null;
			}
			return getRepeatedTaskResult(taskRecord.getRequestId(), rVo);
		} catch(DuplicateKeyException e) {
			LOGGER.warn("Failed to insert task record. taskRecord: {}", JsonUtil.toString(taskRecord), e);
			// Handled like a missing id: the existing task with this request id supplies the
			// answer.
			return getRepeatedTaskResult(taskRecord.getRequestId(), rVo);
		}
	}

    /**
     * @category 保存taskRecord的处理结果及对应的执行记录
     * @param taskRecord
     * @param rVo
     * @param status
     * @param errorInfo
     * @param time
     **/
    private void saveTaskProcessInfo(TaskRecord taskRecord, ResponseVo rVo, byte status, String errorInfo, Date time) {

        // No positive id means no row was inserted, so there is nothing to update.
        if(null == taskRecord.getId() || taskRecord.getId() <= 0){
            return;
        }

        String result = JsonUtil.toString(rVo);
        if(result != null && result.length() > MAX_TEXT_LENGTH){
            result = result.substring(0, MAX_TEXT_LENGTH);
        }

        taskRecord.setResult(result);
        taskRecord.setUpdateTime(time);
        taskRecord.setStatus(status);

        TaskExecuteRecord taskExecuteRecord = new TaskExecuteRecord();
        taskExecuteRecord.setTaskId(taskRecord.getId());
        taskExecuteRecord.setExecutor(EXECUTOR);
        taskExecuteRecord.setStatus(status);
        if(errorInfo != null && errorInfo.length() > MAX_TEXT_LENGTH){
            errorInfo = errorInfo.substring(0, MAX_TEXT_LENGTH);
        }
        taskExecuteRecord.setErrorInfo(errorInfo);
        taskExecuteRecord.setAddTime(time);

        // Updates the task record and adds the execution record in one service call.
        taskRecordService.saveTaskProcessInfo(taskRecord, taskExecuteRecord);
    }
	
	/**
	 * @category 等待获取具有相同requestId的task处理结果。
	 * 		目前采用轮询的方式，定时检测是否处理完毕，并设置总计最大等待时间
	 * @param requestId
	 * @param rVo 未能获取到结果时，用于返回失败信息
	 * @return 已存在任务的处理结果；超时未获取到结果时返回失败的rVo
	 **/
	private ResponseVo getRepeatedTaskResult(String requestId, ResponseVo rVo) {
		TaskRecord tempTaskRecord = taskRecordService.selectByRequestId(requestId);
		String result = tempTaskRecord.getResult();
		short count = 0;
		while(StringUtils.isBlank(result)) {
			// The post-increment breaks once count reaches 8, after reads 0 through 8, so at most
			// 8 sleeps run.
			if((count ++) >= GET_REPEAT_TASK_RESULT_WAIT_COUNT) {
				break;
			}
			try {
				// 暂停等待
				Thread.sleep(GET_REPEAT_TASK_RESULT_WAIT_TIME);
			} catch (InterruptedException e) {
				// An interrupted sleep is logged and polling continues with the next read.
				LOGGER.warn("Failed to wait. requestId: {}", requestId, e);
			}
			// 再次取值判断
			result = taskRecordService.selectByRequestId(requestId).getResult();
		}	
		if(StringUtils.isNotBlank(result)) {
			// The earlier task's stored response is deserialised and returned unchanged.
			return JsonUtil.toBean(result, ResponseVo.class);
		} else {
			// Timeout: the caller's response is marked failed, and nothing is saved for this
			// request.
			LOGGER.error("Failed to get result of repated task. requestId: {}", requestId);
			rVo.setSuccess(false);
			rVo.setErrorCode(TaskStatusEnum.PREPROCESS_FAIL.getValue());
			rVo.setMsg("Failed to get result of repated task.");
			return rVo;
		}
	}

	public ITaskRecordService getTaskRecordService() {
		return taskRecordService;
	}

	public void setTaskRecordService(ITaskRecordService taskRecordService) {
		this.taskRecordService = taskRecordService;
	}

	public ITaskTypeService getTaskTypeService() {
		return taskTypeService;
	}

	public void setTaskTypeService(ITaskTypeService taskTypeService) {
		this.taskTypeService = taskTypeService;
	}

	public JmsTemplate getJmsTemplate() {
		return jmsTemplate;
	}

	public void setJmsTemplate(JmsTemplate jmsTemplate) {
		this.jmsTemplate = jmsTemplate;
	}
	
	/**
	 * Calls preProcess directly, with no validation and no persistence.
	 */
	private <P, R> R createTest(P param, Integer taskType) {
		ITaskCreator<P, R> c = getTaskTypeService().getCreator(taskType);
		return c.preProcess(param);
	}
	
	/**
	 * Registers two test creators and runs task types 1 and 2 through createTest; the result types
	 * are inferred from the assignment targets.
	 */
	public static void main(String[] args) {
		List<ITaskCreator<?, ?>> creators = new ArrayList<ITaskCreator<?,?>>();
		creators.add(new ITaskCreator.CreatorTestA());
		creators.add(new ITaskCreator.CreatorTestB());
		
		CreateTaskTemplate temp = new CreateTaskTemplate();
		temp.setTaskTypeService(TaskTypeServiceImpl.of(creators, null));
		Integer result1 = temp.createTest("1", 1);
		System.out.println(result1);
		Long result2 = temp.createTest((short)1, 2);
		System.out.println(result2);
	}
	
}
