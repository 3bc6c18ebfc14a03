/*
 * An immutable holder for one tab's display name, set once in the constructor.
 */
package com.dralero.ctsm.bean.quick;

/**
 * 列表页的一个标签
 */
public class ExceptionTabItem {
    private String name;

    public ExceptionTabItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
