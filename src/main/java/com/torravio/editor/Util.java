/*
 * Builds the request Detail from the classpath template detail.xml and the "detail" properties,
 * turns it into a query by adding equality criteria to each table, and packs responses or errors
 * into JSON under the keys codigo, mensajeUsuario, mensajeTecnico and stackTrace. It also holds
 * the shared Dozer mapper and small stream, JSON-array and string helpers. setCriteriosConsulta
 * reads version and company from the Detail, so the header must already be filled, as crearDetail
 * does.
 */
package com.torravio.editor;

import com.torravio.common.crypto.Decrypt;
import com.torravio.common.helper.XMLParser;
import com.torravio.common.properties.PropertiesHandler;
import com.torravio.dto.GeneralResponse;
import com.torravio.dto.management.Criterion;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Table;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.servlet.http.HttpSession;

import net.sf.dozer.util.mapping.DozerBeanMapperSingletonWrapper;
import net.sf.dozer.util.mapping.MapperIF;
import net.sf.json.JSONObject;

public class Util {
    /**
     * Dozer mapper from the singleton wrapper; DetailConverter maps through it.
     */
    public static MapperIF MAPPER = DozerBeanMapperSingletonWrapper
            .getInstance();

    public static Detail crearDetail() {
        // If the template is absent the stream is null and reading fails; that, like any parse or
        // property error, surfaces as an unchecked Error.
        try (InputStream in = Util.class.getClassLoader()
                .getResourceAsStream("detail.xml")) {
            XMLParser xml = new XMLParser(inputStreamToString(in));
            Detail detail = new Detail(xml);
            setHeader(detail);
            return detail;
        } catch (Exception e) {
            throw new Error(e);
        }
    }

    public static boolean corresponde(HttpSession session, JSONObject formulario) {
        // True only when the session already holds a "detail" attribute; the form argument does
        // not affect the result.
        return session.getAttribute("detail") != null;
    }

    /**
     * Reads the stream to its end in 4096-byte chunks without closing it, then decodes all of it
     * at once as UTF-8, so a multibyte character split across chunks stays whole.
     */
    public static String inputStreamToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1;) {
            out.write(b, 0, n);
        }
        return out.toString("UTF-8");
    }

    /**
     * Header fields come from the "detail" properties: strings for the text fields, integers for
     * role, branch, office, security level and company.
     */
    private static void setHeader(Detail detail) throws Exception {
        PropertiesHandler dp = new PropertiesHandler("detail");
        detail.setUser(dp.getStringValue("det.user"));
        Decrypt de = new Decrypt();
        detail.setPassword(de.encrypt("CHANGE_ME"));
        detail.setSessionid(dp.getStringValue("det.sessionId"));
        detail.setLanguage(dp.getStringValue("det.language"));
        detail.setTerminal(dp.getStringValue("det.terminal"));
        detail.setChannel(dp.getStringValue("det.channel"));
        detail.setRole(dp.getIntValue("det.rol"));
        detail.setOriginbranch(dp.getIntValue("det.originbranch"));
        detail.setOriginoffice(dp.getIntValue("det.originoffice"));
        detail.setSecuritylevel(dp.getIntValue("det.securitylevel"));
        detail.setCompany(dp.getIntValue("det.company"));
        detail.setSubsystem(dp.getStringValue("det.subsystem"));
        detail.setTransaction(dp.getStringValue("det.transaction"));
        detail.setVersion(dp.getStringValue("det.version"));
        // The message id is the channel property followed by the current time in milliseconds,
        // e.g. channel "X" at 1234 ms gives "X1234".
        detail.setMessageid(dp.getStringValue("det.channel")
                + new Date().getTime());
        // Formatting today as yyyy-MM-dd and parsing it with java.sql.Date.valueOf, which needs
        // exactly that pattern, keeps the date and drops the time of day.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        detail.setAccountingdate(java.sql.Date.valueOf(df.format(new Date())));
        detail.findFieldByNameCreate("_AUTOLOTE").setValue("1");
    }

    /**
     * The same four Criterion objects are added to every table; version and company come from the
     * Detail's header.
     */
    public static void setCriteriosConsulta(Detail detail, String subsistema,
            String transaccion) {
        Criterion criterioSubsistema = new Criterion("CSUBSISTEMA",
                subsistema);
        criterioSubsistema.setCondition("=");
        Criterion criterioTransaccion = new Criterion("CTRANSACCION",
                transaccion);
        criterioTransaccion.setCondition("=");
        Criterion criterioVersion = new Criterion("VERSIONTRANSACCION",
                detail.getVersion());
        criterioVersion.setCondition("=");
        Criterion criterioCompania = new Criterion("CPERSONA_COMPANIA",
                detail.getCompany());
        criterioCompania.setCondition("=");
        for (Table table : detail.getTables()) {
            table.addCriterion(criterioSubsistema);
            table.addCriterion(criterioTransaccion);
            table.addCriterion(criterioVersion);
            table.addCriterion(criterioCompania);
        }
        detail.setType(MessageTypes.CON.name());
    }

    public static JSONObject crearRespuesta(GeneralResponse response) {
        JSONObject respuesta = new JSONObject();
        respuesta.element("codigo", response.getCode());
        respuesta.element("mensajeUsuario", response.getUserMessage());
        respuesta.element("mensajeTecnico", response.getTechnicalMessage());
        respuesta.element("stackTrace", response.getStackTrace());
        return respuesta;
    }

    /**
     * For an Error the code is always -1, and the stack trace is rendered to text through a
     * StringWriter.
     */
    public static JSONObject crearRespuesta(Error e) {
        JSONObject respuesta = new JSONObject();
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        respuesta.element("codigo", -1);
        respuesta.element("mensajeUsuario", e.getLocalizedMessage());
        respuesta.element("mensajeTecnico", e.getMessage());
        respuesta.element("stackTrace", sw.toString());
        return respuesta;
    }

    /**
     * The attribute must hold a JSON array, whose elements are treated as JSON objects.
     */
    public static Collection<JSONObject> jsonCollection(JSONObject json,
            String atributo) {
        return json.getJSONArray(atributo);
    }

    /**
     * The delimiter goes in only when another element follows: ["a","b","c"] with "," gives
     * "a,b,c", and an empty collection gives "".
     */
    public static String join(Collection<String> s, String delimiter) {
        StringBuilder builder = new StringBuilder();
        Iterator<String> iter = s.iterator();
        while (iter.hasNext()) {
            builder.append(iter.next());
            if (!iter.hasNext()) {
                break;
            }
            builder.append(delimiter);
        }
        return builder.toString();
    }
}
