/*
 * Starts the web app from src/main/webapp in an embedded Jetty once for the class and checks each
 * servlet over HTTP: the version text, the Dojo redirect and files, loading a form from the seeded
 * data, saving and reloading one, and exporting one as an SQL script. Every test shares the one
 * server and its base URL. iniciar sets them before any test runs, and detener stops the server
 * after all tests. Each request goes through pedir, which keeps the status, the Location header
 * and the body.
 */
package com.torravio.editor.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Calls each servlet over HTTP, in the web app as web.xml joins it, started in an embedded Jetty
 * on a free port under the context path /editor.
 */
public class ServletsTest {
	/**
	 * Class name of the Oracle exporter, sent as the class parameter of /exportar.
	 */
	private static final String ORACLE = "com.torravio.editor.exportar.ExportadorOracle";

	private static Server servidor;

	private static String base;

	@BeforeClass
	public static void iniciar() throws Exception {
		// Port 0 lets Jetty bind any free port. The port it really took is read back from the
		// first connector after start.
		servidor = new Server(0);
		servidor.setHandler(new WebAppContext("src/main/webapp", "/editor"));
		servidor.start();
		base = "http://localhost:"
				+ ((ServerConnector) servidor.getConnectors()[0]).getLocalPort() + "/editor";
	}

	@AfterClass
	public static void detener() throws Exception {
		servidor.stop();
	}

	@Test
	public void version() throws Exception {
		// The body must equal the project.version system property of the test JVM. If that
		// property is unset, the expected value is null and the test fails, since the body is
		// never null.
		assertEquals(System.getProperty("project.version"), pedir("/version", null).cuerpo);
	}

	@Test
	public void dojo() throws Exception {
		Respuesta original = pedir("/javascript/dojo/dojo/dojo-fit.js", null);
		// Redirects are not followed (see pedir), so the 302 and its Location are seen exactly as
		// sent.
		assertEquals(302, original.estado);
		assertEquals(base + "/javascript/dojo/dojo/dojo-fit-comprimido.js", original.ubicacion);
		Respuesta capa = pedir("/javascript/dojo/dojo/dojo-fit-comprimido.js", null);
		assertEquals(200, capa.estado);
		// The compressed layer must be served exactly as the file on disk, read as UTF-8.
		assertEquals(new String(Files.readAllBytes(Paths.get(
				"src/main/webapp/javascript/dojo/dojo/dojo-fit-comprimido.js")),
				StandardCharsets.UTF_8), capa.cuerpo);
		// A WEB-INF segment below /javascript must also give 404.
		assertEquals(404, pedir("/javascript/WEB-INF/web.xml", null).estado);
	}

	@Test
	public void cargarDaElFormularioSembrado() throws Exception {
		// Transaction 0001 of subsystem 01 comes from the seed data: two fields, and a second
		// block named CONTACTO with one criterion and one field.
		JSONObject formulario = JSONObject.fromObject(pedir("/cargar?sub=01&tran=0001", null).cuerpo);
		JSONArray campos = formulario.getJSONArray("campos");
		assertEquals(2, campos.size());
		assertEquals("Nombre del cliente", campos.getJSONObject(0).getJSONArray("etiquetas")
				.getJSONObject(0).getString("etiqueta"));
		JSONObject bloque = formulario.getJSONArray("bloques").getJSONObject(1);
		assertEquals("CONTACTO", bloque.getString("bloque"));
		assertEquals("ESTADO", bloque.getJSONArray("criterios").getJSONObject(0).getString("campo"));
		JSONObject campoBloque = bloque.getJSONArray("campos").getJSONObject(0);
		assertEquals("TELEFONO", campoBloque.getString("campo"));
		assertEquals("Teléfono", campoBloque.getJSONArray("etiquetas").getJSONObject(0)
				.getString("etiqueta"));
	}

	@Test
	public void cargarUnaTransaccionDesconocidaDa400() throws Exception {
		// An unknown transaction gives 400. Its JSON body, read from the error stream, must hold a
		// codigo key.
		Respuesta respuesta = pedir("/cargar?sub=01&tran=9999", null);
		assertEquals(400, respuesta.estado);
		assertTrue(JSONObject.fromObject(respuesta.cuerpo).containsKey("codigo"));
	}

