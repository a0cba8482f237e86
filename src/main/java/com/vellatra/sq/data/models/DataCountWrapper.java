package com.vellatra.sq.data.models;

/**
 * A page of items with the total count.
 */
public class DataCountWrapper<T> {
    private T list;
    private int count;

    public T getList() {
        return list;
    }
}
