/*
 * Wraps the task record DAOs for creating, updating and looking up tasks, and adds three pieces of
 * logic on top: archiving, mapping a task's state to a caller-facing process status, and emailing
 * reminders for failed order-saving tasks. Archiving moves batches of task rows and their
 * execution rows from the live tables to history tables, choosing rows by status groups built once
 * in init. The reminder path queries failed tasks batch by batch, emails each one with its stored
 * content and last error, then sets the task's alarm flag so the send is recorded.
 */
package com.veltezo.ngsp.nws.task.service.impl;

import com.ibm.icu.util.Calendar;
import com.veltezo.ngsp.nws.task.constants.TaskConstants;
import com.veltezo.ngsp.nws.task.constants.TaskProcessStatusEnum;
import com.veltezo.ngsp.nws.task.constants.TaskStatusEnum;
import com.veltezo.ngsp.nws.task.dao.ITaskExecuteRecordDao;
import com.veltezo.ngsp.nws.task.dao.ITaskRecordDao;
import com.veltezo.ngsp.nws.task.domain.ParamTaskRecord;
import com.veltezo.ngsp.nws.task.domain.TaskExecuteRecord;
import com.veltezo.ngsp.nws.task.domain.TaskRecord;
import com.veltezo.ngsp.nws.task.dto.TaskRecordDto;
import com.veltezo.ngsp.nws.task.dto.email.EdmEmailSendInputDto;
import com.veltezo.ngsp.nws.task.proxy.EmailProxy;
import com.veltezo.ngsp.nws.task.service.ICommonEmailService;
import com.veltezo.ngsp.nws.task.service.ITaskRecordService;
import com.veltezo.ngsp.nws.task.support.PropertyContext;
import com.veltezo.ngsp.nws.task.util.DateUtil;
import com.veltezo.operation.platform.tsg.base.core.utils.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("taskRecordService")
public class TaskRecordServiceImpl implements ITaskRecordService {

    private static final Logger LOGGER = LoggerFactory.getLogger(TaskRecordServiceImpl.class);

    @Resource
    private ITaskRecordDao taskRecordDao;

    @Resource
    private ITaskExecuteRecordDao taskExecuteRecordDao;

    /**
     * Status group for archiveProcessSuccessTask; init fills it with PROCESS_SUCCESS only.
     */
    private List<Byte> archiveProcessSuccessStatus = new ArrayList<Byte>();

    /**
     * Status group for archivePreProcessFailTask; init fills it with PREPROCESS_FAIL only.
     */
    private List<Byte> archivePreProcessFailStatus = new ArrayList<Byte>();

    /**
     * Status group for archiveProcessFailTask: the not-yet-successful states INIT, TO_PROCESS,
     * PROCESSING and PROCESS_FAIL, archived only with a cutoff time.
     */
    private List<Byte> archiveProcessFailTaskStatus = new ArrayList<Byte>();

    @Resource
    private ICommonEmailService commonEmailService;


    @Resource(name = "taskEmailProxy")
    private EmailProxy emailProxy;

    /**
     * Runs after injection, so the three status lists are filled before any archive call reads
     * them; calling it again would append duplicate entries.
     */
    @PostConstruct
    public void init() {
        archiveProcessSuccessStatus.add(TaskStatusEnum.PROCESS_SUCCESS.getValue());
        archivePreProcessFailStatus.add(TaskStatusEnum.PREPROCESS_FAIL.getValue());
        archiveProcessFailTaskStatus.add(TaskStatusEnum.INIT.getValue());
        archiveProcessFailTaskStatus.add(TaskStatusEnum.TO_PROCESS.getValue());
        archiveProcessFailTaskStatus.add(TaskStatusEnum.PROCESSING.getValue());
        archiveProcessFailTaskStatus.add(TaskStatusEnum.PROCESS_FAIL.getValue());
    }

    @Override
    public long insertSelective(TaskRecord taskRecord) {
        return taskRecordDao.insertSelective(taskRecord);
    }
    
    @Override
    public long insertSelectivePreventRepeat(TaskRecord taskRecord){
    	return taskRecordDao.insertSelectivePreventRepeat(taskRecord);
    }

    @Override
    public int updateByTaskIdSelective(TaskRecord taskRecord) {
        return taskRecordDao.updateByTaskIdSelective(taskRecord);
    }

    @Override
    public int updateTaskSelective(TaskRecord taskRecord, TaskRecord condition) {
        return taskRecordDao.updateTaskSelective(taskRecord, condition);
    }

