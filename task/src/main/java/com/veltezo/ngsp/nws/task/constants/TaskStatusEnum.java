/*
 * Six task lifecycle states, from initialization through preprocessing to the final processing
 * result, each stored as a byte code from 0 to 5 with a Chinese description.
 */
package com.veltezo.ngsp.nws.task.constants;

public enum TaskStatusEnum {
    INIT(0, "初始化"),
    PREPROCESS_FAIL(1, "预处理失败"),
    TO_PROCESS(2, "待处理"),
    PROCESSING(3, "处理中"),
    PROCESS_SUCCESS(4, "处理成功"),
    PROCESS_FAIL(5, "处理失败"),
    ;

    private byte value;

    private String desc;

    TaskStatusEnum(int value, String desc) {
        // The int argument is narrowed to byte; codes 0 to 5 all fit, so none wrap.
        this.value = (byte) value;
        this.desc = desc;
    }

    /**
     * Scans every constant and compares its byte value, widened to short, with code; it returns
     * null for a code no state has, such as 7 or -1.
     */
    public static String getDescByCode(short code) {
        TaskStatusEnum[] statuses = TaskStatusEnum.values();
        for (TaskStatusEnum status : statuses) {
            if (status.getValue() == code) {
                return status.getDesc();
            }
        }
        return null;

    }

    public byte getValue() {
        return value;
    }

    /**
     * This changes the shared enum constant itself, so the new value is seen by every user of this
     * state in the JVM.
     */
    public void setValue(byte value) {
        this.value = value;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
