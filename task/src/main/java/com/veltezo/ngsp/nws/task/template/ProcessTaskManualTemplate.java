/*
 * Runs one task on demand by its id, with executor code 3 and a try limit of Byte.MAX_VALUE.
 * processTaskById loads the record and reports only whether an exception escaped. A task the base
 * skips, because it has no processor, fails the try check or is already processing, still yields
 * true. notifyParentTask is made public here so that callers can trigger the parent roll-up
 * directly.
 */
package com.veltezo.ngsp.nws.task.template;

import com.veltezo.ngsp.nws.task.domain.TaskRecord;
import com.veltezo.ngsp.nws.task.service.ITaskProcessor;
import com.veltezo.ngsp.nws.task.service.impl.TaskTypeServiceImpl;
import com.veltezo.ngsp.nws.task.util.JosnLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ProcessTaskManualTemplate extends ProcessTaskTemplateBase {

	private static final Logger LOGGER = LoggerFactory.getLogger(ProcessTaskManualTemplate.class);

	/**
	 * At 127, the limit check in checkProcess passes for any byte count below it, but a processor
	 * without retry support still runs only when tryTimes is 0 or less.
	 */
	private static final byte TRY_TIMES_LIMIT = Byte.MAX_VALUE;

	private static final byte EXECUTOR = 3;

	/**
	 * 手动处理指定任务
	 * 
	 * @param id
	 *            任务ID
	 * @return 处理过程中未抛出异常时为true
	 */
	public boolean processTaskById(long id) {
		try {
			// If the lookup yields null, the base throws NullPointerException on getTaskType,
			// which is caught below and returned as false.
			TaskRecord taskRecord = this.getTaskRecordService().selectByPrimaryKey(id);
			this.processTask(taskRecord);
			return true;
		} catch (Exception e) {
			LOGGER.error("Failed to process tasks. Exception: {}", JosnLogUtil.formatEx(e));
			return false;
		}
	}

	/**
	 * Only widens access to public; the behavior is the inherited one.
	 */
	@Override
	public void notifyParentTask(TaskRecord taskRecord) {
		super.notifyParentTask(taskRecord);
	}

	private <R> void processTask(TaskRecord taskRecord) {
		this.processTask(taskRecord, TRY_TIMES_LIMIT, EXECUTOR, null);
	}

	private <R> R processTaskTest(TaskRecord taskRecord) {
		ITaskProcessor<R> processor = super.getTaskTypeService().getProcessor(taskRecord.getTaskType());
		return processor.process(taskRecord);
	}

	/**
	 * Calls the processors directly; the String and Integer assignments hold only if types 1 and 2
	 * map to processors returning those types.
	 */
	public static void main(String[] args) {
		List<ITaskProcessor<?>> processors = new ArrayList<ITaskProcessor<?>>();
		processors.add(new ITaskProcessor.ProcessorTestA());
		processors.add(new ITaskProcessor.ProcessorTestB());

		ProcessTaskManualTemplate temp = new ProcessTaskManualTemplate();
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
