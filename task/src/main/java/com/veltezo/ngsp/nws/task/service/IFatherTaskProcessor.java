/*
 * Extends the single-task processor contract for parent tasks. A parent processor runs its own
 * TaskRecord through process. It then settles the parent's lifecycle state in
 * processAfterSubTaskFinish, which receives the same record and a flag saying whether every
 * subtask succeeded. The two nested stubs return fixed values and decline retry.
 */
package com.veltezo.ngsp.nws.task.service;

import com.veltezo.ngsp.nws.task.domain.TaskRecord;

public interface IFatherTaskProcessor<R, R2> extends ITaskProcessor<R>{
    /**
     * 子任务执行完次,处理父任务的生命周期状态
     * @param taskRecord
     * @param isAllSubSucessExecute
     */
    R2  processAfterSubTaskFinish(TaskRecord taskRecord, boolean isAllSubSucessExecute);




    /**
     * Stub typed String/Object: process returns "testA", retry is refused and the parent-state
     * step returns null.
     */
    public static class ProcessorTestA implements IFatherTaskProcessor<String,Object>{

        @Override
        public String process(TaskRecord taskRecord) {
            return "testA";
        }

        @Override
        public boolean supportRetry() {
            return false;
        }

        @Override
        public Object processAfterSubTaskFinish(TaskRecord taskRecord, boolean isAllSubSucessExecute){ return null;}

    }

    /**
     * Same shape as ProcessorTestA but with an Integer result, returning 2 from process.
     */
    public static class ProcessorTestB implements IFatherTaskProcessor<Integer,Object>{

        @Override
        public Integer process(TaskRecord taskRecord) {
            return 2;
        }

        @Override
        public boolean supportRetry() {
            return false;
        }

        @Override
        public Object processAfterSubTaskFinish(TaskRecord taskRecord, boolean isAllSubSucessExecute){
            return null;
        }

    }
}
