/*
 * Runs the main method of each of the four task templates and compares what each one prints.
 */
package com.veltezo.ngsp.nws.task.template;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * 四个模板的main方法打印所列创建器/处理器对类型1、2的结果
 */
public class TemplateMainTest {

    @Test
    public void mainsPrintResultsOfListedCreatorsAndProcessors() throws Exception {
        assertEquals("1,2", run(new Runnable() { public void run() { CreateTaskTemplate.main(new String[0]); } }));
        assertEquals("testA,2", run(new Runnable() { public void run() { ProcessTaskByCronTemplate.main(new String[0]); } }));
        assertEquals("testA,2", run(new Runnable() { public void run() { ProcessTaskByQueueTemplate.main(new String[0]); } }));
        assertEquals("testA,2", run(new Runnable() { public void run() { ProcessTaskManualTemplate.main(new String[0]); } }));
    }

    private static String run(Runnable main) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // With autoflush on, each println reaches the buffer at once; the real stream is restored
        // in finally even if main throws, so later tests can still print.
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        try {
            main.run();
        } finally {
            System.setOut(out);
        }
        // The output is trimmed and each run of whitespace becomes one comma, so "1\n2\n" gives
        // "1,2".
        return buffer.toString("UTF-8").trim().replaceAll("\\s+", ",");
    }
}
