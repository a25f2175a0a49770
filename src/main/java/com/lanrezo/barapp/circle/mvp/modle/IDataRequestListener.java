package com.lanrezo.barapp.circle.mvp.modle;

/**
 * 数据请求回调监听接口
 */
public interface IDataRequestListener {
    /**
     * 成功返回数据集合
     * @param data
     */
    void loadSuccess(Object data);
}
