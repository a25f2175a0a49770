/*
 * Empty serializable base that other bean classes can extend.
 */
package com.lanrezo.barapp.circle.bean;

import java.io.Serializable;

/**
 * 基础实体类Bean，实现Serializable序列化接口
 */
public class BaseBean implements Serializable {

    private static final long serialVersionUID = 1L;

}
