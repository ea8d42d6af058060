/*
 * Adapts a whole Detail to the map view of one record, the first row "_record0" of a chosen table,
 * while keeping the Detail reachable through getDetail. Without a table name the base is
 * TFORMATOCOMPORTAMIENTO, falling back to TFORMATOLISTAVALORES; with one, a missing table yields a
 * null record.
 */
package com.torravio.editor.dozer;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;

@SuppressWarnings("all")
public class DozerDetail extends DozerRecord {

    private final Detail detail;

    public static Record getBaseRecord(Detail detail) {
        Table t=detail.findTableByName("TFORMATOCOMPORTAMIENTO");
        if(t==null) {
            t=detail.findTableByName("TFORMATOLISTAVALORES");
        }
        return t.get("_record0");
    }

    public static Record getBaseRecord(Detail detail,String tabla) {
        Table t=detail.findTableByName(tabla);
        return t==null?null:t.get("_record0");
    }
    public DozerDetail(Detail detail) {
        super(getBaseRecord(detail));
        this.detail = detail;
    }

    public DozerDetail(Detail detail,String tabla) {
        super(getBaseRecord(detail,tabla));
        this.detail = detail;
    }

    public Detail getDetail() {
        return detail;
    }
}
