package com.torravio.dto.management;

import com.torravio.common.helper.XMLParser;
import com.torravio.dto.GeneralResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the maker's message to the core transaction server (the real library can't be
 * had): the header, the type, the response and the tables in order. It is built from XML of the
 * form
 * <pre>
 * &lt;detail&gt;
 *   &lt;table name="T"&gt;&lt;record&gt;&lt;field name="F" required="true"&gt;value&lt;/field&gt;&lt;/record&gt;&lt;/table&gt;
 * &lt;/detail&gt;
 * </pre>
 * where an empty field has a null value.
 */
public class Detail {
    private String user, password, sessionid, language, terminal, channel;

    private int role, originbranch, originoffice, securitylevel, company;

    private String subsystem, transaction, version, messageid, type;

    private java.sql.Date accountingdate;

    private GeneralResponse response;

    private final List<Table> tables = new ArrayList<Table>();

    private final Map<String, Field> fields = new HashMap<String, Field>();

    public Detail(XMLParser xml) {
        NodeList tablas = xml.getDocument().getElementsByTagName("table");
        for (int t = 0; t < tablas.getLength(); t++) {
            Element tabla = (Element) tablas.item(t);
            Table table = new Table(tabla.getAttribute("name"));
            NodeList registros = tabla.getElementsByTagName("record");
            for (int r = 0; r < registros.getLength(); r++) {
                Record record = new Record();
                NodeList campos = ((Element) registros.item(r))
                        .getElementsByTagName("field");
                for (int c = 0; c < campos.getLength(); c++) {
                    Element campo = (Element) campos.item(c);
                    String nombre = campo.getAttribute("name");
                    String valor = campo.getTextContent();
                    record.setValue(nombre, valor.isEmpty() ? null : valor);
                    record.get(nombre).setRequired(
                            Boolean.parseBoolean(campo.getAttribute("required")));
                }
                table.addRecord(record);
            }
            tables.add(table);
        }
    }

    public List<Table> getTables() {
        return tables;
    }

    public Table findTableByName(String name) {
        for (Table table : tables) {
            if (table.getName().equals(name)) {
                return table;
            }
        }
        return null;
    }

    public Field findFieldByNameCreate(String name) {
        if (!fields.containsKey(name)) {
            fields.put(name, new Field(name));
        }
        return fields.get(name);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public GeneralResponse getResponse() {
        return response;
    }

    public void setResponse(GeneralResponse response) {
        this.response = response;
    }

    public String getLanguage() {
        return language;
    }

    public int getCompany() {
        return company;
    }

    public String getVersion() {
        return version;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setOriginbranch(int originbranch) {
        this.originbranch = originbranch;
    }

    public void setOriginoffice(int originoffice) {
        this.originoffice = originoffice;
    }

    public void setSecuritylevel(int securitylevel) {
        this.securitylevel = securitylevel;
    }

    public void setCompany(int company) {
        this.company = company;
    }

    public void setSubsystem(String subsystem) {
        this.subsystem = subsystem;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public void setAccountingdate(java.sql.Date accountingdate) {
        this.accountingdate = accountingdate;
    }
}
