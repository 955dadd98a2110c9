/*
 * Processes task records that arrive as JMS text messages, and retries them by re-sending to the
 * same queue. onMessage filters for TextMessage and keeps exceptions inside the listener.
 * processMessage reads the queue name and JSON body, reloads the record by id, and runs it only if
 * its stored status is TO_PROCESS. The base processTask gets the queue try limit, executor code 1
 * and the queue name as data. The overridden processException uses that name to put a failed task
 * back on the queue while tries remain.
 */
package com.veltezo.ngsp.nws.task.template;

import com.veltezo.ngsp.nws.task.constants.TaskConstants;
import com.veltezo.ngsp.nws.task.constants.TaskStatusEnum;
import com.veltezo.ngsp.nws.task.domain.TaskRecord;
import com.veltezo.ngsp.nws.task.service.ITaskProcessor;
import com.veltezo.ngsp.nws.task.service.impl.TaskTypeServiceImpl;
import com.veltezo.operation.platform.tsg.base.core.utils.JsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;
import org.springframework.stereotype.Service;

@Service
public class ProcessTaskByQueueTemplate extends ProcessTaskTemplateBase implements MessageListener {

	private static final Logger LOGGER = LoggerFactory.getLogger(ProcessTaskByQueueTemplate.class);

	/**
	 * Stored as the executor on each execution-detail row written for queue-driven runs.
	 */
	private static final byte EXECUTOR = 1;

	@Resource(name = "queueJmsTemplate")
	private JmsTemplate jmsTemplate;

	/**
	 * Every exception is caught here, so none propagates out of the listener; a non-text message
	 * is logged and dropped.
	 */
	@Override
	public void onMessage(Message message) {
		try {
			if (message instanceof TextMessage) {
				processMessage(message);
			} else {
				LOGGER.error("message must be instance of TextMessage. message:{}", message);
			}
		} catch (Exception e) {
			LOGGER.error("Failed to process message. message:{}", message, e);
		}
	}

	private void processMessage(Message message) {
		String msg = null;
		String queueName = null;
		TaskRecord taskRecord = null;
		try {
			Destination destination = message.getJMSDestination();
			// A destination that is not a Queue throws ClassCastException, which is not a
			// JMSException, so it reaches the catch in onMessage.
			Queue queue = (Queue) destination;
			queueName = queue.getQueueName();
			msg = ((TextMessage) message).getText();
			taskRecord = JsonUtil.toBean(msg, TaskRecord.class);
			// The body is used only for its id; the record is reloaded so that status and try
			// count come from the store, not from the copy serialized when the message was sent.
			taskRecord = (null == taskRecord || null == taskRecord.getId()) ? null : this.getTaskRecordService().selectByPrimaryKey(taskRecord.getId());

		} catch (JMSException e) {
			// The JMS calls run before parsing, so after this catch taskRecord is still null and
			// the check below returns.
			LOGGER.error("Jms exception. message: {}", message, e);
		}

		// Reached when the JMS read failed, the body parsed to null, it had no id, or the lookup
		// by id gave null.
		if (null == taskRecord) {
			LOGGER.error("The taskRecord is null. msg: {}", msg);
			return;
		}

		if (null != taskRecord.getStatus()) {
			// Any other status, including null, falls through to the error log, and the message is
			// dropped without being sent again.
			if (TaskStatusEnum.TO_PROCESS.getValue() == taskRecord.getStatus().byteValue()) {
				this.processTask(queueName, taskRecord);
				return;
			}
		}

		LOGGER.error("The status is error, status is {}, and the msg is {}.", taskRecord.getStatus(), msg);

	}

	// 异步队列处理任务
	private void processTask(String queueName, TaskRecord taskRecord) {
		// The queue name is passed as the opaque data argument; only processException reads it
		// back, to know where to re-send.
		this.processTask(taskRecord, TaskConstants.QUEUE_TRY_TIMES_LIMIT, EXECUTOR, queueName);
	}

	@Override
	protected byte processException(TaskRecord taskRecord, boolean needRetry, byte tryTimes, byte executor, String errorInfo, Date time, Object data) {
		byte status = TaskStatusEnum.PROCESS_FAIL.getValue();
		String queueName = (String) data;
		// tryTimes already counts this attempt; with a limit of 3, for example, failures on tries
		// 1 and 2 are re-queued and a failure on try 3 ends as PROCESS_FAIL. A processor that does
		// not support retry always takes the else branch.
		if (needRetry && tryTimes < TaskConstants.QUEUE_TRY_TIMES_LIMIT) {
			// 将任务重新放入队列
			if (StringUtils.isNotBlank(queueName)) {
				status = TaskStatusEnum.TO_PROCESS.getValue();
				// The TO_PROCESS status is saved before sending, so that when the message comes
				// back, the reloaded record passes the status check in processMessage.
				this.saveTaskProcessInfo(taskRecord, status, tryTimes, needRetry, errorInfo, executor, time);
				// 匿名内部类引用的外部变量须为final
				final TaskRecord tempTaskRecord = taskRecord;
				jmsTemplate.send(queueName, new MessageCreator() {
					@Override
					public Message createMessage(Session session) throws JMSException {
						// The record is serialized at send time, but the receiver uses only its
						// id.
						String taskRecordMessage = JsonUtil.toString(tempTaskRecord);
						return session.createTextMessage(taskRecordMessage);
					}
				});
			} else {
				// Without a queue name there is nowhere to re-send, so the task is recorded as
				// PROCESS_FAIL even though tries remain.
				LOGGER.warn("queueName is blank, it will not put message in queue again. taskRecord : {}.", JsonUtil.toString(taskRecord));
				this.saveTaskProcessInfo(taskRecord, status, tryTimes, needRetry, errorInfo, executor, time);
			}
		} else {
			LOGGER.warn("Try times achieves upper limit, it will not put message in queue again. taskRecord : {}.", JsonUtil.toString(taskRecord));
			this.saveTaskProcessInfo(taskRecord, status, tryTimes, needRetry, errorInfo, executor, time);
		}
		// The base then calls isTaskFinished on the record that saveTaskProcessInfo updated in
		// memory.
		return status;
	}

	private <R> R processTest(TaskRecord taskRecord) {
		ITaskProcessor<R> processor = super.getTaskTypeService().getProcessor(taskRecord.getTaskType());
		return processor.process(taskRecord);
	}

	/**
	 * Bypasses Spring and JMS; the String and Integer assignments hold only if the processors for
	 * types 1 and 2 return those types.
	 */
	public static void main(String[] args) {

		List<ITaskProcessor<?>> processors = new ArrayList<ITaskProcessor<?>>();
		processors.add(new ITaskProcessor.ProcessorTestA());
		processors.add(new ITaskProcessor.ProcessorTestB());

		ProcessTaskByQueueTemplate temp = new ProcessTaskByQueueTemplate();
		temp.setTaskTypeService(TaskTypeServiceImpl.of(null, processors));

		TaskRecord t = new TaskRecord();
		t.setTaskType(1);
		String result = temp.processTest(t);
		System.out.println(result);
		t.setTaskType(2);
		Integer result2 = temp.processTest(t);
		System.out.println(result2);

	}

}
