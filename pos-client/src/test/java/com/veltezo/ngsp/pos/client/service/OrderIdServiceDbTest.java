/*
 * Runs the order-number services from pos-client-test.xml against a database table and an HTTP
 * gateway served by GatewayHandler. The gateway starts once per class, and @BeforeClass puts its
 * URL into pos.test.gatewayUrl before the runner loads the Spring context. Each test clears
 * order_id_apply_record, but the gateway is not reset between tests, so each test uses its own
 * interval type from 31 to 35. The local service issues numbers from stored intervals and asks the
 * gateway once none is left. The rpc service asks the gateway on every call.
 */
package com.veltezo.ngsp.pos.client.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.veltezo.ngsp.pos.client.dao.OrderIdApplyRecordDao;
import com.veltezo.ngsp.pos.client.info.dto.OrderIdIntervalDto;
import com.veltezo.ngsp.pos.client.monitor.OrderIdCapacityMonitor;
import com.veltezo.ngsp.stubs.GatewayHandler;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/** Over MariaDB (.ci/mariadb); the stand-in POS counts from 1 per type. */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:pos-client-test.xml")
public class OrderIdServiceDbTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * Width of a gateway interval: an interval starting at 3 ends at 2 + W.
     */
    private static final Long W = GatewayHandler.INTERVAL_WIDTH;

    private static HttpServer server;

    @Resource(name = "posLocalOrderIdServiceImpl")
    private IOrderIdService localService;

    @Resource(name = "posRpcOrderIdServiceImpl")
    private IOrderIdService rpcService;

    @Resource
    private OrderIdCapacityMonitor monitor;

    @Resource
    private OrderIdApplyRecordDao dao;

    @Resource
    private DataSource dataSource;

    @BeforeClass
    public static void startGateway() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gateway", new GatewayHandler(folder.newFolder()));
        server.start();
        System.setProperty("pos.test.gatewayUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/gateway");
    }

    @AfterClass
    public static void stopGateway() {
        server.stop(0);
    }

    @Before
    public void cleanTable() {
        new JdbcTemplate(dataSource).update("DELETE FROM order_id_apply_record");
    }

    /**
     * currentOrderId is one below the minimum, so the first number issued is the minimum itself.
     */
    private void addInterval(int type, long min, long max) {
        OrderIdIntervalDto interval = new OrderIdIntervalDto();
        interval.setIntervalTypeId(type);
        interval.setMinOrderId(min);
        interval.setMaxOrderId(max);
        interval.setCurrentOrderId(min - 1);
        dao.insertSelective(interval);
    }

    @Test
    public void localNumbersRunThroughIntervalsInOrderThenAskPos() throws Exception {
        // The intervals are inserted out of order, and issuing starts from the one with the lower
        // minimum.
        addInterval(31, 2001, 2002);
        addInterval(31, 1001, 1002);

        assertEquals(Long.valueOf(1001), localService.getOrderNum(31));
        assertEquals(Long.valueOf(1002), localService.getOrderNum(31));
        // Once 1001 and 1002 are used, that interval is gone, leaving 2001..2002 with 2 ids.
        assertEquals(Long.valueOf(2001), dao.getMinOrderIdInterval(31).getMinOrderId());
        assertEquals(Long.valueOf(2), dao.countOrderIds(31));
        assertEquals(Long.valueOf(2001), localService.getOrderNum(31));
        assertEquals(Long.valueOf(2002), localService.getOrderNum(31));
        assertNull(dao.getMinOrderIdInterval(31));
        // With no interval left, both lookups give null rather than 0, and the next call gets 1
        // from the gateway.
        assertNull(dao.countOrderIds(31));
        assertEquals(Long.valueOf(1), localService.getOrderNum(31));
    }

    @Test
    public void concurrentCallersNeverShareANumber() throws Exception {
        addInterval(35, 1, 100);
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Future<Long>> futures = new ArrayList<Future<Long>>();
        // 100 calls on 4 threads drain the 1..100 interval. 100 distinct results mean no number
        // was handed out twice, and afterwards no interval remains.
        for (int i = 0; i < 100; i++) {
            futures.add(pool.submit(new Callable<Long>() {
                @Override
                public Long call() throws Exception {
                    return localService.getOrderNum(35);
                }
            }));
        }
        Set<Long> numbers = new HashSet<Long>();
        for (Future<Long> future : futures) {
            numbers.add(future.get());
        }
        pool.shutdown();
        assertEquals(100, numbers.size());
        assertNull(dao.getMinOrderIdInterval(35));
    }

    @Test
    public void appliedIntervalIsStoredAndIssuedFromItsMinimum() throws Exception {
        OrderIdIntervalDto interval = localService.getOrderNumInterval(32);
        assertEquals(Long.valueOf(1), interval.getMinOrderId());
        // The applied interval is stored locally with all W ids available, and issuing one leaves
        // W - 1.
        assertEquals(W, localService.countOrderIds(32));
        assertEquals(interval.getMinOrderId(), localService.getOrderNum(32));
        assertEquals(Long.valueOf(W - 1), localService.countOrderIds(32));
    }

    @Test
    public void monitorRefillsUpToTheCordonAndRefusesMissingValues() throws Exception {
        // The first refresh with cordon 2500 stores three intervals, and an identical second
        // refresh adds nothing.
        monitor.refreshOrderIdInterval("{\"intervalTypeId\":33,\"cordon\":2500}");
        assertEquals(Long.valueOf(3 * W), dao.countOrderIds(33));
        monitor.refreshOrderIdInterval("{\"intervalTypeId\":33,\"cordon\":2500}");
        assertEquals(Long.valueOf(3 * W), dao.countOrderIds(33));

        try {
            // A message without a cordon must throw and store nothing.
            monitor.refreshOrderIdInterval("{\"intervalTypeId\":33}");
            fail("no cordon accepted");
        } catch (Exception expected) {
        }
        assertEquals(Long.valueOf(3 * W), dao.countOrderIds(33));
    }

    @Test
    public void rpcServiceAsksPosEveryTimeAndKeepsNothing() throws Exception {
        // Numbers 1 and 2 come from the gateway. The interval then continues at 3 and spans W ids,
        // and nothing is written to the table.
        assertEquals(Long.valueOf(1), rpcService.getOrderNum(34));
        assertEquals(Long.valueOf(2), rpcService.getOrderNum(34));
        OrderIdIntervalDto interval = rpcService.getOrderNumInterval(34);
        assertEquals(Long.valueOf(3), interval.getMinOrderId());
        assertEquals(Long.valueOf(2 + W), interval.getMaxOrderId());
        assertNull(dao.countOrderIds(34));
    }
}
