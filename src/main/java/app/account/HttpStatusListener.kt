/*
 * Callback that receives an HTTP status code, which may be null.
 */
package app.account

interface HttpStatusListener {
    var httpStatus: Int?
}
