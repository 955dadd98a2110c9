/*
 * Tests PosClient against a local HttpServer with two contexts. /gateway is handled by
 * GatewayHandler over a temporary folder, and /failing always returns a JSON answer with success
 * false. clientAt builds a PosClient whose TSPCommonClient targets one of them. The test checks
 * that a failure answer surfaces as an exception carrying the answer's msg.
 */
package com.veltezo.ngsp.pos.client.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.veltezo.ngsp.stubs.GatewayHandler;
import com.veltezo.operation.platform.tsg.client.proxy.tsg.TSPCommonClient;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PosClientTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private PosClient posClient;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gateway", new GatewayHandler(folder.newFolder()));
        server.createContext("/failing", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = "{\"success\":false,\"msg\":\"interval type closed\",\"errorCode\":9,\"data\":null}"
                        .getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        posClient = clientAt("/gateway");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private PosClient clientAt(String path) {
        TSPCommonClient tsp = new TSPCommonClient();
        // The server was created on port 0, so the system picked a free port, which is read back
        // here.
        tsp.setGatewayUrl("http://127.0.0.1:" + server.getAddress().getPort() + path);
        PosClient client = new PosClient();
        // Set directly on the field rather than through Spring, so no context is needed.
        client.tspCommonClient = tsp;
        return client;
    }

    @Test
    public void failureAnswerRaisesItsMessage() {
        try {
            clientAt("/failing").applyOrderId(7);
            fail("expected an exception");
        } catch (Exception e) {
            // Only the msg text is checked, not the errorCode.
            assertEquals("interval type closed", e.getMessage());
        }
    }
}
