/*
 * Unchecked exception whose message says that no account is logged in.
 */
package app.account;

public final class NoAccountException extends IllegalStateException {
    public NoAccountException() {
        super("sem conta logada");
    }
}
