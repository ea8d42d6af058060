/*
 * Converts between a Field and a plain value: reading returns the Field's value, as a Boolean for
 * field names listed as keys of the "camposBoolean" bundle, and writing stores Booleans as "1" or
 * "0", a DozerNull marker as null and anything else as is.
 */
package com.torravio.editor.dozer;

import com.torravio.dto.management.Field;

import java.util.Collection;
import java.util.Collections;
import java.util.ResourceBundle;

import net.sf.dozer.util.mapping.converters.CustomConverter;

@SuppressWarnings("all")
public class FieldConverter implements CustomConverter {

    private Collection<String> camposBoolean;

    public FieldConverter() {
        try {
            this.camposBoolean=Collections.list(
                    ResourceBundle.getBundle("camposBoolean").getKeys());
        } catch (Exception e) {
            throw new Error(e);
        }
    }
    @Override
    public Object convert(Object destination, Object source, Class destClass,
            Class sourceClass) {
        if(source instanceof Field) {
            Field field=(Field) source;
            if(this.camposBoolean.contains(field.getName())) {
                // Only "1" is true; "0", any other text or null gives false.
                return field.getValue()!=null && field.getValue().equals("1");
            }
            return field.getValue();
        }
        if(destination==null) {
            // A new Field gets a random name, which callers must replace.
            destination=new Field(String.valueOf(Math.random()));
        }
        if(source instanceof Boolean) {
            ((Field) destination).setValue(((Boolean)source)?"1":"0");
        } else if(source instanceof DozerNull) {
            ((Field)destination).setValue(null);
        } else {
            ((Field)destination).setValue(source);
        }
        return destination;
    }
}
