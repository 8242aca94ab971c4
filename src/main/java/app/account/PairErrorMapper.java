/*
 * Turns pairing failures into ErrorInfo values, each with a code and a user-facing message under
 * the prefix "P". mapClaimResult accepts the outcome of any of the three pair calls. A failure
 * goes through mapSessionError, and a response with ok false goes to
 * ErrorMapper.fromServerMessage. Success or an unrecognized value gives null. mapLoginError
 * handles AuthException codes on its own and sends every other error to the shared mapper.
 */
package app.account;

import com.torverex.network.PairClaimResponse;
import com.torverex.network.PairStartResponse;
import com.torverex.network.PairStatusResponse;

import kotlin.Result;
import kotlin.Triple;

public final class PairErrorMapper {
    public static final PairErrorMapper INSTANCE = new PairErrorMapper();

    private PairErrorMapper() {
    }

    /**
     * NoAccountException gets its own fixed code "P-SEMCONTA"; every other throwable goes to the
     * generic mapper with prefix "P".
     */
    private final ErrorInfo mapSessionError(Throwable e) {
        return e instanceof NoAccountException ? new ErrorInfo("P-SEMCONTA", "Nenhuma conta logada neste aparelho para vincular") : ErrorMapper.INSTANCE.fromThrowable("P", e);
    }

    public static ErrorInfo mapLoginError(Throwable e) {
        ErrorInfo info;
        if (e instanceof AuthException) {
            AuthException auth = (AuthException) e;
            // Codes -10, -11 and -12 get fixed messages. Any other code becomes "P-A" plus its
            // absolute value, so -7 gives "P-A7" and 5 gives "P-A5", both with the generic refusal
            // message.
            switch (auth.getCode()) {
                case -12:
                    info = new ErrorInfo("P-A12", "A conta está vencida ou suspensa");
                    break;
                case -11:
                    info = new ErrorInfo("P-A11", "A conta foi recebida, mas não existe no servidor");
                    break;
                case -10:
                    info = new ErrorInfo("P-A10", "A conta foi recebida, mas não foi possível entrar com ela agora");
                    break;
                default:
                    info = new ErrorInfo("P-A" + Math.abs(auth.getCode()), "O servidor recusou o login da conta");
                    break;
            }
        } else {
            info = ErrorMapper.INSTANCE.fromThrowable("P", e);
        }

        return info;
    }

    // Takes the outcome of a pair call: its response, or the Throwable of a failed call (Kotlin
    // callers pass result.getOrElse { it }, since a Result passed as Any arrives boxed); null
    // means there is nothing to report.
    public static ErrorInfo mapClaimResult(Object result) {
        // A failure stores the exception in a Failure wrapper, or is the Throwable itself.
        // Unwrapping it first sends thrown errors down the session path, before any response check.
        Throwable failure = result instanceof Result.Failure ? ((Result.Failure) result).exception : result instanceof Throwable ? (Throwable) result : null;
        if (failure != null) {
            return INSTANCE.mapSessionError(failure);
        }

        if (result instanceof Result.Failure) {
            result = null;
        }

        // The three response types each expose ok, error and httpStatus, and are copied into one
        // Triple so a single check handles them all.
        Triple triple;
        if (result instanceof PairClaimResponse) {
            PairClaimResponse response = (PairClaimResponse) result;
            triple = new Triple(response.getOk(), response.getError(), response.getHttpStatus());
        } else if (result instanceof PairStartResponse) {
            PairStartResponse response = (PairStartResponse) result;
            triple = new Triple(response.getOk(), response.getError(), response.getHttpStatus());
        } else if (result instanceof PairStatusResponse) {
            PairStatusResponse response = (PairStatusResponse) result;
            triple = new Triple(response.getOk(), response.getError(), response.getHttpStatus());
        } else {
            return null;
        }

        boolean ok = (Boolean) triple.component1();
        String msg = (String) triple.component2();
        Integer http = (Integer) triple.component3();
        if (ok) {
            return null;
        }

        // A non-ok response passes its HTTP status and server message to the shared mapper under
        // prefix "P".
        return ErrorMapper.INSTANCE.fromServerMessage("P", http, msg);
    }
}
