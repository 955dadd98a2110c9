/*
 * Checks that EmailProxy turns a failure answer from the gateway into a BusinessException whose
 * message carries the gateway's message and error code. Each test gets its own HTTP server that
 * answers every request with the same failure body. It also gets a small Spring context holding
 * the gateway client, pointed at that server, together with SpringContext.
 */
package com.veltezo.ngsp.nws.task.proxy;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.veltezo.ngsp.nws.task.dto.email.EdmEmailSendInputDto;
import com.veltezo.ngsp.nws.task.exception.BusinessException;
import com.veltezo.ngsp.nws.task.support.SpringContext;
import com.veltezo.operation.platform.tsg.client.proxy.tsg.TSPCommonClient;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.support.GenericApplicationContext;

public class EmailProxyTest {

    private HttpServer server;
    private GenericApplicationContext context;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gateway", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = "{\"success\":false,\"msg\":\"mailbox full\",\"errorCode\":42,\"data\":null}"
                        .getBytes("UTF-8");
                // The HTTP status is 200, so only success false in the body marks the failure.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();

        context = new GenericApplicationContext();
        RootBeanDefinition client = new RootBeanDefinition(TSPCommonClient.class);
        client.getPropertyValues().add("gatewayUrl",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/gateway");
        context.registerBeanDefinition("tspCommonClient", client);
        context.registerBeanDefinition("taskSpringContext", new RootBeanDefinition(SpringContext.class));
        // Refreshing creates both beans, and SpringContext then holds this small context; that is
        // why TaskServicesDbTest sets it back.
        context.refresh();
    }

    @After
    public void tearDown() {
        context.close();
        // A delay of 0 stops the server without waiting; every test builds a fresh server and
        // context.
        server.stop(0);
    }

    @Test
    public void failureAnswerRaisesBusinessException() {
        EdmEmailSendInputDto mail = new EdmEmailSendInputDto();
        mail.setSubject("subject");
        try {
            new EmailProxy().send2VeltezoEmail(mail);
            fail("expected BusinessException");
        } catch (BusinessException e) {
            String message = e.getErrorCode().getMessage();
            assertTrue(message, message.contains("mailbox full") && message.contains("42"));
        }
    }
}
