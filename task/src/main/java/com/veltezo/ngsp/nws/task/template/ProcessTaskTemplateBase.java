/*
 * Provides the shared run cycle that the cron, queue and manual entry points reuse. processTask
 * looks up the processor by task type, and checkProcess checks the try count and marks the record
 * PROCESSING in the store. doProcess runs the processor and chooses between success and waiting on
 * subtasks, and saveTaskProcessInfo writes the record's new state along with an execution-detail
 * row. A BusinessException goes through the overridable processException; any other exception goes
 * straight to PROCESS_FAIL. Once the record is no longer in processing, notifyParentTask rolls
 * subtask results up to the parent and then on up the chain.
 */
package com.veltezo.ngsp.nws.task.template;

import com.veltezo.ngsp.nws.task.constants.TaskConstants;
import com.veltezo.ngsp.nws.task.constants.TaskProcessStatusEnum;
import com.veltezo.ngsp.nws.task.constants.TaskStatusEnum;
import com.veltezo.ngsp.nws.task.domain.TaskExecuteRecord;
import com.veltezo.ngsp.nws.task.domain.TaskRecord;
import com.veltezo.ngsp.nws.task.exception.BusinessException;
import com.veltezo.ngsp.nws.task.service.IFatherTaskProcessor;
import com.veltezo.ngsp.nws.task.service.ITaskProcessor;
import com.veltezo.ngsp.nws.task.service.ITaskRecordService;
import com.veltezo.ngsp.nws.task.service.ITaskTypeService;
import com.veltezo.ngsp.nws.task.util.JosnLogUtil;
import com.veltezo.operation.platform.tsg.base.core.utils.JsonUtil;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ProcessTaskTemplateBase {

	private static final Logger LOGGER = LoggerFactory.getLogger(ProcessTaskTemplateBase.class);

	@Resource
	private ITaskRecordService taskRecordService;

	@Resource
	private ITaskTypeService taskTypeService;

	/**
	 * The in-memory status is set even when the store update fails. An update count of 0 means no
	 * row changed, which checkProcess treats as another run already holding the task.
	 */
	protected boolean updateTaskToProcessing(TaskRecord taskRecord) {
		// 同步内存中任务的状态
		taskRecord.setStatus(TaskStatusEnum.PROCESSING.getValue());
		int count = this.taskRecordService.updateTaskToProcessing(taskRecord.getId());
		return count > 0 ? true : false;
	}

	protected boolean checkProcess(TaskRecord taskRecord, boolean needRetry, int tryTimesLimit) {
		// 判断是否超过重试次数
		byte tryTimes = taskRecord.getTryTimes();
		// For example, a processor without retry runs at tryTimes 0 and is refused at 1; with
		// retry and a limit of 3, tries 0, 1 and 2 run and 3 is refused.
		if (tryTimes < tryTimesLimit && (needRetry || tryTimes <= 0)) {
			boolean updateSuccess = this.updateTaskToProcessing(taskRecord);
			if (!updateSuccess) {
				LOGGER.warn("Task record is in processing. oldStatus: {}, taskRecord: {}", taskRecord.getStatus(), JsonUtil.toString(taskRecord));
				return false;
			}
			return true;
		} else {
			LOGGER.warn("Retry exceeds times. taskRecord: {}", JsonUtil.toString(taskRecord));
			return false;
		}
	}

	protected boolean hasSubTask(TaskRecord taskRecord) {
		TaskRecord condition = new TaskRecord();
		condition.setParentTaskId(taskRecord.getId());

		// 查询是否存在子任务
		List<TaskRecord> subTasks = this.taskRecordService.selectBaseInfoBySelective(condition);
		if (CollectionUtils.isNotEmpty(subTasks)) {
			return true;
		}
		return false;
	}

	/**
	 * The processor's result is discarded. The subtask query runs after process, so subtasks the
	 * processor creates are counted. A father processor with subtasks leaves its task TO_PROCESS
	 * until notifyParentTask closes it; every other case is PROCESS_SUCCESS.
	 */
	protected <R> byte doProcess(ITaskProcessor<R> taskProcessor, TaskRecord taskRecord) {
		taskProcessor.process(taskRecord);
		boolean isTaskedFinished = !(taskProcessor instanceof IFatherTaskProcessor) || !this.hasSubTask(taskRecord);

		return isTaskedFinished ? TaskStatusEnum.PROCESS_SUCCESS.getValue() : TaskStatusEnum.TO_PROCESS.getValue();
	}

	protected boolean isTaskFinished(TaskRecord task) {
		// Null fields become 0 before the service maps them; any process status other than
		// PROCESSING counts as finished.
		int taskStatus = null == task.getStatus() ? 0 : task.getStatus();
		int tryTimes = null == task.getTryTimes() ? 0 : task.getTryTimes();
		int needRetry = null == task.getNeedRetry() ? 0 : task.getNeedRetry();
		int processStatus = this.taskRecordService.getTaskProcessStatus(taskStatus, tryTimes, needRetry);
		return TaskProcessStatusEnum.PROCESSING.getValue() != processStatus;
	}

	// 子任务全部结束后回调父任务处理器，并逐级向上通知
	protected <R, R2> void notifyParentTask(TaskRecord taskRecord) {
		// Declared outside the try so that the catch can log it.
		Long parentTaskId = null;
		try {
			parentTaskId = taskRecord.getParentTaskId();
			if (null != parentTaskId && parentTaskId > 0) {

				boolean finished = true; // 是否全部完成
				
				// 汇总子任务后的父任务状态
				byte parentTaskstatus = TaskStatusEnum.PROCESS_SUCCESS.getValue();
				
				TaskRecord condition = new TaskRecord();
				condition.setParentTaskId(parentTaskId);
				List<TaskRecord> subTasks = this.taskRecordService.selectBaseInfoBySelective(condition);
				// With no subtasks, finished stays true and the parent status stays
				// PROCESS_SUCCESS. For example, finished subtasks [SUCCESS, FAIL] give a FAIL
				// parent and processAfterSubTaskFinish(false). [SUCCESS, PROCESSING] stops the
				// loop, and the parent waits until the last subtask's own run calls this again.
				if (CollectionUtils.isNotEmpty(subTasks)) {
					for (TaskRecord subTask : subTasks) {
						finished = this.isTaskFinished(subTask);
						if (!finished) {
							break;
						}
						// 只要有一个失败的子任务，父任务就设置为失败
						if(TaskStatusEnum.PROCESS_FAIL.getValue() == subTask.getStatus().byteValue())
							parentTaskstatus = subTask.getStatus();
					}
				}

				if (finished) {
					TaskRecord parentTaskRecord = this.taskRecordService.selectByPrimaryKey(parentTaskId);
					if (null != parentTaskRecord) {
						int parentTaskType = parentTaskRecord.getTaskType();
						ITaskProcessor<R> taskProcessor = this.getTaskTypeService().getProcessor(parentTaskType);
						if (taskProcessor instanceof IFatherTaskProcessor) {
							IFatherTaskProcessor<R, R2> parentTaskProcessor = (IFatherTaskProcessor<R, R2>) taskProcessor;
							// This runs before the parent status is written; if it throws, the
							// catch below skips the write and the upward notification.
							parentTaskProcessor.processAfterSubTaskFinish(parentTaskRecord, parentTaskstatus == TaskStatusEnum.PROCESS_SUCCESS.getValue() ? true : false);
								
							parentTaskRecord.setStatus(parentTaskstatus);
							parentTaskRecord.setUpdateTime(new Date());
							this.taskRecordService.updateByTaskIdSelective(parentTaskRecord);
						}
						// Runs even when the parent's processor is not a father processor, so the
						// chain continues upward; it ends at a record whose parent id is null or
						// not positive, or whose parent is not found.
						this.notifyParentTask(parentTaskRecord);
					}
				}
			}
		} catch (Exception e) {
			LOGGER.error("Failed to notify parent task. parentTaskId: {}", parentTaskId, e);
		}
	}

	protected void processTask(TaskRecord taskRecord, byte tryTimesLimit, byte executor, Object data) {
		ITaskProcessor<?> taskProcessor = this.getTaskTypeService().getProcessor(taskRecord.getTaskType());
		if (null == taskProcessor) {
			LOGGER.warn("Failed to get processor. taskRecord: {}.", JsonUtil.toString(taskRecord));
			return;
		}

		boolean supportRetry = taskProcessor.supportRetry();
		boolean process = this.checkProcess(taskRecord, supportRetry, tryTimesLimit);
		if (!process) {
			return;
		}

		Date now = new Date();
		byte status = TaskStatusEnum.TO_PROCESS.getValue();
		byte tryTimes = taskRecord.getTryTimes();
		String errorInfo = null;
		try {
			// Incremented first inside the try, so the saved count and both catch blocks include
			// this attempt.
			tryTimes++;
			status = this.doProcess(taskProcessor, taskRecord);
			// If this save throws, the generic catch saves the record again as PROCESS_FAIL.
			this.saveTaskProcessInfo(taskRecord, status, tryTimes, supportRetry, errorInfo, executor, now);			
		} catch (BusinessException e) {
			LOGGER.info("Business exception. taskRecord: {}", JsonUtil.toString(taskRecord), e);
			errorInfo = JosnLogUtil.causeByEx(e);
			status = this.processException(taskRecord, supportRetry, tryTimes, executor, errorInfo, now, data);
		} catch (Exception e) {
			LOGGER.error("System exception. taskRecord : {}.", JsonUtil.toString(taskRecord), e);
			status = TaskStatusEnum.PROCESS_FAIL.getValue();
			errorInfo =JosnLogUtil.causeByEx(e);
			this.saveTaskProcessInfo(taskRecord, status, tryTimes, supportRetry, errorInfo, executor, now);
		}
		// Uses the in-memory record updated by saveTaskProcessInfo; when the id is missing,
		// nothing was saved and it still shows PROCESSING.
		if (this.isTaskFinished(taskRecord)) {
			this.notifyParentTask(taskRecord);
		}
	}

	/**
	 * A null or non-positive id writes nothing, not even the in-memory fields. The record update
	 * and its execution-detail row go to the store through one service call.
	 */
	protected void saveTaskProcessInfo(TaskRecord taskRecord, byte status, byte tryTimes, boolean needRetry, String errorInfo, byte executor, Date time) {
		if (null != taskRecord.getId() && taskRecord.getId() > 0) {
			taskRecord.setStatus(status);
			taskRecord.setTryTimes(tryTimes);
			taskRecord.setUpdateTime(time);
			taskRecord.setNeedRetry(needRetry ? TaskConstants.RETRY_YES : TaskConstants.RETRY_NO);

			TaskExecuteRecord taskExecuteRecord = new TaskExecuteRecord();
			taskExecuteRecord.setTaskId(taskRecord.getId());
			taskExecuteRecord.setExecutor(executor);
			taskExecuteRecord.setStatus(status);
			taskExecuteRecord.setErrorInfo(errorInfo);
			taskExecuteRecord.setAddTime(time);

			this.taskRecordService.saveTaskProcessInfo(taskRecord, taskExecuteRecord);
		}
	}

	/**
	 * 子类可覆盖此方法，实现不同的异常处理
	 * data 可扩展数据，由子类自由控制
	 */
	protected byte processException(TaskRecord taskRecord, boolean needRetry, byte tryTimes, byte executor, String errorInfo, Date time, Object data) {
		// 更新状态、更新时间、重试次数，并插入执行明细
		byte status = TaskStatusEnum.PROCESS_FAIL.getValue();
		this.saveTaskProcessInfo(taskRecord, status, tryTimes, needRetry, errorInfo, executor, time);
		return status;
	}

	/**
	 * @return the taskRecordService
	 */
	public ITaskRecordService getTaskRecordService() {
		return taskRecordService;
	}

	/**
	 * @param taskRecordService
	 *            the taskRecordService to set
	 */
	public void setTaskRecordService(ITaskRecordService taskRecordService) {
		this.taskRecordService = taskRecordService;
	}

	/**
	 * @return the taskTypeService
	 */
	public ITaskTypeService getTaskTypeService() {
		return taskTypeService;
	}

	/**
	 * Lets the main methods supply a processor registry without Spring injection.
	 */
	public void setTaskTypeService(ITaskTypeService taskTypeService) {
		this.taskTypeService = taskTypeService;
	}

}
