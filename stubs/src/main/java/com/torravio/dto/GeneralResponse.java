package com.torravio.dto;

/**
 * Stand-in for the maker's answer of the core transaction server (the real library can't be
 * had): a code, "0" for success, with the messages for the user and the technician and a stack
 * trace.
 */
public class GeneralResponse {
    private final String code;

    private final String userMessage;

    private final String technicalMessage;

    private final String stackTrace;

    public GeneralResponse(String code, String userMessage,
            String technicalMessage, String stackTrace) {
        this.code = code;
        this.userMessage = userMessage;
        this.technicalMessage = technicalMessage;
        this.stackTrace = stackTrace;
    }

    public String getCode() {
        return code;
    }

    public String getUserMessage() {
        return userMessage;
    }

    public String getTechnicalMessage() {
        return technicalMessage;
    }

    public String getStackTrace() {
        return stackTrace;
    }
}