    @Override
    public int updateTaskToProcessing(Long id) {
        return taskRecordDao.updateTaskToProcessing(id);
    }

    @Override
    public TaskRecord selectByPrimaryKey(Long id) {
        return taskRecordDao.selectByPrimaryKey(id);
    }

    @Override
    public TaskRecord selectByRequestId(String requestId) {
        // Looks in the live table first and falls back to the history table, so a request id still
        // resolves after its task has been archived.
        TaskRecord record = taskRecordDao.selectByRequestId(requestId);
        if(null==record){
        	record=taskRecordDao.selectHisByRequestId(requestId);
        }
        return record;
    }

    @Override
    public List<TaskRecord> selectBaseInfoBySelective(TaskRecord condition) {
        return taskRecordDao.selectBaseInfoBySelective(condition);
    }

    /**
     * Updating the task and inserting its execution record share one transaction, so a failure in
     * the insert also rolls back the status update.
     */
    @Override
    @Transactional
    public void saveTaskProcessInfo(TaskRecord taskRecord, TaskExecuteRecord taskExecuteRecord) {
        taskRecordDao.updateByTaskIdSelective(taskRecord);
        taskExecuteRecordDao.insertSelective(taskExecuteRecord);
    }

    @Override
    public int selectToDoTaskRecordCount(byte tryTimesLimit, byte huiduFlag) {
        return taskRecordDao.selectToDoTaskRecordCount(tryTimesLimit, huiduFlag);
    }

    @Override
    public List<TaskRecord> selectToDoTaskRecords(byte tryTimesLimit, byte huiduFlag, int beginIndex, int rowCount) {
        return taskRecordDao.selectToDoTaskRecords(tryTimesLimit, huiduFlag, beginIndex, rowCount);
    }

    @Override
    public List<Long> selectToArchiveTaskIds(List<Byte> statuses, Date beforeTime, int rowCount) {
        return taskRecordDao.selectToArchiveTaskIds(statuses, beforeTime, rowCount);
    }

    @Override
    public void batchInsertHis(List<Long> taskIds) {
        taskRecordDao.batchInsertHis(taskIds);
    }

    @Override
    public void deleteBatch(List<Long> taskIds) {
        taskRecordDao.deleteBatch(taskIds);
    }

    /**
     * Moves one batch of at most BATCH_SIZE tasks, copying task rows and execution rows to history
     * before deleting them from the live tables. It runs inside the calling public method's
     * transaction, so the four DAO calls commit or roll back together. Returns true when any ids
     * were found, so a caller can repeat until a batch comes back empty.
     */
    private boolean archive(List<Byte> statuses, Date beforeTime) {
        List<Long> taskIds = selectToArchiveTaskIds(statuses, beforeTime, TaskConstants.BATCH_SIZE);
        if (CollectionUtils.isNotEmpty(taskIds)) {
            batchInsertHis(taskIds);
            deleteBatch(taskIds);
            taskExecuteRecordDao.batchInsertHis(taskIds);
            taskExecuteRecordDao.deleteBatch(taskIds);
            return true;
        }

        return false;
    }

    @Override
    @Transactional
    public boolean archiveProcessSuccessTask() {
        // The cutoff is passed as null here, while archiveProcessFailTask always supplies one.
        return archive(archiveProcessSuccessStatus, null);
    }

    @Override
    @Transactional
    public boolean archivePreProcessFailTask() {
        return archive(archivePreProcessFailStatus, null);
    }

    @Override
    @Transactional
    public boolean archiveProcessFailTask(Date beforeTime) {
        // Default cutoff is midnight four days back: run at 15:30 on the 10th, the date steps back
        // to the 6th and hour, minute and second are zeroed, giving the 6th at 00:00:00.
        if (null == beforeTime) {
            Calendar date = Calendar.getInstance();
            date.add(Calendar.DATE, -4);
            date.set(Calendar.HOUR_OF_DAY, 0);
            date.set(Calendar.MINUTE, 0);
            date.set(Calendar.SECOND, 0);
            beforeTime = date.getTime();
        }

        return archive(archiveProcessFailTaskStatus, beforeTime);
    }

