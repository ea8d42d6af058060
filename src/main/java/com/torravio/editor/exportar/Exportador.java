/*
 * Turns a Detail into a stream of text statements. exportar reads the company and four key values
 * from the base record into the shared fields. It then asks the subclass for the statements of
 * each table and writes them in table order.
 */
package com.torravio.editor.exportar;

import com.torravio.common.exception.TorravioException;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.editor.dozer.DozerDetail;

import java.io.PrintWriter;
import java.util.Collection;

public abstract class Exportador {

	/**
	 * exportar sets these on every call, before generarSentencias runs. String.valueOf turns a
	 * null value into the text null.
	 */
	protected String compania, subsistema, transaccion, version, listavalor;

	public void exportar(PrintWriter pw, Detail detail)
			throws TorravioException {
		Record record = DozerDetail.getBaseRecord(detail);
		this.compania = String.valueOf(detail.getCompany());
		this.subsistema = String.valueOf(record.getValue("CSUBSISTEMA"));
		this.transaccion = String.valueOf(record.getValue("CTRANSACCION"));
		this.version = String.valueOf(record.getValue("VERSIONTRANSACCION"));
		this.listavalor = String.valueOf(record.getValue("LISTAVALOR"));

		for (Table table : detail.getTables())
			for (String sentencia : generarSentencias(table))
				pw.write(sentencia);

	}

	/**
	 * Returns the statements for one table, which are written in iteration order.
	 */
	protected abstract Collection<String> generarSentencias(Table table)
			throws TorravioException;

}
