package com.torravio.dto.management;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Stand-in for the maker's message table (the real library can't be had): its records under the
 * keys "_record0", "_record1"… in order, and the criteria of a query.
 */
public class Table extends LinkedHashMap<String, Record> {
    private static final long serialVersionUID = 1L;

    private final String name;

    private final List<Criterion> criteria = new ArrayList<Criterion>();

    public Table(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Collection<Record> getRecords() {
        return values();
    }

    public void addRecord(Record record) {
        put("_record" + size(), record);
    }

    public void clearRecords() {
        clear();
    }

    /**
     * Drops the records whose fields are all null or blank; the others keep their order.
     */
    public void clearEmptyRecords() {
        List<Record> records = new ArrayList<Record>(values());
        clear();
        for (Record record : records) {
            for (Field field : record.getFields()) {
                if (field.getValue() != null
                        && field.getValue().toString().trim().length() > 0) {
                    addRecord(record);
                    break;
                }
            }
        }
    }

    public void addCriterion(Criterion criterion) {
        criteria.add(criterion);
    }

    public List<Criterion> getCriteria() {
        return criteria;
    }
}
