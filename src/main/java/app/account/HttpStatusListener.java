/*
 * Callback that receives an HTTP status code, which may be null.
 */
package app.account;

import org.jetbrains.annotations.Nullable;

public interface HttpStatusListener {
    void setHttpStatus(@Nullable Integer status);
}
