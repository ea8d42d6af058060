/*
 * Converts in both directions between a Detail whose TFORMATO tables describe a form and a JSON
 * form with nested arrays: campos and bloques at the top, etiquetas under each field, criterios
 * and campos under each block. convert picks the direction from the source type and builds a fresh
 * private instance holding both sides, so per-conversion state lasts one call. Toward JSON, the
 * base record is mapped onto the form and each array is filled from its table with the rows whose
 * CAMPO or BLOQUE match the parent. Toward Detail, each table is emptied once and rebuilt from the
 * arrays, with parent keys and transaction identifiers stamped on the new records.
 */
package com.torravio.editor.dozer;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.editor.Util;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import net.sf.dozer.util.mapping.MappingException;
import net.sf.dozer.util.mapping.converters.CustomConverter;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

@SuppressWarnings("all")
public class DetailConverter implements CustomConverter {
    /**
     * Transaction identifiers set at the start of each conversion; toward Detail they are stamped
     * on every rebuilt TFORMATO record.
     */
    private String subsistema;

    private String transaccion;

    private String version;

    /**
     * Form title read from the title record; it is only printed.
     */
    private String formaTitulo;

    private DozerJson json;

    /**
     * Map view of the Detail's base record, the source or target of the top-level form mapping.
     */
    private DozerDetail detail;

    /**
     * Map view of the first TSUBSISTEMATRANSACCIONES record, from which identifiers and title are
     * read toward JSON.
     */
    private DozerDetail detailTitulo;

    /**
     * Tables already emptied in this conversion; since several blocks add to one table, clearing
     * only on first use lets rows accumulate, e.g. block A adding 2 criteria and block B adding 3
     * leaves 5 rows, not 3.
     */
    private final Set<String> tablasLimpias = new HashSet<String>();

    /**
     * Only used to call convert, which works on a new instance from the private constructor.
     */
    public DetailConverter() {
    }

    private DetailConverter(Detail detail, JSONObject json) {
        this.json = new DozerJson(json);
        this.detail = new DozerDetail(detail);
        this.detailTitulo = new DozerDetail(detail,"TSUBSISTEMATRANSACCIONES");
    }

    @Override
    public Object convert(Object destination, Object source, Class destClass,
            Class sourceClass) {
        // The destination is the existing object of the opposite type that gets filled.
        if (source == null) {
            return null;
        } else if (source instanceof Detail) {
            return new DetailConverter((Detail) source, (JSONObject) destination)
                    .convertToFormulario();
        } else if (source instanceof JSONObject) {
            return new DetailConverter((Detail) destination,
                    (JSONObject) source).convertToDetail();
        } else {
            String msg = "Conversor DozerDetailConverter usado incorrectamente."
                    + "Los argumentos utilizados fueron: {0} and {1}";
            throw new MappingException(MessageFormat.format(msg, source,
                    destination));
        }
    }

    // PASAR A JSON

    private JSONObject convertToFormulario() {
        this.subsistema = (String) this.detailTitulo.get("CSUBSISTEMA");
        this.transaccion = (String) this.detailTitulo.get("CTRANSACCION");
        this.version = (String) this.detailTitulo.get("VERSIONTRANSACCION");
        this.formaTitulo = (String) this.detailTitulo.get("DESCRIPCION");
        System.out.println("* * * * * * * * SUBSISTEMA: "+this.subsistema);
        System.out.println("* * * * * * * *TRANSACCION: "+this.transaccion);
        System.out.println("* * * * * * * * * *VERSION: "+this.version);
        System.out.println("* * * * * * * FORMA TITULO: "+this.formaTitulo);
        Util.MAPPER.map(this.detail, this.json);
        this.addJSON(this.json.getFormulario(), "campos", "TFORMATOCAMPOS");
        for (JSONObject campo : Util.jsonCollection(this.json.getFormulario(),
                "campos")) {
            // Each top-level field gets only the label rows whose CAMPO equals its "campo" value.
            Filtro filtroCampo = new Filtro("CAMPO", campo.getString("campo"));
            this.addJSON(campo, "etiquetas", "TFORMATOCAMPOSETIQUETA",
                    "TFORMATOCAMPOSETIQUETA", filtroCampo);
        }
        this.addJSON(this.json.getFormulario(), "bloques", "TFORMATOBLOQUE");
        for (JSONObject bloque : Util.jsonCollection(this.json.getFormulario(),
                "bloques")) {
            Filtro filtroBloque = new Filtro("BLOQUE",
                    bloque.getString("bloque"));
            this.addJSON(bloque, "criterios", "TFORMATOBLOQUECRITERIO",
                    "TFORMATOBLOQUECRITERIO", filtroBloque);
            // Block fields come from their own table but use the TFORMATOCAMPOS mapping, so they
            // take the same JSON shape as top-level fields.
            this.addJSON(bloque, "campos", "TFORMATOBLOQUECAMPOS",
                    "TFORMATOCAMPOS", filtroBloque);
            for (JSONObject campoBloque : Util.jsonCollection(bloque, "campos")) {
                Filtro filtroCampo = new Filtro("CAMPO",
                        campoBloque.getString("campo"));
                // Block-field labels must match both the block and the field.
                this.addJSON(campoBloque, "etiquetas",
                        "TFORMATOBLOQUECAMPOSETIQUETA", "TFORMATOCAMPOSETIQUETA",
                        filtroBloque, filtroCampo);
            }
        }
        return this.json.getFormulario();
    }

