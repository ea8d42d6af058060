/*
 * Serves web application resources by request path. A request for the uncompressed dojo-fit.js is
 * redirected to the compressed copy when that resource exists. Any other path is checked by
 * esRutaPermitida and either written back as text or answered with 404.
 */
package com.torravio.editor.servlet;

import com.torravio.editor.Util;

import java.io.IOException;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Dojo extends HttpServlet {
	private static final long serialVersionUID = 1L;

	private static final String PATH_DOJO_ORIGINAL = "/javascript/dojo/dojo/dojo-fit.js";
	private static final String PATH_DOJO_OPTIMIZADO = "/javascript/dojo/dojo/dojo-fit-comprimido.js";

	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// Strips the context path so the remainder can be looked up as a servlet context resource.
		// Pattern.quote stops characters in the context path from acting as regex syntax.
		String uri = req.getRequestURI().replaceFirst(
				Pattern.quote(req.getContextPath()), "");
		if (uri.equals(PATH_DOJO_ORIGINAL)
				&& getServletContext().getResource(PATH_DOJO_OPTIMIZADO) != null)
			resp.sendRedirect(req.getContextPath() + PATH_DOJO_OPTIMIZADO);
		else if (!esRutaPermitida(uri))
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
		else
			resp.getWriter().write(
					Util.inputStreamToString(getServletContext()
							.getResourceAsStream(uri)));
	}

	/**
	 * Rejects null, paths not starting with a slash, backslashes, and any segment equal to .. or
	 * to WEB-INF or META-INF in any case. For example, /js/../WEB-INF/web.xml fails on the ..
	 * segment.
	 */
	private static boolean esRutaPermitida(String ruta) {
		if (ruta == null || !ruta.startsWith("/") || ruta.indexOf('\\') >= 0)
			return false;
		for (String parte : ruta.split("/")) {
			if (parte.equals("..") || parte.equalsIgnoreCase("WEB-INF")
					|| parte.equalsIgnoreCase("META-INF"))
				return false;
		}
		return true;
	}
}