    @Override
    public boolean deleteTaskHis(Date beforeTime) {
        // Default cutoff is midnight seven days back, three days earlier than the archive default,
        // so history rows are kept for a while after archiving.
        if (null == beforeTime) {
            Calendar date = Calendar.getInstance();
            date.add(Calendar.DATE, -7);
            date.set(Calendar.HOUR_OF_DAY, 0);
            date.set(Calendar.MINUTE, 0);
            date.set(Calendar.SECOND, 0);
            beforeTime = date.getTime();
        }

        // Each DAO call removes at most DELETE_HIS_BATCH_SIZE rows; the result is true when either
        // table lost rows, so callers can repeat until both are drained. The two deletes are not
        // wrapped in a transaction here.
        int count = 0;
        count += taskRecordDao.deleteTaskHis(beforeTime, TaskConstants.DELETE_HIS_BATCH_SIZE);
        count += taskExecuteRecordDao.deleteTaskExecuteHis(beforeTime, TaskConstants.DELETE_HIS_BATCH_SIZE);

        return count > 0;
    }

    @Override
    public void updateTaskSelectiveInDuration(ParamTaskRecord paramTaskRecord) {
        taskRecordDao.updateTaskSelectiveInDuration(paramTaskRecord);
    }

    @Override
    public int getTaskProcessStatus(int taskStatus, int tryTimes, int needRetry) {
        // Starts as PROCESSING, which is also the result for INIT, TO_PROCESS and PROCESSING tasks
        // and the value returned if anything throws.
        int processStatus = TaskProcessStatusEnum.PROCESSING.getValue();
        try {
            if (TaskStatusEnum.PROCESS_SUCCESS.getValue() == taskStatus) {
                // 处理成功
                processStatus = TaskProcessStatusEnum.SUCCESS.getValue();
            } else if (TaskStatusEnum.PREPROCESS_FAIL.getValue() == taskStatus) {
                // 预处理失败,意味着不用再重试
                processStatus = TaskProcessStatusEnum.FAIL.getValue();
            } else if (TaskStatusEnum.PROCESS_FAIL.getValue() == taskStatus) {
                // 处理失败，按重试次数和是否需要重试判断
                if (tryTimes <= 0) {
                    // A failure with no recorded attempt still counts as in progress.
                    processStatus = TaskProcessStatusEnum.PROCESSING.getValue();
                } else if (tryTimes < TaskConstants.TRY_TIMES_LIMIT) {
                    // Below the try limit the task fails only if it was marked as not to be
                    // retried; otherwise it stays in progress awaiting another attempt. For
                    // example, tryTimes 1 with needRetry equal to RETRY_NO gives FAIL, and with
                    // any other value gives PROCESSING.
                    if (TaskConstants.RETRY_NO == needRetry) {
                        processStatus = TaskProcessStatusEnum.FAIL.getValue();
                    } else {
                        processStatus = TaskProcessStatusEnum.PROCESSING.getValue();
                    }
                } else {
                    // Once tryTimes reaches TRY_TIMES_LIMIT no more attempts are expected, so the
                    // task is reported as failed.
                    processStatus = TaskProcessStatusEnum.FAIL.getValue();
                }
            }
        } catch (Exception e) {
            LOGGER.error("Failed to queryTaskProcessStatus. taskStatus : {}, tryTimes : {}, needRetry : {}", taskStatus, tryTimes,
                    needRetry, e);
        }

        return processStatus;
    }

	@Override
	public void getSaveOrderFailNeedRemindTasks(String paramInfo) {
		// paramInfo is a JSON object holding longtime (seconds added to the current time to form
		// the time limit), emailName and ccName (comma-separated mailbox names without a domain).
		Map paramMap = JsonUtil.toBean(paramInfo, HashMap.class);
		Integer longtime = (Integer) paramMap.get("longtime");
		Date currentDate = DateUtil.getCurrentTime();
		Date startTime = DateUtil.addSeconds(currentDate, longtime);
		// Query condition: failed tasks of type 1 with tryTimes set to the retry limit, bounded by
		// the computed time limit.
		TaskRecordDto taskRecord = new TaskRecordDto();
		taskRecord.setLimiteTime(startTime);
		taskRecord.setStatus(TaskStatusEnum.PROCESS_FAIL.getValue());
		taskRecord.setTryTimes(TaskConstants.TRY_TIMES_LIMIT);
		taskRecord.setTaskType(1);
		List<TaskRecord> taskRecordList;
		String paramUserName = (String) paramMap.get("emailName");
		String ccname = (String) paramMap.get("ccName");
		// Repeats while a query returns 500 or more records and stops after the first smaller
		// batch; each batch's records are flagged by sendEmailToCustomer before the next query
		// runs.
		do{
			taskRecordList = taskRecordDao.selectSaveOrderFailTask(taskRecord);
			sendEmailToCustomer(paramUserName, ccname ,taskRecordList);
		}while( taskRecordList.size() != 0 && taskRecordList.size() >= 500);
	}

