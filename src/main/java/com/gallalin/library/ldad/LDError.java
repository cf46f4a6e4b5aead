/*
 * Pairs a numeric code and a message that makeStateData writes into the error map of a state
 * event.
 */
package com.gallalin.library.ldad;

public class LDError {
    private int _code;
    private String _message;

    public LDError(int code, String message) {
        _code = code;
        _message = message;
    }

    public int getCode() {
        return _code;
    }

    public String getMessage() {
        return _message;
    }
}
