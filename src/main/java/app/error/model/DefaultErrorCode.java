/*
 * The one error kind ApiException.wrap falls back to when given no kind.
 */
package app.error.model;

public enum DefaultErrorCode implements ApiException.ErrorKind {
    GENERIC
}
