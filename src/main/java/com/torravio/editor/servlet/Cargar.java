/*
 * Answers a GET for one form definition. It builds a query Detail from the sub and tran parameters
 * and sends it through UCIClient. It then writes either the mapped form as JSON or an error object
 * built from the response.
 */
package com.torravio.editor.servlet;

import com.torravio.dto.GeneralResponse;
import com.torravio.dto.management.Detail;
import com.torravio.editor.Util;
import com.torravio.uci.client.UCIClient;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

public class Cargar extends HttpServlet {
	private static final long serialVersionUID = 1L;

	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// The encoding must be set before the writer is obtained to take effect
		resp.setCharacterEncoding("UTF-8");

		PrintWriter pw = resp.getWriter();

		String subsistema = req.getParameter("sub");
		String transaccion = req.getParameter("tran");

		Detail detail = Util.crearDetail();

		Util.setCriteriosConsulta(detail, subsistema, transaccion);
		
		detail = UCIClient.send(detail);

		GeneralResponse gResp = detail.getResponse();
		// Only the exact code text 0 counts as success. A null code would throw here.
		if (gResp.getCode().equals("0")) {
			JSONObject formulario = new JSONObject();

			Util.MAPPER.map(detail, formulario);

			pw.write(formulario.toString());
		} else {
			pw.write(Util.crearRespuesta(gResp).toString());
			// The 400 status is set after the body is written, so it only applies if the response
			// has not yet been committed.
			resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
		}
	}
}
