/*
 * An immutable pair of an id and the name shown for it in a selection list.
 */
package com.ixvafen.hnwj.model;

/**
 * 选择列表的一项：id 和显示的名字
 */
public class StringModel {
    private String id;
    private String name;

    public StringModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
