/*
 * Saves a form. It reads the whole request body as JSON and maps it onto a new Detail marked as a
 * MAN message. It then sends that Detail through UCIClient and writes the response object built
 * from the reply.
 */
package com.torravio.editor.servlet;

import com.torravio.dto.GeneralResponse;
import com.torravio.dto.management.Detail;
import com.torravio.editor.MessageTypes;
import com.torravio.editor.Util;
import com.torravio.uci.client.UCIClient;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

public class Guardar extends HttpServlet {
	private static final long serialVersionUID = 1L;

	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		PrintWriter pw = resp.getWriter();

		JSONObject formulario = (JSONObject) JSONSerializer.toJSON(Util.inputStreamToString(req.getInputStream()));

		Detail detail = Util.crearDetail();

		Util.MAPPER.map(formulario, detail);
		
		// The type is set after mapping, so nothing in the JSON can replace it.
		detail.setType(MessageTypes.MAN.name());

		detail = UCIClient.send(detail);
		
		GeneralResponse gResp = detail.getResponse();
		JSONObject respuesta = Util.crearRespuesta(gResp);
		
		// The body starts with the literal {}&& before the JSON, so a client must strip those four
		// characters before parsing.
		pw.write("{}&&" + respuesta.toString());
	}
}
