/*
 * Stand-in for the app's servers, which can't be had here: a small HTTP backend on this machine
 * (the JDK's com.sun.net.httpserver) that answers the endpoints the app calls, with the field
 * names the app reads, and does their work for real over the seed data of stubs/backend.json:
 * accounts with passwords and end dates, one trial per device, recharge codes that work once,
 * device limits and blocks, pairing tickets that expire and are claimed, presence and reports, and
 * the channel list and its guide (EPG) and the VOD catalogue, as JSON and as a prebuilt database
 * in the schema of the app's Room database, served only to a logged-in session's token; the day's
 * games with the editor's overrides; and TMDB-shaped search, details and seasons over its own
 * small metadata, for the key its config hands out. Live channels and VOD titles stream as
 * silent WAV audio of the title's length, so a player on this machine can load, time and seek them;
 * every image (logos, art, TMDB image paths) is one small grey PNG; the home's panel feed comes
 * from the seed. relay.php enrolls device keys for the app's relay and stands in as the relay: while
 * a device's tunnel is connected, hosts that are down answer again, as traffic would through it.
 * It grants nothing the real service would refuse. The app reaches it through the one setting of
 * app.account.ServerOverride; requests are routed by the last segment of their path, so the app's
 * own base path doesn't matter, and the Host header tells which of the app's hosts was asked.
 * State lives in memory: every start begins from the seed file.
 */
package backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.file.Files
import java.sql.DriverManager
import java.security.SecureRandom
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class StubBackend private constructor(private val server: HttpServer, private val seed: JsonObject) : Closeable {

    class Account(
        val username: String,
        val password: String,
        var endTime: Instant,
        var trial: Boolean,
        val trialDevice: String?,
        val devices: MutableList<JsonObject>,
        val blockedDevices: Map<String, String>
    )

    class Ticket(val token: String, val code: String, val account: Account, val expiresAt: Instant, var claimed: Boolean)

    val port: Int get() = server.address.port
    val address: String get() = "127.0.0.1:$port"
    val url: String get() = "http://$address"

    /** Hosts, as the app named them, whose connections drop as if the host were down. */
    val downHosts: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Live channels (by chid) whose stream answers 503, as a channel that is off the air. */
    val offAir: MutableSet<Int> = ConcurrentHashMap.newKeySet()

    /** Relay enrollments (device id to public key), connected tunnels and relay reports. */
    val relayKeys: MutableMap<String, String> = ConcurrentHashMap()
    val relaySessions: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val relayReports: MutableList<JsonObject> = CopyOnWriteArrayList()

    /** Diagnostics reports received, in order. */
    val reports: MutableList<JsonObject> = CopyOnWriteArrayList()

    /** Accounts by username, the gateway config and the channel list as served (tests read and change them). */
    val accounts = ConcurrentHashMap<String, Account>()
    val config: JsonObject get() = seed.getAsJsonObject("config")
    val channels: JsonArray get() = seed.getAsJsonArray("channels")
    private val rechargeCodes = ConcurrentHashMap<String, Int>()
    private val sessions = ConcurrentHashMap<String, String>()
    private val tickets = CopyOnWriteArrayList<Ticket>()
    private val random = SecureRandom()
    private val gson = Gson()

    init {
        for (a in seed.getAsJsonArray("accounts")) {
            val o = a.asJsonObject
            val account = Account(
                o["username"].asString, o["password"].asString, Instant.parse(o["end_time"].asString),
                o["trial"]?.asBoolean ?: false, o["trial_device"]?.asString,
                o.getAsJsonArray("devices")?.map { it.asJsonObject }.orEmpty().toMutableList(),
                o.getAsJsonObject("blocked_devices")?.entrySet()?.associate { it.key to it.value.asString }.orEmpty()
            )
            accounts[account.username] = account
        }
        seed.getAsJsonObject("recharge_codes").entrySet().forEach { rechargeCodes[it.key] = it.value.asInt }
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
    }

    override fun close() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val host = exchange.requestHeaders.getFirst("Host").orEmpty().substringBefore(':').lowercase()
        val path = exchange.requestURI.path
        // A tunnel connected to the relay reaches the hosts that are down for everyone else.
        if (host in downHosts && relaySessions.isEmpty()) return
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
        val action = query["action"].orEmpty()
        val token = exchange.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Bearer ").trim()
        if (exchange.requestURI.path.endsWith(".jpg") || exchange.requestURI.path.endsWith(".png")) {
            exchange.responseHeaders.add("Content-Type", "image/png")
            if (exchange.requestMethod == "HEAD") return exchange.sendResponseHeaders(200, -1)
            exchange.sendResponseHeaders(200, PLACEHOLDER_PNG.size.toLong())
            return exchange.responseBody.write(PLACEHOLDER_PNG)
        }
        val segments = exchange.requestURI.path.trim('/').split('/')
        if (segments.size >= 2 && segments[segments.size - 2] in setOf("live", "vod") && segments.last().toIntOrNull() != null) {
            val live = segments[segments.size - 2] == "live"
            val chid = segments.last().toInt()
            return when {
                live && !sessions.containsKey(query["token"].orEmpty()) -> send(exchange, 403, error("token inválido"))
                live && chid in offAir -> send(exchange, 503, error("canal fora do ar"))
                else -> {
                    val audio = silentWav(if (live) 300 else 600)
                    exchange.responseHeaders.add("Content-Type", "audio/wav")
                    exchange.sendResponseHeaders(200, audio.size.toLong())
                    exchange.responseBody.write(audio)
                }
            }
        }
        if (path.endsWith("/update/app.apk")) {
            val bytes = updatePackage()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            return exchange.responseBody.write(bytes)
        }
        if (exchange.requestURI.path.endsWith("/vod/vod.db")) {
            if (!sessions.containsKey(token)) return send(exchange, 401, error("token inválido"))
            val bytes = synchronized(this) { prebuiltVodDb() }
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            return exchange.responseBody.write(bytes)
        }
        val (status, answer) = synchronized(this) {
            if ("/3/" in path) return@synchronized tmdb(path.substringAfter("/3/"), query)
            when (path.substringAfterLast('/')) {
                "gateway.php" -> 200 to gateway()
                "auth.php" -> 200 to login(body)
                "account.php" -> if (action == "recharge") 200 to recharge(body) else 200 to demo(body)
                "device.php" -> 200 to device(action, body)
                "pair.php" -> pair(action, body)
                "presence.php" -> 200 to presence(body)
                "sports.php" -> 200 to sports(query["date"].orEmpty())
                "vitrines.php" -> 200 to withBase(seed.getAsJsonObject("vitrines"))
                "relay.php" -> 200 to relay(action, body)
                "diag.php" -> { reports += body; 200 to ok() }
                "channels.php" -> if (sessions.containsKey(token)) 200 to withBase(seed.getAsJsonArray("channels")) else 401 to error("token inválido")
                "epg.php" -> if (sessions.containsKey(token)) 200 to guide() else 401 to error("token inválido")
                "catalog.php" -> if (sessions.containsKey(token)) 200 to withBase(seed.getAsJsonObject("vod")) else 401 to error("token inválido")
                else -> 404 to error("não encontrado")
            }
        }
        send(exchange, status, answer)
    }

    private fun send(exchange: HttpExchange, status: Int, answer: JsonElement) {
        val bytes = gson.toJson(answer).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** The update file that apk_url names: the data's stand-in package. */
    private fun updatePackage() = seed["update_package"].asString.toByteArray(Charsets.UTF_8)

    private fun ok() = JsonObject().apply { addProperty("ok", true) }

    private fun error(message: String) = JsonObject().apply { addProperty("ok", false); addProperty("error", message) }

    private fun withBase(template: JsonObject) = JsonParser.parseString(gson.toJson(template).replace("{base}", url)).asJsonObject

    private fun withBase(template: JsonArray) = JsonParser.parseString(gson.toJson(template).replace("{base}", url)).asJsonArray

    private fun String.field(body: JsonObject) = body[this]?.takeIf { it.isJsonPrimitive }?.asString?.trim().orEmpty()

    private fun newSecret(length: Int, alphabet: String = "abcdefghijkmnpqrstuvwxyz23456789") =
        (1..length).map { alphabet[random.nextInt(alphabet.length)] }.joinToString("")

    private fun isActive(account: Account) = account.endTime.isAfter(Instant.now())

    /** End dates as the app reads them: ISO UTC with milliseconds. */
    private fun iso(instant: Instant) = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(instant)

    /** The plain config: the stub has no config key, so it serves no encrypted or signed form. */
    private fun gateway() = JsonObject().apply {
        add("config", withBase(seed.getAsJsonObject("config")).apply {
            addProperty("auth_domain", address)
            addProperty("api_domain", url)
            addProperty("product_domain", address)
            addProperty("reserve_auth_domain", "localhost:$port")
            addProperty("reserve_api_domain", "http://localhost:$port")
            // The update's checksum is the served file's, unless the data names another one.
            if (!has("apk_sha256")) addProperty("apk_sha256", java.security.MessageDigest.getInstance("SHA-256").digest(updatePackage()).joinToString("") { "%02x".format(it) })
        })
    }

    private fun login(body: JsonObject): JsonObject {
        val account = accounts["username".field(body)]
        val code = when {
            account == null -> -11
            account.password != "password".field(body) -> -10
            !isActive(account) -> -12
            else -> 0
        }
        if (account == null || code != 0) return JsonObject().apply { addProperty("success", false); addProperty("code", code) }
        val token = newSecret(32)
        sessions[token] = account.username
        return JsonObject().apply {
            addProperty("success", true)
            addProperty("code", 0)
            add("user", JsonObject().apply { addProperty("username", account.username); addProperty("end_time", iso(account.endTime)) })
            add("service", withBase(seed.getAsJsonObject("service")).apply { addProperty("token", token) })
        }
    }

    private fun credentials(account: Account, withPassword: Boolean, created: Boolean) = ok().apply {
        addProperty("username", account.username)
        if (withPassword) addProperty("password", account.password)
        addProperty("end_time", iso(account.endTime))
        addProperty("trial", account.trial)
        addProperty("demo", account.trial)
        addProperty("created", created)
    }

    /** One trial per device: a running one is reused without its credentials, a spent one refused. */
    private fun demo(body: JsonObject): JsonObject {
        val deviceId = "device_id".field(body)
        if (deviceId.isEmpty()) return error("aparelho não identificado")
        val used = accounts.values.firstOrNull { it.trialDevice == deviceId }
        if (used != null) {
            return if (isActive(used)) ok().apply { addProperty("reused", true); addProperty("demo", true) }
            else error("o teste grátis deste aparelho já foi usado")
        }
        val days = seed["trial_days"].asLong
        val account = Account("teste-" + newSecret(6), newSecret(8), Instant.now().plus(days, ChronoUnit.DAYS), true, deviceId, mutableListOf(), emptyMap())
        accounts[account.username] = account
        return credentials(account, withPassword = true, created = true).apply { addProperty("reused", false) }
    }

    /** A code works once: it extends the named account, or opens a new paid account. */
    private fun recharge(body: JsonObject): JsonObject {
        val days = rechargeCodes.remove("code".field(body).uppercase()) ?: return error("código inválido ou já usado")
        val existing = accounts["username".field(body)]
        if (existing != null) {
            existing.endTime = maxOf(existing.endTime, Instant.now()).plus(days.toLong(), ChronoUnit.DAYS)
            existing.trial = false
            return credentials(existing, withPassword = false, created = false)
        }
        val account = Account("cliente-" + newSecret(6), newSecret(8), Instant.now().plus(days.toLong(), ChronoUnit.DAYS), false, null, mutableListOf(), emptyMap())
        accounts[account.username] = account
        return credentials(account, withPassword = true, created = true)
    }

    private fun device(action: String, body: JsonObject): JsonObject {
        val account = accounts["username".field(body)] ?: return error("conta não encontrada")
        val did = "did".field(body)
        val limit = seed["device_limit"].asInt
        val answer = ok().apply { addProperty("limit", limit) }
        val blockedBy = account.blockedDevices[did]
        if (blockedBy != null) return answer.apply { addProperty("blocked", true); addProperty("blocked_by", blockedBy) }
        when (action) {
            "bind" -> {
                val bound = account.devices.any { it["did"].asString == did }
                if (!bound && account.devices.size >= limit) {
                    answer.addProperty("limit_reached", true)
                } else {
                    if (!bound) account.devices += JsonObject().apply {
                        addProperty("did", did)
                        addProperty("name", "name".field(body))
                        addProperty("bound_at", iso(Instant.now()))
                    }
                    answer.addProperty("bound", true)
                }
            }
            "unbind" -> answer.addProperty("removed", if (account.devices.removeIf { it["did"].asString == did }) 1 else 0)
            else -> answer.addProperty("bound", account.devices.any { it["did"].asString == did })
        }
        return answer.apply { add("devices", JsonArray().apply { account.devices.forEach { add(it) } }) }
    }

    private fun pair(action: String, body: JsonObject): Pair<Int, JsonObject> {
        val now = Instant.now()
        when (action) {
            "start" -> {
                val account = accounts["username".field(body)]
                if (account == null || account.password != "password".field(body)) return 401 to error("usuário ou senha inválidos")
                if (!isActive(account)) return 403 to error("conta vencida")
                val seconds = seed["pair_ticket_seconds"].asLong
                val ticket = Ticket(newSecret(24), newSecret(6, "0123456789"), account, now.plusSeconds(seconds), false)
                tickets += ticket
                return 200 to ok().apply {
                    addProperty("token", ticket.token)
                    addProperty("code", ticket.code)
                    addProperty("expires_in", seconds)
                }
            }
            "claim", "status" -> {
                // The QR carries the ticket's token as "code"; a typed short code comes as "pin".
                val code = "code".field(body).ifEmpty { "pin".field(body) }
                val ticket = tickets.firstOrNull { code.isNotEmpty() && (it.token == code || it.code == code) }
                    ?: return 404 to error("código não encontrado")
                val expired = !ticket.claimed && now.isAfter(ticket.expiresAt)
                if (action == "status") {
                    return 200 to ok().apply { addProperty("state", if (ticket.claimed) "claimed" else if (expired) "expired" else "pending") }
                }
                if (ticket.claimed) return 409 to error("código já usado")
                if (expired) return 410 to error("código expirado")
                ticket.claimed = true
                return 200 to credentials(ticket.account, withPassword = true, created = false)
            }
        }
        return 400 to error("ação desconhecida")
    }

    /**
     * Each channel's programs repeat in order from two hours before the current hour to a day
     * ahead, with times in epoch seconds, so the guide always has something on the air.
     */
    private fun guide() = JsonObject().apply {
        val start = Instant.now().truncatedTo(ChronoUnit.HOURS).minus(2, ChronoUnit.HOURS)
        val end = start.plus(26, ChronoUnit.HOURS)
        for ((chid, programs) in seed.getAsJsonObject("epg").entrySet()) {
            val list = JsonArray()
            var time = start
            var index = 0
            while (time.isBefore(end)) {
                val program = programs.asJsonArray[index++ % programs.asJsonArray.size()].asJsonObject
                val next = time.plus(program["minutes"].asLong, ChronoUnit.MINUTES)
                list.add(JsonObject().apply {
                    addProperty("id", "$chid-${time.epochSecond}")
                    addProperty("name", program["name"].asString)
                    addProperty("time", time.epochSecond)
                    addProperty("endTime", next.epochSecond)
                })
                time = next
            }
            add(chid, list)
        }
    }

    /** A silent 8-bit mono WAV at 8000 samples a second (a rate Android's AudioTrack accepts), [seconds] long. */
    private fun silentWav(seconds: Int): ByteArray {
        val data = seconds * 8000
        val header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + data).put("WAVE".toByteArray())
            .put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(8000).putInt(8000).putShort(1).putShort(8)
            .put("data".toByteArray()).putInt(data)
        return header.array() + ByteArray(data) { 0x80.toByte() }
    }

    private var vodDb: ByteArray? = null

    /**
     * The VOD catalogue as a SQLite file with the tables of the app's Room database (version 1),
     * built once from the same seed as catalog.php.
     */
    private fun prebuiltVodDb(): ByteArray = vodDb ?: run {
        val file = Files.createTempFile("stub-vod", ".db").toFile()
        file.delete()
        val catalog = withBase(seed.getAsJsonObject("vod"))
        val version = System.currentTimeMillis()
        DriverManager.getConnection("jdbc:sqlite:${file.path}").use { db ->
            db.createStatement().use { st ->
                st.execute("CREATE TABLE `vod_items` (`chid` INTEGER NOT NULL, `name` TEXT NOT NULL, `category` TEXT NOT NULL, `subgenre` TEXT NOT NULL, `logoUrl` TEXT, `backdropUrl` TEXT, `tmdbId` INTEGER, `rating` REAL, `releaseDate` TEXT, `year` INTEGER, `genre` TEXT, `numberOfSeasons` INTEGER, `numberOfEpisodes` INTEGER, `syncVersion` INTEGER NOT NULL, PRIMARY KEY(`chid`))")
                st.execute("CREATE TABLE `vod_sources` (`id` INTEGER NOT NULL, `chid` INTEGER NOT NULL, `address` TEXT NOT NULL, `subTitle` TEXT, `epName` TEXT, `epOverview` TEXT, `epStillUrl` TEXT, `epAirDate` TEXT, PRIMARY KEY(`id`))")
                st.execute("CREATE INDEX `index_vod_sources_chid` ON `vod_sources` (`chid`)")
                st.execute("CREATE TABLE `vod_playback_progress` (`sourceId` INTEGER NOT NULL, `chid` INTEGER NOT NULL, `positionMs` INTEGER NOT NULL, `durationMs` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`sourceId`))")
                st.execute("PRAGMA user_version = 1")
            }
            fun insert(table: String, columns: List<String>, rows: JsonArray, extra: Map<String, Any> = emptyMap()) {
                val names = columns + extra.keys
                db.prepareStatement("INSERT INTO `$table` (${names.joinToString()}) VALUES (${names.joinToString { "?" }})").use { st ->
                    for (row in rows) {
                        columns.forEachIndexed { i, c -> st.setObject(i + 1, row.asJsonObject[c]?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive?.let { if (it.isNumber) it.asNumber else it.asString }) }
                        extra.values.forEachIndexed { i, v -> st.setObject(columns.size + i + 1, v) }
                        st.executeUpdate()
                    }
                }
            }
            insert("vod_items", listOf("chid", "name", "category", "subgenre", "logoUrl", "backdropUrl", "tmdbId", "rating", "releaseDate", "year", "genre", "numberOfSeasons", "numberOfEpisodes"),
                catalog.getAsJsonArray("items"), mapOf("syncVersion" to version))
            insert("vod_sources", listOf("id", "chid", "address", "subTitle", "epName", "epOverview", "epStillUrl", "epAirDate"), catalog.getAsJsonArray("sources"))
        }
        file.readBytes().also { vodDb = it; file.delete() }
    }

    /** Games listed for a day offset from today (Brasília), with the overrides of those games. */
    private fun sports(date: String): JsonObject {
        val today = LocalDate.now(ZoneId.of("America/Sao_Paulo"))
        val offset = runCatching { ChronoUnit.DAYS.between(today, LocalDate.parse(date)) }.getOrNull()
        val section = seed.getAsJsonObject("sports")
        val games = JsonArray()
        section.getAsJsonArray("games").map { it.asJsonObject }.filter { it["day"].asLong == offset }
            .forEach { games.add(it.deepCopy().apply { remove("day") }) }
        val ids = games.map { it.asJsonObject["id"].asString }.toSet()
        val overrides = JsonObject()
        section.getAsJsonObject("overrides").entrySet().filter { it.key in ids }.forEach { overrides.add(it.key, it.value) }
        return JsonObject().apply { add("games", games); add("overrides", overrides) }
    }

    /** TMDB v3 answers (search/multi, movie/{id}, tv/{id}, tv/{id}/season/{n}) for the config's key. */
    private fun tmdb(route: String, query: Map<String, String>): Pair<Int, JsonObject> {
        if (query["api_key"] != seed.getAsJsonObject("config")["tmdb_api_key"].asString) return 401 to error("chave inválida")
        val titles = seed.getAsJsonArray("tmdb").map { it.asJsonObject }
        val parts = route.split('/')
        fun image(t: JsonObject, kind: String) = "/${t["id"].asInt}-$kind.jpg"
        fun dateField(t: JsonObject) = if (t["media_type"].asString == "tv") "first_air_date" else "release_date"
        if (parts == listOf("search", "multi")) {
            val words = query["query"].orEmpty().lowercase().split(' ').filter { it.isNotBlank() }
            val results = JsonArray()
            titles.filter { t -> words.isNotEmpty() && words.all { it in t["title"].asString.lowercase() } }.forEach { t ->
                results.add(JsonObject().apply {
                    addProperty("id", t["id"].asInt)
                    addProperty("media_type", t["media_type"].asString)
                    addProperty("popularity", t["popularity"].asDouble)
                    addProperty("backdrop_path", image(t, "backdrop"))
                    addProperty("poster_path", image(t, "poster"))
                    addProperty(dateField(t), t["date"].asString)
                })
            }
            return 200 to JsonObject().apply { add("results", results) }
        }
        val title = titles.firstOrNull { it["media_type"].asString == parts[0] && it["id"].asString == parts.getOrNull(1) }
            ?: return 404 to error("título não encontrado")
        if (parts.size == 4 && parts[2] == "season") {
            val episodes = JsonArray()
            title.getAsJsonObject("seasons")?.getAsJsonArray(parts[3])?.forEachIndexed { i, e ->
                episodes.add(JsonObject().apply {
                    addProperty("episode_number", i + 1)
                    addProperty("name", e.asJsonArray[0].asString)
                    addProperty("overview", e.asJsonArray[1].asString)
                    addProperty("still_path", "/${title["id"].asInt}-s${parts[3]}e${i + 1}.jpg")
                })
            } ?: return 404 to error("temporada não encontrada")
            return 200 to JsonObject().apply { add("episodes", episodes) }
        }
        fun names(key: String) = JsonArray().apply { title.getAsJsonArray(key).forEach { n -> add(JsonObject().apply { add("name", n) }) } }
        return 200 to JsonObject().apply {
            addProperty("backdrop_path", image(title, "backdrop"))
            addProperty("poster_path", image(title, "poster"))
            addProperty(dateField(title), title["date"].asString)
            if (title["media_type"].asString == "tv") add("episode_run_time", JsonArray().apply { add(title["runtime"]) })
            else addProperty("runtime", title["runtime"].asInt)
            addProperty("vote_average", title["vote_average"].asDouble)
            addProperty("vote_count", title["vote_count"].asInt)
            addProperty("popularity", title["popularity"].asDouble)
            add("genres", names("genres"))
            add("credits", JsonObject().apply {
                add("cast", names("cast"))
                add("crew", JsonArray().apply {
                    title["director"]?.let { d -> add(JsonObject().apply { addProperty("job", "Director"); add("name", d) }) }
                })
            })
            add("images", JsonObject().apply {
                add("logos", JsonArray().apply { add(JsonObject().apply { addProperty("iso_639_1", "pt"); addProperty("file_path", image(title, "logo")) }) })
            })
            add("watch/providers", JsonObject().apply {
                add("results", JsonObject().apply {
                    title["provider"]?.let { p ->
                        add("BR", JsonObject().apply {
                            add("flatrate", JsonArray().apply { add(JsonObject().apply { add("provider_name", p); addProperty("logo_path", "/provider.jpg") }) })
                        })
                    }
                })
            })
        }
    }

    private fun relay(action: String, body: JsonObject): JsonObject {
        val deviceId = "device_id".field(body)
        val key = "public_key".field(body)
        return when (action) {
            "enroll" -> {
                val account = accounts["username".field(body)] ?: return error("conta não encontrada")
                if (deviceId.isEmpty() || key.isEmpty()) return error("aparelho ou chave ausente")
                relayKeys[deviceId] = key
                ok().apply {
                    addProperty("address", "10.66.${relayKeys.size / 250}.${relayKeys.size % 250 + 2}/32")
                    addProperty("endpoint", address)
                    addProperty("server_key", newSecret(43))
                    addProperty("relay_host", seed.getAsJsonArray("relay_hosts")?.any { it.asString == account.username } == true)
                }
            }
            "unenroll" -> if (relayKeys[deviceId] == key && relayKeys.remove(deviceId) != null) ok() else error("chave não confere")
            "connect" -> if (relayKeys[deviceId] == key && relaySessions.add(deviceId)) ok() else error("aparelho sem enroll")
            "disconnect" -> { relaySessions.remove(deviceId); ok() }
            "diag" -> { relayReports += body; ok() }
            else -> error("ação desconhecida")
        }
    }

    private fun presence(body: JsonObject): JsonObject {
        val account = accounts["username".field(body)] ?: return error("conta não encontrada")
        val device = account.devices.firstOrNull { it["did"].asString == "device_id".field(body) } ?: return error("aparelho não vinculado")
        device.addProperty("last_seen", iso(Instant.now()))
        return ok()
    }

    companion object {
        /** A 1x1 grey PNG. */
        private val PLACEHOLDER_PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR4nGNgYGD4DwABBAEAwS2OUAAAAABJRU5ErkJggg=="
        )

        /** Starts on 127.0.0.1; port 0 takes a free one. */
        fun start(port: Int = 0, data: File = File("stubs/backend.json")): StubBackend {
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            server.executor = java.util.concurrent.Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
            val backend = StubBackend(server, JsonParser.parseString(data.readText()).asJsonObject)
            server.start()
            return backend
        }
    }
}

/** Runs the stub backend until the process is stopped: `StubBackend [port]` (default 8080). */
fun main(args: Array<String>) {
    val backend = StubBackend.start(args.firstOrNull()?.toInt() ?: 8080)
    println("Stub backend em ${backend.url} (dados: stubs/backend.json)")
    println("Aponte o app para ele com -Dtorverex.server=${backend.url}")
}
