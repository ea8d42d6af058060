/*
 * Takes a form as JSON in the json parameter and maps it onto a new Detail. It then writes the
 * statements of the exporter class named by the class parameter as a plain-text attachment.
 */
package com.torravio.editor.servlet;

import com.torravio.dto.management.Detail;
import com.torravio.editor.Util;
import com.torravio.editor.exportar.Exportador;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

public class Exportar extends HttpServlet {
	private static final long serialVersionUID = 1L;

	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		resp.setCharacterEncoding("UTF-8");
		PrintWriter pw = resp.getWriter();

		// These headers make the response a plain-text download.
		resp.setContentType("text/plain");
		resp.setHeader("Content-Disposition", "attachment");

		JSONObject formulario = (JSONObject)JSONSerializer.toJSON(req.getParameter("json"));
		
		Detail detail = Util.crearDetail();

		Util.MAPPER.map(formulario, detail);

		try {
			// Only exporter classes may be loaded and instantiated from the request
			Class<? extends Exportador> clase = Class.forName(req.getParameter("class"), false,
					Exportar.class.getClassLoader()).asSubclass(Exportador.class);
			// newInstance needs an accessible no-argument constructor. Any failure is logged and
			// answered with 400, including a name that is not an Exportador subclass or an error
			// while exporting. Part of the output may already have been written by then.
			clase.newInstance().exportar(pw, detail);
		} catch (Exception e) {
			e.printStackTrace(System.err);
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
		}
	}
}
