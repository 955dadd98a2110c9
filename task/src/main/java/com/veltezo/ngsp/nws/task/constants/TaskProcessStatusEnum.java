/*
 * Three processing outcomes, each with an int code (0 success, 1 fail, 2 processing) and a Chinese
 * label, read through getValue and getName.
 */
package com.veltezo.ngsp.nws.task.constants;

public enum TaskProcessStatusEnum {
    SUCCESS(0, "处理成功"),
    FAIL(1, "处理失败"),
    PROCESSING(2, "处理中"),
    ;

    public int getValue() {
        return value;
    }

    private int value;
    private String name;

    TaskProcessStatusEnum(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
