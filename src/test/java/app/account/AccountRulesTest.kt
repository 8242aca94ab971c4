/*
 * Checks pure account helpers that need no server or Android setup. ISO UTC expiry strings are
 * compared with now and shown in São Paulo time, and bare usernames gain and lose the default
 * domain. Exceptions and server messages become prefixed short codes. Each assertion pins one
 * input to one exact output, so any change in formatting, casing or code prefixes fails here.
 */
package app.account

import java.io.EOFException
import java.net.ConnectException
import java.net.UnknownHostException
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response

/** The rules the account jobs rest on: expiry dates, usernames, error codes. */
class AccountRulesTest {

    @Test
    fun expiryDatesReadIsoUtcAndShowBrazilianTime() {
        // A date long past and one far ahead keep these expiry checks independent of the day the
        // test runs.
        assertEquals(true, ExpiryDates.isExpired("2020-01-01T00:00:00.000Z"))
        assertEquals(false, ExpiryDates.isExpired("2999-01-01T00:00:00.000Z"))
        // 02:30 UTC is still the previous evening in São Paulo.
        assertEquals("31/12/2030 às 23h30", ExpiryDates.formatDateTime("2031-01-01T02:30:00.000Z"))
        assertEquals("31/12/2030", ExpiryDates.formatDate("2031-01-01T02:30:00.000Z"))
        // Text that is not ISO, or is blank, yields null instead of throwing, so callers must
        // handle a missing answer.
        assertNull(ExpiryDates.isExpired("31/12/2030"))
        assertNull(ExpiryDates.formatDate(" "))
    }

    @Test
    fun usernamesGainAndLoseTheDefaultDomain() {
        val domain = StringTable.shared.firstPart
        // Input is trimmed and lowercased. A name with no @ gets StringTable.shared.firstPart
        // appended, one that already has a domain keeps it, and blank input stays empty.
        assertEquals("ana@$domain", EmailNormalizer.normalize("  Ana "))
        assertEquals("ana@outro.com", EmailNormalizer.normalize("ANA@outro.com"))
        assertEquals("", EmailNormalizer.normalize("   "))
        // The default domain is matched case-insensitively after trimming, and any other domain is
        // left in place.
        assertEquals("ana", EmailNormalizer.stripDefaultDomain(" ana@${domain.uppercase()} "))
        assertEquals("ana@outro.com", EmailNormalizer.stripDefaultDomain("ana@outro.com"))
    }

    @Test
    fun failuresBecomeShortCodes() {
        val http = HttpException(Response.error<Any>(503, "".toResponseBody()))
        // The code comes from the cause, not the wrapper: a wrapped HttpException with status 503
        // gives the prefix plus H503, and a wrapped UnknownHostException gives DNS.
        assertEquals("L-H503", ErrorMapper.fromThrowable("L", RuntimeException(http)).code)
        assertEquals("L-DNS", ErrorMapper.fromThrowable("L", IllegalStateException(UnknownHostException())).code)
        assertEquals("L-CON", ErrorMapper.fromThrowable("L", ConnectException()).code)
        assertEquals("L-IO", ErrorMapper.fromThrowable("L", EOFException()).code)
        // A null throwable still yields a full ErrorInfo with a generic message.
        assertEquals(ErrorInfo("L-ERR", "Erro inesperado (?)"), ErrorMapper.fromThrowable("L", null))
        // The server text is trimmed and its first letter capitalised, and the code ends in SRV.
        assertEquals(ErrorInfo("L-SRV", "Conta bloqueada"), ErrorMapper.fromServerMessage("L", null, " conta bloqueada"))
        // The pairing mapper puts the auth code's magnitude after A, so -12 gives P-A12 and -7
        // gives P-A7.
        assertEquals("P-A12", PairErrorMapper.mapLoginError(AuthException(-12)).code)
        assertEquals("P-A7", PairErrorMapper.mapLoginError(AuthException(-7)).code)
        assertEquals("A2", SupportInfo.ReasonFactory.instance.fromLoginError(AuthException(-11), null).code)
    }
}
