/*
 * Writes the value of the version key from the version resource bundle as the response text.
 */
package com.torravio.editor.servlet;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Version extends HttpServlet {
	private static final long serialVersionUID = 1L;

	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// getBundle throws MissingResourceException when the bundle is absent, and getString
		// throws it when the key is missing.
		ResourceBundle version = ResourceBundle.getBundle("version");

		resp.setCharacterEncoding("UTF-8");
		
		resp.getWriter().print(version.getString("version"));
	}
}
