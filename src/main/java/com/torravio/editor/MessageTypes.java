package com.torravio.editor;

/**
 * Only CON is set in this code, by Util.setCriteriosConsulta for query messages.
 */
public enum MessageTypes {
    CON, MAN, SIG;
}
