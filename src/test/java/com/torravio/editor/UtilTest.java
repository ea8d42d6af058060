/*
 * Checks that Util.inputStreamToString gives back UTF-8 text unchanged when a two-byte character
 * straddles the 4096-byte mark of the input.
 */
package com.torravio.editor;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class UtilTest {

    @Test
    public void unCaracterEntreDosBloquesQuedaEntero() throws Exception {
        StringBuilder texto = new StringBuilder();
        for (int i = 0; i < 4095; i++) {
            texto.append('a');
        }
        // After 4095 one-byte letters, the two bytes of 'ó' fall at offsets 4095 and 4096.
        texto.append("ó fin");
        assertEquals(texto.toString(), Util.inputStreamToString(new ByteArrayInputStream(
                texto.toString().getBytes(StandardCharsets.UTF_8))));
    }
}
