/*
 * Unchecked exception that Reflector uses to wrap lookup and access failures, so its callers need
 * not catch checked reflection exceptions.
 */
package com.vellatra.sq.reflect;

public class ReflectException extends RuntimeException {

    private static final long serialVersionUID = -6213149635297151442L;

    public ReflectException(String message) {
        super(message);
    }

    public ReflectException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReflectException() {
        super();
    }

    public ReflectException(Throwable cause) {
        super(cause);
    }
}
