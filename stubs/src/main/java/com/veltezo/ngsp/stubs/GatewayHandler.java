/*
 * Stand-in, under the gateway path of the stub server, for the maker's POS order-id service and
 * EDM mail service, which cannot be had here. It does the real work on local files: order-id
 * counters in a properties file and sent mails in an outbox file, both in the data folder.
 */
package com.veltezo.ngsp.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.util.StreamUtils;

/**
 * Answers {@code /gateway/<serviceName>} (GET or POST, JSON body) with the envelope
 * {@code {"success":..,"msg":..,"errorCode":..,"data":..}}, errorCode 0 on success, 1 otherwise:
 * <ul>
 * <li>{@value #APPLY_ORDER_ID_INTERVAL}: body {@code {"intervalTypeId":N}}, data
 * {@code {"minOrderId":..,"maxOrderId":..,"intervalTypeId":N}}, the next unused
 * {@value #INTERVAL_WIDTH} numbers of that type;</li>
 * <li>{@value #APPLY_ORDER_ID}: body {@code N}, data {@code {"orderId":..}}, the next unused number
 * of that type;</li>
 * <li>{@value #SEND_INTERNAL_EMAIL}: body the mail JSON, appended as one line to
 * {@value #OUTBOX_FILE}.</li>
 * </ul>
 * Both order-id services draw on one counter per type, kept in {@value #COUNTER_FILE} and saved
 * before a number is handed out, so no number is handed out twice, across restarts too. Any other
 * service gets success false.
 */
public class GatewayHandler implements HttpHandler {

    public static final String APPLY_ORDER_ID_INTERVAL = "POS.NM.OrderIdController.applyOrderIdInterval";
    public static final String APPLY_ORDER_ID = "POS.NM.OrderIdController.applyOrderId";
    public static final String SEND_INTERNAL_EMAIL = "PLA.EMAIL.EdmController.sendInternalEmail";

    public static final long INTERVAL_WIDTH = 1000;
    public static final String COUNTER_FILE = "order-id-counters.properties";
    public static final String OUTBOX_FILE = "outbox.jsonl";

    /** The first number handed out for a type never used before. */
    private static final long FIRST_ORDER_ID = 1;
    private static final String KEY_PREFIX = "next.";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final ObjectMapper mapper = new ObjectMapper();
    private final File counterFile;
    private final File outboxFile;
    private final Properties counters = new Properties();
    private final Object counterLock = new Object();
    private final Object outboxLock = new Object();

    public GatewayHandler(File dataFolder) {
        dataFolder.mkdirs();
        this.counterFile = new File(dataFolder, COUNTER_FILE);
        this.outboxFile = new File(dataFolder, OUTBOX_FILE);
        if (counterFile.isFile()) {
            try {
                InputStream in = new FileInputStream(counterFile);
                try {
                    counters.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + counterFile, e);
            }
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String body = StreamUtils.copyToString(exchange.getRequestBody(), UTF_8);
            Map<String, Object> answer;
            try {
                answer = envelope(true, "ok", dispatch(serviceName(exchange), body));
            } catch (BadRequest e) {
                answer = envelope(false, e.getMessage(), null);
            }
            send(exchange, 200, answer);
        } catch (Exception e) {
            send(exchange, 500, envelope(false, "stand-in gateway error: " + e, null));
        } finally {
            exchange.close();
        }
    }

    private Object dispatch(String service, String body) throws BadRequest, IOException {
        if (APPLY_ORDER_ID_INTERVAL.equals(service)) {
            JsonNode node = parse(body);
            int typeId = typeId(node == null ? null : node.get("intervalTypeId"));
            long min = take(typeId, INTERVAL_WIDTH);
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("minOrderId", min);
            data.put("maxOrderId", min + INTERVAL_WIDTH - 1);
            data.put("intervalTypeId", typeId);
            return data;
        }
        if (APPLY_ORDER_ID.equals(service)) {
            JsonNode node = parse(body);
            int typeId = typeId(node != null && node.isObject() ? node.get("intervalTypeId") : node);
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("orderId", take(typeId, 1));
            return data;
        }
        if (SEND_INTERNAL_EMAIL.equals(service)) {
            JsonNode mail = parse(body);
            if (mail == null || !mail.isObject() || mail.size() == 0) {
                throw new BadRequest("mail must be a non-empty JSON object");
            }
            appendToOutbox(mapper.writeValueAsString(mail));
            return null;
        }
        throw new BadRequest("unknown service: " + service);
    }

    /** Hands out count numbers of the type, from its counter, saved before they are returned. */
    private long take(int typeId, long count) throws IOException {
        String key = KEY_PREFIX + typeId;
        synchronized (counterLock) {
            String stored = counters.getProperty(key);
            long next = stored == null ? FIRST_ORDER_ID : Long.parseLong(stored.trim());
            counters.setProperty(key, String.valueOf(next + count));
            FileOutputStream out = new FileOutputStream(counterFile);
            try {
                counters.store(out, "next unused order id per interval type");
            } finally {
                out.close();
            }
            return next;
        }
    }

    private void appendToOutbox(String line) throws IOException {
        synchronized (outboxLock) {
            FileOutputStream out = new FileOutputStream(outboxFile, true);
            try {
                out.write((line + "\n").getBytes(UTF_8));
            } finally {
                out.close();
            }
        }
    }

    private JsonNode parse(String body) throws BadRequest {
        if (body.trim().length() == 0) {
            return null;
        }
        try {
            return mapper.readTree(body);
        } catch (IOException e) {
            throw new BadRequest("body is not JSON: " + e.getMessage());
        }
    }

    private static int typeId(JsonNode node) throws BadRequest {
        if (node != null && node.isInt()) {
            return node.getIntValue();
        }
        if (node != null && node.isTextual()) {
            try {
                return Integer.parseInt(node.getTextValue().trim());
            } catch (NumberFormatException e) {
                // falls through to the error below
            }
        }
        throw new BadRequest("intervalTypeId must be an integer, got: " + node);
    }

    private static String serviceName(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        String context = exchange.getHttpContext().getPath();
        String name = path.startsWith(context) ? path.substring(context.length()) : path;
        while (name.startsWith("/")) {
            name = name.substring(1);
        }
        return name;
    }

    private static Map<String, Object> envelope(boolean success, String msg, Object data) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("success", success);
        answer.put("msg", msg);
        answer.put("errorCode", success ? 0 : 1);
        answer.put("data", data);
        return answer;
    }

    private void send(HttpExchange exchange, int status, Map<String, Object> answer) throws IOException {
        byte[] bytes = mapper.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    /** A request this stand-in cannot serve; answered with success false and this message. */
    private static final class BadRequest extends Exception {
        private static final long serialVersionUID = 1L;

        BadRequest(String message) {
            super(message);
        }
    }
}
