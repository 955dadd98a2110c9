/*
 * Contract for running one TaskRecord and producing a result of type R, with a flag that tells
 * callers whether a failed run may be retried. The two nested stubs return constants and refuse
 * retry.
 */
package com.veltezo.ngsp.nws.task.service;

import com.veltezo.ngsp.nws.task.domain.TaskRecord;

public interface ITaskProcessor<R> {
    /**
     * 执行任务
     * @param taskRecord
     * @return messageBody transformed by R
     */
    R process(TaskRecord taskRecord);

    /**
     * 是否支持重试
     * @return
     */
    boolean supportRetry();




    /**
     * String-typed stub whose process ignores the record and always yields "testA".
     */
    public static class ProcessorTestA implements ITaskProcessor<String> {

        @Override
        public String process(TaskRecord taskRecord) {
            return "testA";
        }

        @Override
        public boolean supportRetry() {
            return false;
        }
    }



    /**
     * Integer-typed stub returning 2; like ProcessorTestA it declines retry.
     */
    public static class ProcessorTestB implements ITaskProcessor<Integer>{

        @Override
        public Integer process(TaskRecord taskRecord) {
            return 2;
        }

        @Override
        public boolean supportRetry() {
            return false;
        }
    }
}
