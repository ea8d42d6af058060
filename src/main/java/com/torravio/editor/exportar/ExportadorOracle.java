/*
 * Builds Oracle-style SQL text for each table. First comes an UPDATE that closes the current rows
 * by setting FHASTA. Then comes one INSERT per record that opens new rows with FDESDE and FHASTA
 * taken from database functions. The key values come from the fields the base class fills before
 * calling generarSentencias.
 */
package com.torravio.editor.exportar;

import com.torravio.common.exception.TorravioException;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.editor.Util;

import java.util.ArrayList;
import java.util.Collection;

public class ExportadorOracle extends Exportador {
	@Override
	protected Collection<String> generarSentencias(Table table) throws TorravioException {
		Collection<String> sentencias = new ArrayList<String>();

		table.clearEmptyRecords();

		String update;
		// TFORMATOLISTAVALORES rows are matched by LISTAVALOR and company. Every other table is
		// matched by subsystem, transaction and version. Text keys are quoted and the company is
		// not.
		if (table.getName().equalsIgnoreCase("TFORMATOLISTAVALORES"))
			update = String.format("UPDATE %s SET FHASTA=fncsysdate() WHERE LISTAVALOR='%s' AND CPERSONA_COMPANIA=%s AND FHASTA=fncfhasta();\n", table.getName(), listavalor, compania);
		else
			update = String.format("UPDATE %s SET FHASTA=fncsysdate() WHERE CSUBSISTEMA='%s' AND CTRANSACCION='%s' AND VERSIONTRANSACCION='%s' AND CPERSONA_COMPANIA=%s AND FHASTA=fncfhasta();\n", table.getName(), subsistema, transaccion, version, compania);
		sentencias.add(update);	

		for (Record record : table.getRecords()) {
			Collection<String> fieldNames = new ArrayList<String>();
			Collection<String> fieldValues = new ArrayList<String>();

			for (Field field : record.getFields()) {
				
                // A value whose text is exactly {} is set to null, so it is then omitted or
                // rejected like any empty field.
                if (field.getValue() != null
                        && field.getValue().toString().compareTo("{}")==0) {
                	System.out.println(">>>>>>>>>>>>>>>>antes "+field.getValue());
                    field.setValue(null);
                	System.out.println(">>>>>>>>>>>>>>>>despues "+field.getValue());
                }
				
				String value = String.valueOf(field.getValue());
				// A null or blank value leaves the column out of the INSERT. A required field
				// instead aborts the whole export with TorravioException.
				if (field.getValue()==null||value.trim().equals("")) {
					if (field.isRequired())
						throw new TorravioException("XXX",
								"El Valor del campo not null {0} es Nulo" , new Object[]{field.getName()});
				} else {
					// Only the datatype java.lang.String is quoted; any other value is written as
					// its plain text.
					if ("java.lang.String".equals(field.getDatatype()))
						value = "'" + escapeCharacters(value) + "'";

					fieldNames.add(field.getName());
					fieldValues.add(value);
				}

			}
			// The company and both validity dates are added to every row after the record's own
			// fields.
			fieldNames.add("CPERSONA_COMPANIA");
			fieldValues.add(compania);
			
			fieldNames.add("FDESDE");
			fieldValues.add("fncsysdate()");

			fieldNames.add("FHASTA");
			fieldValues.add("fncfhasta()");

			String insert = String.format("INSERT INTO %s (%s) VALUES (%s);\n",
					table.getName(), Util.join(fieldNames, ","), Util
							.join(fieldValues, ","));

			sentencias.add(insert);
		}

		return sentencias;
	}

	/**
	 * Doubles each single quote, so it's becomes it''s.
	 */
	private String escapeCharacters(String value) {
		return value.replaceAll("'", "''");
	}
}
