/*
 * Maps each numeric task type to the creator and processor that handle it. On first lookup the
 * mapping is read from the task type table, whose rows name Spring beans that are resolved through
 * SpringContext. The static factory instead builds the mapping from lists, without the database or
 * Spring. Both getters share the two maps, and a type whose bean name is blank maps to null.
 */
package com.veltezo.ngsp.nws.task.service.impl;

import com.veltezo.ngsp.nws.task.dao.ITaskTypeDao;
import com.veltezo.ngsp.nws.task.domain.TaskType;
import com.veltezo.ngsp.nws.task.service.ITaskCreator;
import com.veltezo.ngsp.nws.task.service.ITaskProcessor;
import com.veltezo.ngsp.nws.task.service.ITaskTypeService;
import com.veltezo.ngsp.nws.task.support.SpringContext;
import com.veltezo.ngsp.ddg.util.collection.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service("taskTypeService")
public class TaskTypeServiceImpl implements ITaskTypeService {

    @Resource
    private ITaskTypeDao taskTypeDao;

    /**
     * Both maps stay null until initMap finds at least one task type row or the factory fills
     * them; null means not loaded yet.
     */
    private Map<Integer, ITaskCreator<?, ?>> creatorMap;
    private Map<Integer, ITaskProcessor<?>> processorMap;

    @SuppressWarnings("unchecked")
    @Override
    public <P, R> ITaskCreator<P, R> getCreator(int taskType) {
        // When the table has no rows initMap leaves the map null, so this returns null and the
        // next call queries again.
        if (null == creatorMap) {
            initMap();
        }

        return null == creatorMap ? null : (ITaskCreator<P, R>) creatorMap.get(taskType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <R> ITaskProcessor<R> getProcessor(int taskType) {
        if (null == processorMap) {
            initMap();
        }

        return null == processorMap ? null : (ITaskProcessor<R>) processorMap.get(taskType);
    }

    /**
     * 按列表顺序对应任务类型1、2...(模板main方法测试用,不经数据库和Spring)
     */
    public static ITaskTypeService of(List<ITaskCreator<?, ?>> creators, List<ITaskProcessor<?>> processors) {
        TaskTypeServiceImpl taskTypeService = new TaskTypeServiceImpl();
        taskTypeService.creatorMap = new HashMap<Integer, ITaskCreator<?, ?>>();
        taskTypeService.processorMap = new HashMap<Integer, ITaskProcessor<?>>();
        // List position i becomes type i + 1, so the first creator serves type 1 and the second
        // serves type 2; a null list leaves its map empty rather than null.
        for (int i = 0; null != creators && i < creators.size(); i++) {
            taskTypeService.creatorMap.put(i + 1, creators.get(i));
        }
        for (int i = 0; null != processors && i < processors.size(); i++) {
            taskTypeService.processorMap.put(i + 1, processors.get(i));
        }
        return taskTypeService;
    }

    /**
     * Builds both maps in locals and assigns the fields only after every row is resolved, so a
     * getter never sees a partly filled map; if getBean throws, the fields stay unchanged.
     */
    private void initMap() {
        List<TaskType> taskTypes = taskTypeDao.selectAll();
        if (CollectionUtils.isNotEmpty(taskTypes)) {
            @SuppressWarnings("unchecked")
            Map<Integer, ITaskCreator<?, ?>> creatorMap = new HashMap<Integer, ITaskCreator<?, ?>>();
            Map<Integer, ITaskProcessor<?>> processorMap = new HashMap<Integer, ITaskProcessor<?>>();
            for (TaskType taskType : taskTypes) {
                // A blank bean name stores null for the type, so getCreator returns null for it
                // just as for an unknown type.
                String createBeanId = taskType.getCreatorBean();
                @SuppressWarnings("unchecked")
				ITaskCreator<?, ?> creator = StringUtils.isBlank(createBeanId) ? null : (ITaskCreator<?, ?>) SpringContext
                        .getBean(createBeanId);
                creatorMap.put(taskType.getId(), creator);

                String processBeanId = taskType.getProcessorBean();
                @SuppressWarnings("unchecked")
				ITaskProcessor<?> processor = StringUtils.isBlank(processBeanId) ? null : (ITaskProcessor<?>) SpringContext
                        .getBean(processBeanId);
                processorMap.put(taskType.getId(), processor);
            }

            this.creatorMap = creatorMap;
            this.processorMap = processorMap;
        }
    }

}
