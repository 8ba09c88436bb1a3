/*
 * Single-method callback that hands one value of type T to its implementer.
 */
package com.gv.utils;

/*
* 回调接口，接收一个值
* */
public interface HandlerCallback<T> {
    void run(T message);
}
