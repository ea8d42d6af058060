/*
 * Presents a JSON form as a Map so the mapper can read and write it by key. Every operation passes
 * straight to the wrapped JSONObject, so writes through this view change the object the caller
 * passed in, and getFormulario returns that same object.
 */
package com.torravio.editor.dozer;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONObject;

public class DozerJson implements Map<String, Object> {

    private final JSONObject formulario;

    /**
     * The wrapper keeps no state of its own, so several views of one JSONObject see each other's
     * changes.
     */
    public DozerJson(JSONObject formulario) {
        this.formulario = formulario;
    }

    public JSONObject getFormulario() {
        return formulario;
    }

    @Override
    public void clear() {
        this.formulario.clear();
    }

    @Override
    public boolean containsKey(Object key) {
        return this.formulario.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return this.formulario.containsValue(value);
    }

    @Override
    public Set<Map.Entry<String, Object>> entrySet() {
        // Entry, key and value views are those of the JSONObject itself.
        return this.formulario.entrySet();
    }

    @Override
    public boolean equals(Object o) {
        return this.formulario.equals(o);
    }

    @Override
    public Object get(Object key) {
        return this.formulario.get(key);
    }

    @Override
    public int hashCode() {
        return this.formulario.hashCode();
    }

    @Override
    public boolean isEmpty() {
        return this.formulario.isEmpty();
    }

    @Override
    public Set<String> keySet() {
        return this.formulario.keySet();
    }

    @Override
    public Object put(String key, Object value) {
        return this.formulario.put(key, value);
    }

    @Override
    public void putAll(Map<? extends String, ? extends Object> m) {
        this.formulario.putAll(m);
    }

    @Override
    public Object remove(Object key) {
        return this.formulario.remove(key);
    }

    @Override
    public int size() {
        return this.formulario.size();
    }

    @Override
    public Collection<Object> values() {
        return this.formulario.values();
    }
}
