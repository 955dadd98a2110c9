package com.veltezo.ngsp.nws.task.service;

/**
 * 每种task对应的创建器,不同种类的task由不同的创建器来获取
 * 必须具备构造方法的无参构造方法 
 * @param <P> 参数入参类型
 * @param <R> 返回task体类型
 */
public interface ITaskCreator<P,R> {
    
    /**
     * 校验输入参数
     * @param p
     * @return
     */
    boolean validate(P p);

    /**
     * 创建自定义的消息体
     * @param p 
     * @return message body transformed by R;
     */
    R preProcess(P p);

    /**
     * 从task message body中获取成为task对应的key code
     * @param p 入参
     * @param r R preProcess(P p)方法中的返回值
     * @return key code
     */
    String getKeyCode(P p,R r);

    /**
     * 获取此creator对应的任务种类
     * @return task type
     */
    Integer getTaskType();






    /**
     * Test stub: validate accepts any non-null String, and preProcess always returns 1.
     */
    public static class CreatorTestA implements ITaskCreator<String,Integer> {

        @Override
        public boolean validate(String param) {
            if(null != param){
                return true;
            }
            return false;
        }

        @Override
        public Integer preProcess(String param) {
            return 1;
        }

        @Override
        public String getKeyCode(String param, Integer result) {
            // The key code comes only from the preProcess result and ignores param, so 1 gives
            // "1".
            return String.valueOf(result);
        }

        @Override
        public Integer getTaskType() {
            // No task type is set for this stub.
            return null;
        }

    }
    /**
     * Same shape as CreatorTestA over Short and Long: non-null passes, the body is always 2L and
     * the key code "2".
     */
    public static class CreatorTestB implements ITaskCreator<Short,Long> {

        @Override
        public boolean validate(Short param) {
            if(null != param){
                return true;
            }
            return false;
        }

        @Override
        public Long preProcess(Short param) {
            return 2L;
        }

        @Override
        public String getKeyCode(Short param, Long result) {
            return String.valueOf(result);
        }

        @Override
        public Integer getTaskType() {
            return null;
        }

    }
}
