-- 任务类型：创建器/处理器为spring-context.xml中声明的bean
INSERT IGNORE INTO task_type (id, type_name, creator_bean, processor_bean) VALUES
    (1, 'testA', 'creatorTestA', 'processorTestA'),
    (2, 'testB', 'creatorTestB', 'processorTestB'),
    (3, 'father', 'creatorTestA', 'fatherProcessorTestA');
