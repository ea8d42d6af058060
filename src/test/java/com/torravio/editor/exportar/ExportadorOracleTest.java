/*
 * Checks that ExportadorOracle, given a Detail with one TFORMATOLISTAVALORES record, starts its
 * script with an UPDATE setting FHASTA and filtered by that record's LISTAVALOR.
 */
package com.torravio.editor.exportar;

import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

import com.torravio.common.helper.XMLParser;
import com.torravio.dto.management.Detail;

public class ExportadorOracleTest {

	@Test
	public void laListaDeValoresFiltraPorSuNombre() throws Exception {
		Detail detail = new Detail(new XMLParser("<detail><table name=\"TFORMATOLISTAVALORES\">"
				+ "<record><field name=\"LISTAVALOR\">MONEDAS</field></record></table></detail>"));
		// The script is written into memory so its start can be matched, and the whole text is
		// shown if the check fails.
		StringWriter guion = new StringWriter();
		new ExportadorOracle().exportar(new PrintWriter(guion), detail);
		assertTrue(guion.toString(), guion.toString().startsWith(
				"UPDATE TFORMATOLISTAVALORES SET FHASTA=fncsysdate() WHERE LISTAVALOR='MONEDAS'"));
	}
}
