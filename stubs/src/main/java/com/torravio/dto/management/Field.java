package com.torravio.dto.management;

/**
 * Stand-in for the maker's message field (the real library can't be had): a named value that
 * remembers the Java class name of the last non-null value it was given, and whether it is
 * required.
 */
public class Field {
    private String name;

    private Object value;

    private String datatype;

    private boolean required;

    public Field(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
        if (value != null) {
            this.datatype = value.getClass().getName();
        }
    }

    public String getDatatype() {
        return datatype;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }
}
