/*
 * Carries the failure as its cause, reachable through getCause.
 */
package com.prirovik.http;

/**
 * Why a request failed: the network error or the server's HTTP status.
 */
public class HttpError extends Exception {
    public HttpError(Throwable cause) {
        super(cause);
    }
}
