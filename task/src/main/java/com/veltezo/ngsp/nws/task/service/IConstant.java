/*
 * Holds a value set from a string and read back as a caller-chosen type.
 */
package com.veltezo.ngsp.nws.task.service;

public interface IConstant {
    public void setConstantValue(String constantValue);

    public <K> K getConstantValue();
}