    private void addJSON(JSONObject json, String atributo, String nombreTabla,
            Filtro... filtros) {
        this.addJSON(json, atributo, nombreTabla, nombreTabla, filtros);
    }

    /**
     * Merges matching rows by position: the nth row passing every filter is mapped onto the nth
     * object, and an object is appended only when the array is too short. An array of one object
     * and three matching rows ends with that object overwritten and two added; objects beyond the
     * matches keep their content. The mapping id is mapId plus "_RECORD".
     */
    private void addJSON(JSONObject json, String atributo, String nombreTabla,
            String mapId, Filtro... filtros) {
        Table tabla = this.detail.getDetail().findTableByName(nombreTabla);
        // Creating an empty array first lets getJSONArray succeed when the form lacks the
        // attribute.
        if (!json.containsKey(atributo)) {
            json.element(atributo, new JSONArray());
        }
        JSONArray objetos = json.getJSONArray(atributo);
        int posicion = 0;
        // A row is skipped as soon as one filter rejects it; posicion counts only accepted rows.
        registros: for (Record record : tabla.getRecords()) {
            for (Filtro filtro : filtros) {
                if (filtro.filtrar(record)) {
                    continue registros;
                }
            }
            if (objetos.size() <= posicion) {
                objetos.add(new JSONObject());
            }
            Util.MAPPER.map(new DozerRecord(record), objetos
                    .get(posicion), mapId + "_RECORD");
            posicion++;
        }
    }

    // PASAR A DETAIL

    private Detail convertToDetail() {
        // These must be present at the top of the form and are read first because addRecords
        // stamps them on each record.
        this.subsistema = json.get("subsistema").toString();
        this.transaccion = json.get("transaccion").toString();
        this.version = json.get("version").toString();
        Util.MAPPER.map(this.json, this.detail);
        // Child objects carry no parent key, so the records returned for each parent get CAMPO and
        // BLOQUE from the enclosing field and block.
        this.addRecords(this.json.getFormulario(), "campos", "TFORMATOCAMPOS");
        for (JSONObject campo : Util.jsonCollection(
                this.json.getFormulario(), "campos")) {
            for (Record etiqueta : this.addRecords(campo, "etiquetas",
                    "TFORMATOCAMPOSETIQUETA")) {
                etiqueta.setValue("CAMPO", campo.getString("campo"));
            }
        }
        this.addRecords(this.json.getFormulario(), "bloques", "TFORMATOBLOQUE");
        for (JSONObject bloque : Util.jsonCollection(this.json
                .getFormulario(), "bloques")) {
            for (Record criterio : this.addRecords(bloque, "criterios",
                    "TFORMATOBLOQUECRITERIO")) {
                criterio.setValue("BLOQUE", bloque.getString("bloque"));
            }
            for (Record campo : this.addRecords(bloque, "campos",
                    "TFORMATOBLOQUECAMPOS", "TFORMATOCAMPOS")) {
                campo.setValue("BLOQUE", bloque.getString("bloque"));
            }
            for (JSONObject campo : Util.jsonCollection(bloque, "campos")) {
                for (Record etiqueta : this.addRecords(campo, "etiquetas",
                        "TFORMATOBLOQUECAMPOSETIQUETA",
                        "TFORMATOCAMPOSETIQUETA")) {
                    etiqueta.setValue("CAMPO", campo.getString("campo"));
                    etiqueta.setValue("BLOQUE", bloque.getString("bloque"));
                }
            }
        }
        return this.detail.getDetail();
    }

    private Collection<Record> addRecords(JSONObject json, String atributo,
            String nombreTabla) {
        return addRecords(json, atributo, nombreTabla, nombreTabla);
    }

    /**
     * Adds to the table records built from the JSON array, after clearing the table the first time
     * this conversion touches it, and returns only the records added; the attribute must exist.
     */
    private Collection<Record> addRecords(JSONObject json, String atributo,
            String nombreTabla, String mapId) {
        Table tabla = this.detail.getDetail().findTableByName(nombreTabla);
        if (this.tablasLimpias.add(nombreTabla)) {
            tabla.clearRecords();
        }
        Collection<Record> agregados = new ArrayList<Record>();
        for (JSONObject objeto : Util.jsonCollection(json, atributo)) {
            DozerRecord record = new DozerRecord(new Record());
            Util.MAPPER.map(objeto, record, mapId + "_RECORD");
            // TFORMATO tables get the transaction identifiers, and label tables, whose names end
            // in ETIQUETA, also get the Detail's language as CIDIOMA.
            if (nombreTabla.startsWith("TFORMATO")) {
                record.put("CSUBSISTEMA", this.subsistema);
                record.put("CTRANSACCION", this.transaccion);
                record.put("VERSIONTRANSACCION", this.version);
                if (nombreTabla.endsWith("ETIQUETA")) {
                    record.put("CIDIOMA", this.detail.getDetail().getLanguage());
                }
            }
            tabla.addRecord(record.getRecord());
            agregados.add(record.getRecord());
        }
        return agregados;
    }

    /**
     * Rejects rows whose value in one column differs from a given value; filtrar returns true to
     * reject.
     */
    private class Filtro {

        private final String campo;

        private final String valor;

        public Filtro(String campo, String valor) {
            this.campo = campo;
            this.valor = valor;
        }

        public boolean filtrar(Record record) {
            // The row needs a non-null value in the column, since equals is called on it.
            return !record.getValue(this.campo).equals(this.valor);
        }
    }
}
