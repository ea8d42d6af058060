package com.torravio.editor.dozer;

/**
 * Marks an explicit null in a Field put, so FieldConverter sets the field value to null instead of
 * treating it as false.
 */
public class DozerNull {
    /*
     * Object para identificar el caso en que el campo con el método
     * DefaultConverter mapea a Boolean, pero originalmente no tenia valor
     * (null), por lo que el conversor deberia producir null pero detail llena
     * el campo con false
     */
}