	@Test
	public void guardarYCargarDeNuevo() throws Exception {
		// Transaction 0002 has a field with two labels and two blocks, each with a criterion and a
		// field, so the round trip covers nested lists.
		JSONObject formulario = JSONObject.fromObject("{subsistema:'01',transaccion:'0002',version:'01',"
				+ "campos:[{campo:'CUENTA',requerido:true,etiquetas:[{etiqueta:'Número de cuenta'},{etiqueta:'Cuenta nº'}]},"
				+ "{campo:'MONEDA',requerido:false,etiquetas:[{etiqueta:'Moneda de operación'}]}],"
				+ "bloques:[{bloque:'SALDO',criterios:[{campo:'ESTADO',condicion:'=',valor:'A'}],"
				+ "campos:[{campo:'DISPONIBLE',requerido:true,etiquetas:[{etiqueta:'Saldo disponible'}]}]},"
				+ "{bloque:'MOVIMIENTOS',criterios:[{campo:'TIPO',condicion:'=',valor:'D'}],"
				+ "campos:[{campo:'FECHA',requerido:false,etiquetas:[{etiqueta:'Fecha de transacción'}]}]}]}");
		String respuesta = pedir("/guardar", formulario.toString()).cuerpo;
		// The save answer puts {}&& ahead of its JSON. Those 4 characters are cut off before
		// parsing, and codigo "0" means success.
		assertTrue(respuesta.startsWith("{}&&"));
		assertEquals("0", JSONObject.fromObject(respuesta.substring(4)).getString("codigo"));
		// Loading the same transaction must give back a JSONObject equal to the one sent.
		assertEquals(formulario, JSONObject.fromObject(pedir("/cargar?sub=01&tran=0002", null).cuerpo));
	}

	@Test
	public void exportarDaElGuion() throws Exception {
		// An apostrophe in the label must come out doubled in the SQL literal: Cliente's becomes
		// 'Cliente''s'.
		String formulario = pedir("/cargar?sub=01&tran=0001", null).cuerpo
				.replace("Nombre del cliente", "Cliente's");
		Respuesta guion = exportar(formulario, ORACLE);
		assertEquals(200, guion.estado);
		assertTrue(guion.cuerpo, guion.cuerpo.contains("INSERT INTO TFORMATOCAMPOSETIQUETA "
				+ "(ETIQUETA,CSUBSISTEMA,CTRANSACCION,VERSIONTRANSACCION,CIDIOMA,CAMPO,CPERSONA_COMPANIA,FDESDE,FHASTA) "
				+ "VALUES ('Cliente''s','01','0001','01','ES','NOMBRE',2,fncsysdate(),fncfhasta());"));
	}

	@Test
	public void exportarRechazaLosErrores() throws Exception {
		String formulario = pedir("/cargar?sub=01&tran=0001", null).cuerpo;
		// Each of three bad requests gives 400: a form with an empty subsystem, a class that is
		// not an exporter, and the name com.torravio.editor.exportar.Exportador itself.
		assertEquals(400, exportar(formulario.replace("\"subsistema\":\"01\"", "\"subsistema\":\"\""),
				ORACLE).estado);
		assertEquals(400, exportar(formulario, "java.lang.String").estado);
		assertEquals(400, exportar(formulario, "com.torravio.editor.exportar.Exportador").estado);
	}

	private static Respuesta exportar(String formulario, String clase) throws IOException {
		// Posts the form URL-encoded as the json parameter. The class name is appended without
		// encoding, which works here because the names used hold only letters and dots.
		return pedir("/exportar", "json=" + URLEncoder.encode(formulario, "UTF-8") + "&class="
				+ clase, "application/x-www-form-urlencoded");
	}

	private static Respuesta pedir(String ruta, String cuerpo) throws IOException {
		return pedir(ruta, cuerpo, "application/json");
	}

	private static Respuesta pedir(String ruta, String cuerpo, String tipo) throws IOException {
		HttpURLConnection conexion = (HttpURLConnection) new URL(base + ruta).openConnection();
		// Without this, dojo would get the page the 302 points to instead of the redirect itself.
		conexion.setInstanceFollowRedirects(false);
		if (cuerpo != null) {
			// Writing a body makes HttpURLConnection send a POST. With no body, the request is a
			// GET.
			conexion.setDoOutput(true);
			conexion.setRequestProperty("Content-Type", tipo);
			conexion.getOutputStream().write(cuerpo.getBytes(StandardCharsets.UTF_8));
		}
		Respuesta respuesta = new Respuesta();
		respuesta.estado = conexion.getResponseCode();
		respuesta.ubicacion = conexion.getHeaderField("Location");
		// From status 400 up, the body is in the error stream. That stream may be null when the
		// server sent no body, and that case becomes an empty string.
		InputStream in = respuesta.estado < 400 ? conexion.getInputStream() : conexion.getErrorStream();
		respuesta.cuerpo = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		return respuesta;
	}

	/**
	 * Status code, Location header (null when absent) and body text of one answer.
	 */
	private static class Respuesta {
		int estado;

		String ubicacion;

		String cuerpo;
	}
}
