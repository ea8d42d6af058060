package com.torravio.common.properties;

import java.util.ResourceBundle;

/**
 * Stand-in for the maker's settings reader (the real library can't be had): reads the named
 * properties bundle from the classpath.
 */
public class PropertiesHandler {
    private final ResourceBundle bundle;

    public PropertiesHandler(String name) {
        this.bundle = ResourceBundle.getBundle(name);
    }

    public String getStringValue(String key) {
        return bundle.getString(key);
    }

    public int getIntValue(String key) {
        return Integer.parseInt(bundle.getString(key).trim());
    }
}
