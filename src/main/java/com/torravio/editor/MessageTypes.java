package com.torravio.editor;

/**
 * CON is set by Util.setCriteriosConsulta for query messages, MAN by Guardar for saves.
 */
public enum MessageTypes {
    CON, MAN, SIG;
}
