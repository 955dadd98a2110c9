/*
 * Turns a throwable into text for logs, either as a one-line chain of causes or as the full
 * printed stack trace.
 */
package com.veltezo.ngsp.nws.task.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常日志工具类
 */
public final class JosnLogUtil {

    private JosnLogUtil() {
    }

    /**
     * 异常链的文字：每层一段，以 "Caused by: " 相连；异常为null时返回null
     */
    public static String causeByEx(Throwable ex) {
        if (ex == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        // Follows getCause until it reaches null; for example, an IOException wrapped in a
        // RuntimeException gives the RuntimeException's toString, then "; Caused by: ", then the
        // IOException's toString.
        for (Throwable t = ex; t != null; t = t.getCause()) {
            if (t != ex) {
                text.append("; Caused by: ");
            }
            text.append(t.toString());
        }
        return text.toString();
    }

    /**
     * 异常堆栈的文字；异常为null时返回null
     */
    public static String formatEx(Throwable ex) {
        if (ex == null) {
            return null;
        }
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        ex.printStackTrace(printer);
        printer.flush();
        return writer.toString();
    }
}
