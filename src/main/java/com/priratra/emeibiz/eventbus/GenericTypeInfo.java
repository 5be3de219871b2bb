/*
 * Pairs a reflective Type with an integer subtype ID, where -1 is the default when no ID is given;
 * MerchantRepository hands one of these to each ResponseHandler it creates.
 */
package com.priratra.emeibiz.eventbus;

import java.lang.reflect.Type;

/**
 * 泛类型信息
 */
public class GenericTypeInfo {

    /**
     * 主类型
     */
    public Type mainType = null;

    /**
     * 子类型ID
     */
    public int subType = -1;

    /**
     * 构造函数
     */
    public GenericTypeInfo() {
    }

    /**
     * 构造函数
     *
     * @param mainType 主类型
     */
    public GenericTypeInfo(Type mainType) {
        this.mainType = mainType;
    }

    /**
     * 构造函数
     *
     * @param mainType 主类型
     * @param subType  子类型ID
     */
    public GenericTypeInfo(Type mainType, int subType) {
        this.mainType = mainType;
        this.subType = subType;
    }

    @Override
    public String toString() {
        // For example, mainType String.class with subType 2 prints "{ mainType: class
        // java.lang.String, subType: 2 }".
        return "{"
                + " mainType: " + mainType
                + ", subType: " + subType
                + " }";
    }

}
