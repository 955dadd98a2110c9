/*
 * Runs pending task records in a scheduled sweep while holding a named lock. processTasks takes
 * the lock, optionally passes a time window relative to now to updateTaskSelectiveInDuration, then
 * counts to-do records for the current gray-environment flag and pages through them in BATCH_SIZE
 * slices. Each record goes to the base processTask with the shared try limit and executor code 2.
 * A record that fails is logged and the sweep moves on, and the lock is released in finally. main
 * wires two test processors by hand and calls processTaskTest outside Spring.
 */
package com.veltezo.ngsp.nws.task.template;

import com.veltezo.ngsp.nws.task.constants.TaskConstants;
import com.veltezo.ngsp.nws.task.dao.ConcurrentLock;
import com.veltezo.ngsp.nws.task.domain.ParamTaskRecord;
import com.veltezo.ngsp.nws.task.domain.TaskRecord;
import com.veltezo.ngsp.nws.task.service.ITaskProcessor;
import com.veltezo.ngsp.nws.task.service.impl.TaskTypeServiceImpl;
import com.veltezo.ngsp.nws.task.support.SpringContext;
import com.veltezo.ngsp.nws.task.util.DateUtil;
import com.veltezo.ngsp.nws.task.util.JosnLogUtil;
import com.veltezo.operation.platform.tsg.base.core.utils.JsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ProcessTaskByCronTemplate extends ProcessTaskTemplateBase {

	private static final Logger LOGGER = LoggerFactory.getLogger(ProcessTaskByCronTemplate.class);
	private static final String LOCK_KEY_PROCESS_TASKS = "PROCESS_TASKS_IN_TOB";
	/**
	 * Stored as the executor on each execution-detail row this class writes; the queue entry point
	 * uses 1 and the manual one uses 3.
	 */
	private static final byte EXECUTOR = 2;

	@Resource
	private ConcurrentLock concurrentLock;

	/**
	 * 定时触发任务
	 * 
	 * @param paramMapStr
	 *            定时任务参数：{"startTime":...,"endTime":...}，
	 *            startTime、endTime 为相对当前时间的秒数
	 */
	public void processTasks(String paramMapStr) {

		try {
			// If the lock is refused or the call throws, the method returns before the try/finally
			// below, so unlock is only called by a run that obtained the lock.
			if (!concurrentLock.lock(LOCK_KEY_PROCESS_TASKS, true)) {
				return;
			}
		} catch (Exception e) {
			LOGGER.warn("Failed to get lock.", e);
			return;
		}

		try {
			// A parse failure or a bad cast lands in the outer catch, and finally still releases
			// the lock.
			Map<String, Object> paramMap = (Map<String, Object>) JsonUtil.toBean(paramMapStr, HashMap.class);
			// An empty object such as {} skips the window update and only processes pending
			// records.
			if (!paramMap.isEmpty()) {
				// 更新指定时间段内任务的状态
				updateTaskStatus(paramMap);
			}

			// 是否灰度环境
			byte huiduFlag = NumberUtils.toByte(SpringContext.getProperty("toc.isHuiduEnvironment"), (byte) 0);

			// 待处理记录数
			int rowCount = this.getTaskRecordService().selectToDoTaskRecordCount(TaskConstants.TRY_TIMES_LIMIT, huiduFlag);
			// The number of pages is rounded up; for example, with 250 pending rows and a batch
			// size of 100, this gives 3 pages at offsets 0, 100 and 200. The count is read once,
			// and each page is a fresh offset query.
			int batchCount = (int) Math.ceil((double) rowCount / TaskConstants.BATCH_SIZE);

			int beginIndex = 0;
			for (int i = 0; i < batchCount; i++) {
				beginIndex = i * TaskConstants.BATCH_SIZE;

				List<TaskRecord> taskRecords = this.getTaskRecordService().selectToDoTaskRecords(TaskConstants.TRY_TIMES_LIMIT,
						huiduFlag, beginIndex, TaskConstants.BATCH_SIZE);
				if (CollectionUtils.isNotEmpty(taskRecords)) {
					for (TaskRecord taskRecord : taskRecords) {
						try {
							// Each record has its own catch so that one failing task does not
							// abort the rest of the page or the later pages.
							this.processTask(taskRecord);
						} catch (Exception e) {
							LOGGER.warn("Failed to process tasks. taskRecord: {}, Exception: {}", taskRecord, JosnLogUtil.formatEx(e));
						}
					}
				}
			}
		} catch (Exception e) {
			LOGGER.warn("Failed to process tasks. Exception: {}", JosnLogUtil.formatEx(e));
		} finally {
			try {
				concurrentLock.unlock(LOCK_KEY_PROCESS_TASKS);
			} catch (Exception e) {
				LOGGER.warn("Failed to to release lock. Exception: {}", JosnLogUtil.formatEx(e));
			}
		}

	}

	/**
	 * Both values are seconds relative to the current time; for example, startTime -3600 and
	 * endTime 0 make a window covering the last hour. They are cast to Integer, so they must
	 * arrive as JSON integers of that type or a ClassCastException is thrown.
	 */
	private void updateTaskStatus(Map<String, Object> paramMap) {
		Integer startTimeLong = (Integer) paramMap.get("startTime");
		Integer endTimeLong = (Integer) paramMap.get("endTime");

		Date currentDate = DateUtil.getCurrentTime();
		Date startTime = DateUtil.addSeconds(currentDate, startTimeLong);
		Date endTime = DateUtil.addSeconds(currentDate, endTimeLong);
		ParamTaskRecord paramTaskRecord = new ParamTaskRecord();
		paramTaskRecord.setEndTime(endTime);
		paramTaskRecord.setStartTime(startTime);

		this.getTaskRecordService().updateTaskSelectiveInDuration(paramTaskRecord);
	}

	/**
	 * Passes null data, and this class does not override processException, so a BusinessException
	 * is recorded as PROCESS_FAIL by the base without any re-queue.
	 */
	private <R, PR, PR2> void processTask(TaskRecord taskRecord) {
		this.processTask(taskRecord, TaskConstants.TRY_TIMES_LIMIT, EXECUTOR, null);
	}

	/**
	 * Calls the processor for the record's type directly, skipping the status check, try counting
	 * and persistence; R is inferred from the variable the result is assigned to.
	 */
	private <R> R processTaskTest(TaskRecord taskRecord) {
		ITaskProcessor<R> processor = super.getTaskTypeService().getProcessor(taskRecord.getTaskType());
		return processor.process(taskRecord);
	}

	/**
	 * The results are assigned to String and Integer, which the unchecked R allows at compile
	 * time; the processors registered for types 1 and 2 must really return those types, or the
	 * assignment throws ClassCastException.
	 */
	public static void main(String[] args) {

		List<ITaskProcessor<?>> processors = new ArrayList<ITaskProcessor<?>>();
		processors.add(new ITaskProcessor.ProcessorTestA());
		processors.add(new ITaskProcessor.ProcessorTestB());

		ProcessTaskByCronTemplate temp = new ProcessTaskByCronTemplate();
		temp.setTaskTypeService(TaskTypeServiceImpl.of(null, processors));

		TaskRecord t = new TaskRecord();
		t.setTaskType(1);
		String result = temp.processTaskTest(t);
		System.out.println(result);
		t.setTaskType(2);
		Integer result2 = temp.processTaskTest(t);
		System.out.println(result2);

	}

}
