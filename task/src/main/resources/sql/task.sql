-- Task framework tables (MariaDB, InnoDB, utf8mb4). Safe to run again: every table is created only when missing.

-- 任务表
CREATE TABLE IF NOT EXISTS task_record (
    id             BIGINT       NOT NULL AUTO_INCREMENT COMMENT '任务ID',
    request_id     VARCHAR(128)          DEFAULT NULL COMMENT '请求ID，防重',
    task_type      INT          NOT NULL COMMENT '任务类型，task_type.id',
    parent_task_id BIGINT                DEFAULT NULL COMMENT '父任务ID',
    key_code       VARCHAR(128)          DEFAULT NULL COMMENT '业务关键字',
    content        MEDIUMTEXT            DEFAULT NULL COMMENT '任务参数',
    result         MEDIUMTEXT            DEFAULT NULL COMMENT '处理结果',
    status         TINYINT      NOT NULL DEFAULT 0 COMMENT '0初始化 1预处理失败 2待处理 3处理中 4处理成功 5处理失败',
    try_times      TINYINT      NOT NULL DEFAULT 0 COMMENT '尝试次数',
    need_retry     TINYINT      NOT NULL DEFAULT 0 COMMENT '是否需要重试',
    alarm_flag     TINYINT      NOT NULL DEFAULT 0 COMMENT '是否已发送失败提醒',
    huidu_flag     TINYINT      NOT NULL DEFAULT 0 COMMENT '灰度标志',
    add_time       DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
    update_time    DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP COMMENT '更新时间',
    PRIMARY KEY (id),
    UNIQUE KEY uk_task_record_request_id (request_id),
    KEY idx_task_record_parent_task_id (parent_task_id),
    KEY idx_task_record_status_update_time (status, update_time),
    KEY idx_task_record_update_time (update_time)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '任务表';

-- 任务历史表
CREATE TABLE IF NOT EXISTS task_record_his (
    id             BIGINT       NOT NULL COMMENT '任务ID',
    request_id     VARCHAR(128)          DEFAULT NULL,
    task_type      INT          NOT NULL,
    parent_task_id BIGINT                DEFAULT NULL,
    key_code       VARCHAR(128)          DEFAULT NULL,
    content        MEDIUMTEXT            DEFAULT NULL,
    result         MEDIUMTEXT            DEFAULT NULL,
    status         TINYINT      NOT NULL DEFAULT 0,
    try_times      TINYINT      NOT NULL DEFAULT 0,
    need_retry     TINYINT      NOT NULL DEFAULT 0,
    alarm_flag     TINYINT      NOT NULL DEFAULT 0,
    huidu_flag     TINYINT      NOT NULL DEFAULT 0,
    add_time       DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP,
    update_time    DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP,
    PRIMARY KEY (id),
    KEY idx_task_record_his_request_id (request_id),
    KEY idx_task_record_his_add_time (add_time)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '任务历史表';

-- 任务执行记录表
CREATE TABLE IF NOT EXISTS task_execute_record (
    id         BIGINT   NOT NULL AUTO_INCREMENT COMMENT '执行记录ID',
    task_id    BIGINT   NOT NULL COMMENT '任务ID',
    executor   TINYINT  NOT NULL DEFAULT 0 COMMENT '0创建 1队列 2定时 3手动',
    status     TINYINT  NOT NULL DEFAULT 0 COMMENT '执行后的任务状态',
    error_info MEDIUMTEXT        DEFAULT NULL COMMENT '错误信息',
    add_time   DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
    PRIMARY KEY (id),
    KEY idx_task_execute_record_task_id (task_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '任务执行记录表';

-- 任务执行记录历史表
CREATE TABLE IF NOT EXISTS task_execute_record_his (
    id         BIGINT   NOT NULL,
    task_id    BIGINT   NOT NULL,
    executor   TINYINT  NOT NULL DEFAULT 0,
    status     TINYINT  NOT NULL DEFAULT 0,
    error_info MEDIUMTEXT        DEFAULT NULL,
    add_time   DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    PRIMARY KEY (id),
    KEY idx_task_execute_record_his_task_id (task_id),
    KEY idx_task_execute_record_his_add_time (add_time)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '任务执行记录历史表';

-- 任务类型表：creator_bean/processor_bean 为 Spring bean 名称
CREATE TABLE IF NOT EXISTS task_type (
    id             INT          NOT NULL AUTO_INCREMENT COMMENT '任务类型',
    type_name      VARCHAR(128)          DEFAULT NULL COMMENT '类型名称',
    creator_bean   VARCHAR(128)          DEFAULT NULL COMMENT '创建器bean',
    processor_bean VARCHAR(128)          DEFAULT NULL COMMENT '处理器bean',
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '任务类型表';

-- 邮件扩展信息表
CREATE TABLE IF NOT EXISTS common_email (
    id            INT          NOT NULL AUTO_INCREMENT,
    order_id      INT                   DEFAULT NULL COMMENT '订单ID',
    email_address VARCHAR(512)          DEFAULT NULL COMMENT '邮件地址',
    subject       VARCHAR(512)          DEFAULT NULL COMMENT '主题',
    content       MEDIUMTEXT            DEFAULT NULL COMMENT '内容',
    add_time      DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
    PRIMARY KEY (id),
    KEY idx_common_email_order_id (order_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '邮件扩展信息表';

-- 并发锁表：一个锁对象一行。lock/unlock 插入/删除行，lockCAS/unlockCAS 改 locked 标志
CREATE TABLE IF NOT EXISTS concurrent_lock (
    object_id   VARCHAR(128) NOT NULL COMMENT '锁对象',
    locked      TINYINT      NOT NULL DEFAULT 1 COMMENT '1已锁 0未锁',
    add_time    DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP,
    PRIMARY KEY (object_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '并发锁表';
