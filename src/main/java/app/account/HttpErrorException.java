/*
 * Unchecked exception carrying an HTTP status code and a text snippet. The message reads "HTTP
 * <code>: <snippet>", for example "HTTP 404: not found", and both snippet and cause must be
 * non-null.
 */
package app.account;

import kotlin.jvm.internal.Intrinsics;

public final class HttpErrorException extends RuntimeException {
    private final int code;
    private final String snippet;

    public HttpErrorException(int code, String trecho, Throwable causa) {
        super("HTTP " + code + ": " + trecho, causa);
        Intrinsics.checkNotNullParameter(trecho, "trecho");
        Intrinsics.checkNotNullParameter(causa, "causa");
        this.code = code;
        this.snippet = trecho;
    }

    public final int getCode() {
        return this.code;
    }
}