	/**
	 * Turns each comma-separated name into an address by appending the mail domain, then for every
	 * task fetches its execution record, sends one email and persists the alarm flag. An empty or
	 * null list sends nothing.
	 */
	private void sendEmailToCustomer(String paramSendnames, String paramCcNames, List<TaskRecord> taskRecordList) {
		if (CollectionUtils.isNotEmpty(taskRecordList)) {
			String[] sendNames = paramSendnames.split(",");
			String[] ccNames = paramCcNames.split(",");
			String[] sendTo = new String[sendNames.length];
			String[] cc = new String[ccNames.length];
			if (sendNames.length > 0) {
				for (int i = 0; i < sendNames.length; i++) {
					sendTo[i] = sendNames[i] + "@mail.example";
				}
			}
			if (ccNames.length > 0) {
				for (int i = 0; i < ccNames.length; i++) {
					cc[i] = ccNames[i] + "@mail.example";
				}
			}
			
			if (sendTo.length > 0) {
				for (TaskRecord taskRecord : taskRecordList) {
					Long taskId = taskRecord.getId();
					// The execution record supplies the error text; it may be null, which
					// getSendEmailParamDto handles.
					TaskExecuteRecord taskExecuteRecord = taskExecuteRecordDao.selectByTaskId(taskId);
					EdmEmailSendInputDto edmEmailSendInputDto = getSendEmailParamDto(sendTo, cc, taskExecuteRecord,
							taskRecord);
					emailProxy.send2VeltezoEmail(edmEmailSendInputDto);
					// The flag is set only after send2VeltezoEmail returns, so a record whose send
					// throws stays unflagged.
					taskRecord.setAlarmFlag((byte) 1);
					taskRecordDao.updateByTaskIdSelective(taskRecord);
				}
			}
			
		}
	}

	/**
	 * Builds one email. CC falls back to a fixed list of four addresses when no CC names were
	 * given, and recipients fall back to the CC list when no send names were given. The body is
	 * the task's stored content followed by the execution record's error info, or a note pointing
	 * to the logs when there is no execution record.
	 */
	private EdmEmailSendInputDto getSendEmailParamDto(String[] sendNames, String[] ccNames,
			TaskExecuteRecord taskExecuteRecord, TaskRecord taskRecord) {
		List<String> ccNameList = new ArrayList<String>();
		if (ccNames.length > 0) {
			// Arrays.asList gives a fixed-size view of the array, so nothing may be added to this
			// list later.
			ccNameList = Arrays.asList(ccNames);
		} else {
			ccNameList.add("cc.one@mail.example");
			ccNameList.add("cc.two@mail.example");
			ccNameList.add("cc.three@mail.example");
			ccNameList.add("cc.four@mail.example");
		}
		List<String> receiveList;
		if (sendNames.length > 0) {
			receiveList = Arrays.asList(sendNames);
		} else {
			receiveList = ccNameList;
		}
		EdmEmailSendInputDto edmEmailSendInputDto = new EdmEmailSendInputDto();
		if (CollectionUtils.isNotEmpty(receiveList)) {
			edmEmailSendInputDto.setRecipientEmails(receiveList);
		} else {
			edmEmailSendInputDto.setRecipientEmails(ccNameList);
		}
		// The system code comes from PropertyContext; the subject, business id and sender name are
		// fixed values.
		edmEmailSendInputDto.setSystemCode(PropertyContext.getSysCode());
		edmEmailSendInputDto.setSubject("在线预定下单失败");
		StringBuffer sbf = new StringBuffer();
		sbf.append("传递的参数为:");
		String paramValue = taskRecord.getContent();
		sbf.append(paramValue);
		sbf.append("抛出的异常信息为:");
		String errorInfo;
		if (null != taskExecuteRecord) {
			errorInfo = taskExecuteRecord.getErrorInfo();
		} else {
			errorInfo = "请到日志中查看";
		}
		sbf.append(errorInfo);
		edmEmailSendInputDto.setMsgText(sbf.toString());
		edmEmailSendInputDto.setCcEmails(ccNameList);
		edmEmailSendInputDto.setBusinessId("TOB_20170626");
		edmEmailSendInputDto.setSenderName("robot@mail.example");
		return edmEmailSendInputDto;
	}

}
