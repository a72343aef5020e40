package com.valvanor.ccplus.api.http;

/**
 * A failed call: the server could not be reached, answered with an HTTP error, or sent a body
 * that does not parse.
 */
public class HttpError extends Exception {
    public HttpError(String message) {
        super(message);
    }

    public HttpError(String message, Throwable cause) {
        super(message, cause);
    }
}
