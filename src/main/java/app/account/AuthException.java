/*
 * Checked exception carrying the integer authentication failure code that ReasonFactory maps.
 */
package app.account;

public final class AuthException extends Exception {
    private final int code;

    public AuthException(int code) {
        super("Auth falhou com code=" + code);
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }
}
