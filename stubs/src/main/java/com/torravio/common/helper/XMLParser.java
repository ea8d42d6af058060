package com.torravio.common.helper;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Stand-in for the maker's XML helper (the real library can't be had): parses the XML text it is
 * given with the JDK's DOM.
 */
public class XMLParser {
    private final Document document;

    public XMLParser(String xml) throws Exception {
        this.document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml)));
    }

    public Document getDocument() {
        return document;
    }
}
