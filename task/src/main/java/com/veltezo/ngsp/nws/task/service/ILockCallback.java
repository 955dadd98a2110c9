package com.veltezo.ngsp.nws.task.service;

/**
 * ILockCallback
 * 
 * @param <T>::返回结果类型
 */
public interface ILockCallback<T> {

	/**
	 * Work whose result, of type T, is handed back to the caller.
	 */
	public T call();

}
