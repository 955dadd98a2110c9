/*
 * Maps a numeric task type to its task creator and task processor.
 */
package com.veltezo.ngsp.nws.task.service;

public interface ITaskTypeService {
    public <P, R> ITaskCreator<P, R> getCreator(int taskType);
    public <R> ITaskProcessor<R> getProcessor(int taskType);
}
