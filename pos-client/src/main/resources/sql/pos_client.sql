-- Order-number client table (MariaDB, InnoDB, utf8mb4). Safe to run again.

-- 订单号分配日志表：current_order_id 为最后发出的号码，初始为 min_order_id - 1
CREATE TABLE IF NOT EXISTS order_id_apply_record (
    id                 BIGINT       NOT NULL AUTO_INCREMENT COMMENT '表编号',
    min_order_id       BIGINT       NOT NULL COMMENT '最小订单号',
    max_order_id       BIGINT       NOT NULL COMMENT '最大订单号',
    current_order_id   BIGINT       NOT NULL COMMENT '当前订单号',
    interval_type_id   INT          NOT NULL COMMENT '业务系统编号',
    interval_type_desc VARCHAR(128)          DEFAULT NULL COMMENT '业务系统名称',
    del_flag           TINYINT      NOT NULL DEFAULT 0 COMMENT '0可用 1已用完',
    add_time           DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
    PRIMARY KEY (id),
    KEY idx_order_id_apply_record_type (interval_type_id, del_flag, min_order_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '订单号分配日志表';
