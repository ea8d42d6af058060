package com.torravio.uci.client;

import com.torravio.common.helper.XMLParser;
import com.torravio.dto.GeneralResponse;
import com.torravio.dto.management.Criterion;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the client of the maker's core transaction server (the server can't be had). It
 * keeps its tables in memory for the life of the JVM, loaded once from the seed core-seed.xml,
 * and answers a CON message with the stored rows that match each table's criteria, and a MAN
 * message by putting its records in place of the stored rows of the same transaction.
 */
public class UCIClient {
    private static final String[] CLAVES = { "CSUBSISTEMA", "CTRANSACCION",
            "VERSIONTRANSACCION" };

    private static final Detail ALMACEN = cargarSemilla();

    private static Detail cargarSemilla() {
        try (InputStream in = UCIClient.class.getClassLoader().getResourceAsStream(
                "core-seed.xml")) {
            return new Detail(new XMLParser(new String(in.readAllBytes(),
                    StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public static synchronized Detail send(Detail detail) {
        if ("CON".equals(detail.getType())) {
            consultar(detail);
        } else if ("MAN".equals(detail.getType())) {
            mantener(detail);
        } else {
            detail.setResponse(new GeneralResponse("2",
                    "Tipo de mensaje no atendido: " + detail.getType(), null, null));
        }
        return detail;
    }

    /**
     * Each table gets, in place of its records, the stored rows whose values equal, as text, those
     * of all its criteria (only the condition "=" is served).
     */
    private static void consultar(Detail detail) {
        boolean encontrado = false;
        for (Table table : detail.getTables()) {
            table.clearRecords();
            Table guardada = ALMACEN.findTableByName(table.getName());
            if (guardada == null) {
                continue;
            }
            filas: for (Record fila : guardada.getRecords()) {
                for (Criterion criterio : table.getCriteria()) {
                    if (!String.valueOf(criterio.getValue()).equals(
                            String.valueOf(fila.getValue(criterio.getName())))) {
                        continue filas;
                    }
                }
                table.addRecord(copiar(fila));
                encontrado = true;
            }
        }
        detail.setResponse(encontrado ? new GeneralResponse("0", null, null, null)
                : new GeneralResponse("1", "No se encontraron registros", null, null));
    }

    /**
     * For each table that holds records, the stored rows of the same subsystem, transaction and
     * version give way to those records, stamped with the header's company.
     */
    private static void mantener(Detail detail) {
        for (Table table : detail.getTables()) {
            if (table.isEmpty()) {
                continue;
            }
            Table guardada = ALMACEN.findTableByName(table.getName());
            if (guardada == null) {
                guardada = new Table(table.getName());
                ALMACEN.getTables().add(guardada);
            }
            List<Record> filas = new ArrayList<Record>(guardada.getRecords());
            guardada.clearRecords();
            for (Record fila : filas) {
                if (!mismaTransaccion(fila, table)) {
                    guardada.addRecord(fila);
                }
            }
            for (Record record : table.getRecords()) {
                Record fila = copiar(record);
                fila.setValue("CPERSONA_COMPANIA", detail.getCompany());
                guardada.addRecord(fila);
            }
        }
        detail.setResponse(new GeneralResponse("0", null, null, null));
    }

    private static boolean mismaTransaccion(Record fila, Table table) {
        registros: for (Record record : table.getRecords()) {
            for (String clave : CLAVES) {
                if (!String.valueOf(fila.getValue(clave)).equals(
                        String.valueOf(record.getValue(clave)))) {
                    continue registros;
                }
            }
            return true;
        }
        return false;
    }

    private static Record copiar(Record record) {
        Record copia = new Record();
        for (Field field : record.getFields()) {
            copia.setValue(field.getName(), field.getValue());
        }
        return copia;
    }
}
