package com.torravio.dto.management;

/**
 * Stand-in for the maker's query criterion (the real library can't be had): a field name, the
 * value it is compared with and the condition.
 */
public class Criterion {
    private final String name;

    private final Object value;

    private String condition;

    public Criterion(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }
}
