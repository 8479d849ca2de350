package com.zm.basejava;

/**
 * DataBinding 用的
 */
public class BR {

    /**
     * 通配符
     */

    public static final int _all = 0;
}
