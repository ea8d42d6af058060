package com.torravio.dto.management;

import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * Stand-in for the maker's message record (the real library can't be had): its fields by name,
 * in the order they were put.
 */
public class Record extends LinkedHashMap<String, Field> {
    private static final long serialVersionUID = 1L;

    public Collection<Field> getFields() {
        return values();
    }

    public Object getValue(String name) {
        Field field = get(name);
        return field == null ? null : field.getValue();
    }

    public void setValue(String name, Object value) {
        if (!containsKey(name)) {
            put(name, new Field(name));
        }
        get(name).setValue(value);
    }
}
