package com.callaren.sdk.model;

/**
 * Model层的抽象：Present 只通过这两个方法启动或取消一个网络任务.
 */
public interface MrBaseModel {

    /**
     * 启动任务，必须在 UI 线程调用
     */
    void executeTask();

    /**
     * 取消任务
     *
     * @return true 表示正在进行的任务被取消，之后不会再有结果回调
     */
    boolean cancelTask();
}
