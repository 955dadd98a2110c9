/*
 * Checks how JsonExceptionUtil converts a TaskRecord to and from JSON, with and without mapping
 * camelCase names to underscored ones.
 */
package com.veltezo.ngsp.nws.task.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.veltezo.ngsp.nws.task.domain.TaskRecord;

import java.util.List;

import org.junit.Test;

public class JsonExceptionUtilTest {

    @Test
    public void serializesCamelCaseAsUnderscoresOnlyWhenAsked() {
        TaskRecord record = new TaskRecord();
        record.setParentTaskId(5L);

        // The second flag decides whether null fields are written: false drops the null requestId,
        // while true below writes it as null. The third flag maps names to underscores.
        String underscored = JsonExceptionUtil.toString(record, false, true);
        assertTrue(underscored, underscored.contains("\"parent_task_id\":5"));
        assertFalse(underscored, underscored.contains("request_id"));

        String plain = JsonExceptionUtil.toString(record, true, false);
        assertTrue(plain, plain.contains("\"parentTaskId\":5") && plain.contains("\"requestId\":null"));
    }

    @Test
    public void readsUnderscoresIntoCamelCase() {
        // With underscore mapping on, parent_task_id and request_id fill the camelCase properties,
        // and the unknown key x is ignored without an error.
        TaskRecord record = JsonExceptionUtil.toBean("{\"parent_task_id\":5,\"request_id\":\"r1\",\"x\":1}",
                TaskRecord.class, true);
        assertEquals(Long.valueOf(5), record.getParentTaskId());
        assertEquals("r1", record.getRequestId());

        List<TaskRecord> list = JsonExceptionUtil.toList("[{\"key_code\":\"a\"},{\"key_code\":\"b\"}]",
                TaskRecord.class, true);
        assertEquals("a", list.get(0).getKeyCode());
        assertEquals("b", list.get(1).getKeyCode());
        // An empty JSON array gives null rather than an empty list.
        assertNull(JsonExceptionUtil.toList("[]", TaskRecord.class, true));
    }
}
