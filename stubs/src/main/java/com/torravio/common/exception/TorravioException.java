package com.torravio.common.exception;

import java.text.MessageFormat;

/**
 * Stand-in for the maker's checked exception (the real library can't be had): a code and a
 * message whose {0}… are filled from its parameters, both in the message text.
 */
public class TorravioException extends Exception {
    private static final long serialVersionUID = 1L;

    public TorravioException(String code, String message, Object[] parameters) {
        super(code + ": " + MessageFormat.format(message, parameters));
    }
}
