/*
 * Maps a task type id to a name and to the Spring bean ids of its creator and its processor, held
 * as plain mutable fields.
 */
package com.veltezo.ngsp.nws.task.domain;

/**
 * 任务类型
 */
public class TaskType {

    /**
     * 任务类型ID
     */
    private Integer id;

    /**
     * 类型名称
     */
    private String typeName;

    /**
     * 创建器的bean id
     */
    private String creatorBean;

    /**
     * 处理器的bean id
     */
    private String processorBean;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getCreatorBean() {
        return creatorBean;
    }

    public void setCreatorBean(String creatorBean) {
        this.creatorBean = creatorBean;
    }

    public String getProcessorBean() {
        return processorBean;
    }

    /**
     * The web context test registers type 9 with processorBean failingProcessor, so every attempt
     * of that type fails.
     */
    public void setProcessorBean(String processorBean) {
        this.processorBean = processorBean;
    }
}
