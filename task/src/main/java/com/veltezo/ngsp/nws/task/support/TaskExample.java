/*
 * Command-line driver that starts the application's Spring context from spring-context.xml, runs
 * one command named by the first argument, prints its result as JSON and exits. main checks the
 * command name before paying for context startup. run then dispatches on the name and the argument
 * count to services taken from the context. The context is closed on success and on failure before
 * System.exit reports 0 or 1.
 */
package com.veltezo.ngsp.nws.task.support;

import com.veltezo.ngsp.nws.task.constants.TaskStatusEnum;
import com.veltezo.ngsp.nws.task.domain.CommonEmail;
import com.veltezo.ngsp.nws.task.domain.TaskRecord;
import com.veltezo.ngsp.nws.task.llt.impl.IOrderSaveAsyncFailRemindTask;
import com.veltezo.ngsp.nws.task.service.ICommonEmailService;
import com.veltezo.ngsp.nws.task.service.IOrderCenterService;
import com.veltezo.ngsp.nws.task.service.ITaskRecordService;
import com.veltezo.ngsp.nws.task.template.CreateTaskTemplate;
import com.veltezo.ngsp.pos.client.monitor.OrderIdCapacityMonitor;
import com.veltezo.ngsp.pos.client.service.IOrderIdService;
import com.veltezo.operation.platform.tsg.base.core.utils.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 示例程序：启动与web应用相同的spring上下文，按第一个参数执行一个没有HTTP入口的库调用并打印结果
 * 用法见 {@link #USAGE}，由 bin/example 启动
 */
public class TaskExample {

    /**
     * Printed for an unknown command, and printed again by run when the argument count does not
     * fit the command.
     */
    private static final String USAGE = "usage: TaskExample create|createSync <requestId> <type> <param> | deleteTaskHis [yyyy-MM-dd]"
            + " | remind <json> | orderId [interval] | emailAdd <orderId> <address> <subject> | emailList <orderId>"
            + " | emailUpdate <id> <subject> | emailDelete <id> | orderNum|interval|rpcOrderNum|rpcInterval <type> | refresh <json>";

    /**
     * Only names in this list start the context; argument counts are checked later, in run.
     */
    private static final List<String> COMMANDS = Arrays.asList("create", "createSync", "deleteTaskHis", "remind",
            "orderId", "emailAdd", "emailList", "emailUpdate", "emailDelete", "orderNum", "interval", "refresh",
            "rpcOrderNum", "rpcInterval");

    /**
     * Used by both run and orderIdService, so it must be assigned before either of them is called.
     */
    private static ClassPathXmlApplicationContext context;

    public static void main(String[] args) {
        String cmd = args.length > 0 ? args[0] : "";
        if (!COMMANDS.contains(cmd)) {
            System.out.println(USAGE);
            return;
        }
        int rc = 0;
        try {
            // A failure while the context starts also lands in the catch block and gives exit code
            // 1.
            context = new ClassPathXmlApplicationContext("spring-context.xml");
            run(cmd, args);
        } catch (Exception e) {
            e.printStackTrace();
            rc = 1;
        } finally {
            if (context != null) {
                context.close();
            }
        }
        // JMS/ZooKeeper线程可能残留，直接退出
        System.exit(rc);
    }

    /**
     * 按命令字执行一个任务
     */
    private static void run(String cmd, String[] a) throws Exception {
        ITaskRecordService taskRecordService = context.getBean(ITaskRecordService.class);
        ICommonEmailService emailService = context.getBean(ICommonEmailService.class);
        if ("create".equals(cmd) && a.length == 4) {
            CreateTaskTemplate template = context.getBean("createTaskTemplate", CreateTaskTemplate.class);
            // The arguments are requestId, an integer type and content, and the queue name comes
            // from the task.queue property; a non-numeric type throws NumberFormatException and
            // gives exit code 1.
            print(template.create(a[1], Integer.parseInt(a[2]), null, a[3], SpringContext.getProperty("task.queue")));
            // Reads the task back by requestId so the loop below can watch its status.
            TaskRecord task = taskRecordService.selectByRequestId(a[1]);
            // 轮询约10秒，等待队列处理完成
            for (int i = 0; i < 20 && task != null && isPending(task.getStatus()); i++) {
                Thread.sleep(500);
                task = taskRecordService.selectByRequestId(a[1]);
            }
            // A task that is still pending when the polling limit is reached is printed with its
            // current status.
            System.out.println(task == null ? "task not found" : "task id=" + task.getId() + " status=" + task.getStatus());
        } else if ("createSync".equals(cmd) && a.length == 4) {
            CreateTaskTemplate template = context.getBean("createTaskTemplate", CreateTaskTemplate.class);
            print(template.createSyncTask(a[1], Integer.parseInt(a[2]), null, a[3]));
        } else if ("deleteTaskHis".equals(cmd)) {
            // Without a date argument, null is passed to deleteTaskHis; a date that cannot be
            // parsed as yyyy-MM-dd throws ParseException and exits with 1.
            Date date = a.length > 1 ? new SimpleDateFormat("yyyy-MM-dd").parse(a[1]) : null;
            print(taskRecordService.deleteTaskHis(date));
        } else if ("remind".equals(cmd) && a.length == 2) {
            context.getBean(IOrderSaveAsyncFailRemindTask.class).orderSaveFaileRemind(a[1]);
            print("done");
        } else if ("orderId".equals(cmd)) {
            IOrderCenterService orderCenter = context.getBean("taskOrderCenterService", IOrderCenterService.class);
            // With an argument, the number is passed to getOrderId; without one, the no-argument
            // overload is used.
            print(a.length > 1 ? orderCenter.getOrderId(Integer.valueOf(a[1])) : orderCenter.getOrderId());
        } else if ("emailAdd".equals(cmd) && a.length == 4) {
            CommonEmail email = new CommonEmail();
            email.setOrderId(Integer.valueOf(a[1]));
            email.setEmailAddress(a[2]);
            email.setSubject(a[3]);
            email.setAddTime(new Date());
            print(emailService.insertSelective(email));
            // Printing the entity after the insert shows any fields the insert wrote back onto it.
            print(email);
        } else if ("emailList".equals(cmd) && a.length == 2) {
            print(emailService.selectByOrderId(Integer.valueOf(a[1])));
        } else if ("emailUpdate".equals(cmd) && a.length == 3) {
            CommonEmail email = new CommonEmail();
            email.setId(Integer.valueOf(a[1]));
            email.setSubject(a[2]);
            print(emailService.updateByPrimaryKeySelective(email));
        } else if ("emailDelete".equals(cmd) && a.length == 2) {
            print(emailService.deleteByPrimaryKey(Integer.valueOf(a[1])));
        } else if (("orderNum".equals(cmd) || "rpcOrderNum".equals(cmd)) && a.length == 2) {
            print(orderIdService(cmd).getOrderNum(Integer.valueOf(a[1])));
        } else if (("interval".equals(cmd) || "rpcInterval".equals(cmd)) && a.length == 2) {
            print(orderIdService(cmd).getOrderNumInterval(Integer.valueOf(a[1])));
        } else if ("refresh".equals(cmd) && a.length == 2) {
            context.getBean(OrderIdCapacityMonitor.class).refreshOrderIdInterval(a[1]);
            print("done");
        } else {
            // Reached when the command is known but its argument count does not fit, for example
            // emailAdd with two arguments.
            System.out.println(USAGE);
        }
    }

    /**
     * rpc开头的命令用无本地缓存的实现，其余用本地缓存实现
     */
    private static IOrderIdService orderIdService(String cmd) {
        // Example: rpcInterval selects posRpcOrderIdServiceImpl, while interval selects
        // posLocalOrderIdServiceImpl.
        String name = cmd.startsWith("rpc") ? "posRpcOrderIdServiceImpl" : "posLocalOrderIdServiceImpl";
        return context.getBean(name, IOrderIdService.class);
    }

    private static boolean isPending(Byte status) {
        // A null status counts as not pending, which ends the polling loop.
        return status != null && (status == TaskStatusEnum.TO_PROCESS.getValue()
                || status == TaskStatusEnum.PROCESSING.getValue());
    }

    private static void print(Object result) {
        // Every result, including the plain string done, is printed through JsonUtil.toString.
        System.out.println(JsonUtil.toString(result));
    }
}
