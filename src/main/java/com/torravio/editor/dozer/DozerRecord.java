/*
 * Presents a Record as a Map from field name to plain value for the Dozer mapper. Reads convert
 * each Field through the mapper, in get, values, entrySet and containsValue; writes convert the
 * value into a Field, updating the existing one or adding a new Field named by the key. A null or
 * JSON null value is first replaced by a DozerNull marker, and remove returns the raw Field value
 * without conversion.
 */
package com.torravio.editor.dozer;

import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import net.sf.dozer.util.mapping.DozerBeanMapperSingletonWrapper;
import net.sf.dozer.util.mapping.MapperIF;
import net.sf.json.JSONObject;

@SuppressWarnings("all")
public class DozerRecord implements Map<String, Object> {
    private final Record record;

    private final MapperIF mapper;

    public DozerRecord(Record record) {
        this.record = record;
        this.mapper = DozerBeanMapperSingletonWrapper.getInstance();
    }

    public Record getRecord() {
        return this.record;
    }

    @Override
    public void clear() {
        this.record.clear();
    }

    @Override
    public boolean containsKey(Object key) {
        return this.record.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        for (Object valor : values()) {
            // A field whose converted value is null throws here.
            if (valor.equals(value)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Set<Map.Entry<String, Object>> entrySet() {
        // Builds a snapshot: each entry holds the value converted when the set was made, while
        // setValue writes through put to the record.
        Set<Map.Entry<String, Object>> entries = new HashSet<Map.Entry<String, Object>>();
        for(String key:keySet()) {
            final Object valor=get(key);
            entries.add(new Entry<String, Object>() {
                public String getKey() {
                    return key;
                }
                public Object getValue() {
                    return valor;
                }
                public Object setValue(Object value) {
                    return put(key,value);
                }
            });
        }
        return entries;
    }

    @Override
    public Object get(Object key) {
        // The result depends on how the mapper's configuration converts a Field to a plain object.
        return this.mapper.map(this.record.get(key), Object.class);
    }

    @Override
    public boolean isEmpty() {
        return this.record.isEmpty();
    }

    @Override
    public Set<String> keySet() {
        return this.record.keySet();
    }

    @Override
    public Object put(String key, Object value) {
        Field field = null;
        Object anterior = null;
        // A DozerNull marker gives the mapper an object to convert, so the field's value can be
        // set to null rather than left as it was.
        if (value == null
                || (value instanceof JSONObject && ((JSONObject) value)
                        .isNullObject())) {
            value = new DozerNull();
        }
        if (this.record.containsKey(key)) {
            field = this.record.get(key);
            // The previous value is read before mapping over the field, so the return reflects the
            // old content; for a new key it stays null.
            anterior = get(key);
            this.mapper.map(value, field);
        } else {
            field = (Field) this.mapper.map(value, Field.class);
            // The Field built by the mapper is renamed to the key so name and map key agree.
            field.setName(key);
            this.record.put(key, field);
        }
        return anterior;
    }

    @Override
    public void putAll(Map<? extends String, ? extends Object> m) {
        for (String key : m.keySet()) {
            put(key, m.get(key));
        }
    }

    @Override
    public Object remove(Object key) {
        // Unlike get, the raw Field value is returned without conversion.
        return this.record.remove(key).getValue();
    }

    @Override
    public int size() {
        return this.record.size();
    }

    @Override
    public Collection<Object> values() {
        Collection<Object> objetos = new LinkedList<Object>();
        for (Field f : this.record.values()) {
            objetos.add(this.mapper.map(f, Object.class));
        }
        return objetos;
    }
}
