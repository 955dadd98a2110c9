/*
 * Pairs a page of rows with a total count; count defaults to 0 and is never derived from rows,
 * which stays null until it is set.
 */
package com.veltezo.ngsp.nws.task.dto.hystrix;

import java.util.List;

/**
 * 列表查询结果包装
 */
public class RestListResponseWrapper<T> {

    /**
     * 总条数
     */
    private int count;

    /**
     * 当前页数据
     */
    private List<T> rows;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<T> getRows() {
        return rows;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }
}
