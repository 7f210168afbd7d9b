/*
 * Redacts sensitive content from crash-report strings and nested maps and lists. Key names are
 * tested against a single case-insensitive alternation regex. `scrubString` first rewrites
 * URL-shaped matches with `scrubUrl` and then applies the free-text patterns to the whole string.
 * `scrubValue` walks maps and lists recursively, and `scrubMap` adapts it to the map types Sentry
 * uses. The object holds only precompiled regexes and keeps no state between calls.
 */
package com.garlanex.common

import kotlin.text.Regex
import kotlin.text.RegexOption

internal object MakaCrashScrubber {
    /**
     * Marker written in place of removed values; the crash module also uses it for sensitive tags.
     */
    const val REDACTED = "[Filtered]"

    /**
     * The fragments are joined with "|" into one regex; ones anchored with ^ and $ must equal the
     * whole key, and the rest may match anywhere inside it.
     */
    private val sensitiveKey =
        (
            listOf(
                "token",
                "authorization",
                "auth",
                "cookie",
                "session",
                "ticket",
                "passw",
                "",
                "secret",
                "credential",
                "signature",
                "^sign$",
                "",
                "apikey",
                "api_key",
                "private",
                "phone",
                "mobile",
                "",
                "telephone",
                "email",
                "idcard",
                "id_card",
                "realname",
                "^uid$",
                "user_?id",
                "openid",
                "unionid",
                "deviceid",
                "device_id",
                "oaid",
                "idfa",
                "imei",
                "^code$",
                "auth_?code",
                "sms_?code",
                "verify_?code",
                "captcha",
                "",
                "prepay",
                "partner_?id",
                "nonce",
                "package",
                "pay_?sign",
                "trade_?no",
                "out_trade",
                "order_?info",
                "order_?str",
                "transaction",
                "receipt",
                "purchase_?token",
                "card",
                "",
                "bank",
                "alipay",
                "wxpay",
            ).joinToString("|")
        ).toRegex(RegexOption.IGNORE_CASE)

    private val url = "".toRegex()

    /**
     * Matches a scheme word, whitespace and at least 8 token characters, so "Bearer abcdefgh12"
     * becomes "Bearer [Filtered]" while the scheme word is kept.
     */
    private val bearer = "\\b(Bearer|Basic|Token)\\s+[A-Za-z0-9._~+/=-]{8,}".toRegex(RegexOption.IGNORE_CASE)

    private val jwt = "".toRegex()

    private val phone = "".toRegex()

    private val pair = "".toRegex()

    private val opaque = "".toRegex()

    private val fileExt = "".toRegex()

    /**
     * Hyphens become underscores first, so "X-Auth-Token" is tested as "X_Auth_Token" and
     * "api-key" can match "api_key".
     */
    fun isSensitiveKey(key: String): Boolean = sensitiveKey.containsMatchIn(key.replace('-', '_'))

    /**
     * URLs are rewritten before the text pass so their path and query get structure-aware
     * redaction; the whole result is then text-scrubbed again.
     */
    fun scrubString(value: String): String =
        value.replace(url) { scrubUrl(it.value) }.let { scrubText(it) }

    /**
     * The replacements run in a fixed order: bearer credentials, then `jwt`, then key/value
     * `pair`, then `phone`.
     */
    private fun scrubText(value: String): String =
        value
            .replace(bearer) { "${it.groupValues[1]} $REDACTED" }
            .replace(jwt, REDACTED)
            .replace(pair) {
                // Group 2 is tested as the key name; groups 1 to 3 are kept and the rest of the
                // match becomes the marker.
                if (isSensitiveKey(it.groupValues[2])) {
                    "${it.groupValues[1]}${it.groupValues[2]}${it.groupValues[3]}$REDACTED"
                } else {
                    it.value
                }
            }.replace(phone, REDACTED)

    /**
     * Drops any fragment, keeps the scheme prefix and removes userinfo. It then redacts path
     * segments by position or shape and query values by parameter name.
     */
    fun scrubUrl(value: String): String {
        val noHash = value.substringBefore('#')
        val schemeEnd = noHash.indexOf("://")
        // Without "://" the fragment-free value gets only the plain text pass.
        if (schemeEnd < 0) {
            return scrubText(noHash)
        }

        val prefix = noHash.substring(0, schemeEnd + 3)
        val remainder = noHash.substring(prefix.length)
        val query = if (remainder.contains('?')) remainder.substringAfter('?') else null
        val body = remainder.substringBefore('?')
        val authoritySplitAt = body.substringBefore('/').lastIndexOf('@')
        val hostAndPath = if (authoritySplitAt >= 0) body.substring(authoritySplitAt + 1) else body

        val parts = hostAndPath.split(*charArrayOf())
        val scrubbedParts =
            parts.mapIndexed { index, part ->
                when {
                    index == 0 -> scrubText(part)
                    // A non-empty segment is masked when the one before it has a sensitive name;
                    // index > 1 means the host is never treated as such a name.
                    index > 1 && part.isNotEmpty() && isSensitiveKey(parts[index - 1]) -> REDACTED
                    // Opaque-looking segments are masked unless they carry a file extension.
                    opaque.matches(part) && !fileExt.containsMatchIn(part) -> REDACTED
                    else -> scrubText(part)
                }
            }

        val scrubbedPath = scrubbedParts.joinToString("/")
        return if (query == null) {
            prefix + scrubbedPath
        } else {
            val scrubbedQuery =
                query
                    .split(*charArrayOf())
                    .filter { it.isNotEmpty() }
                    .joinToString("&") {
                        // A sensitive parameter keeps its name but loses its value; other
                        // parameters go through the text pass whole.
                        val name = it.substringBefore('=')
                        if (isSensitiveKey(name)) "$name=$REDACTED" else scrubText(it)
                    }
            prefix + scrubbedPath + "?" + scrubbedQuery
        }
    }

    /**
     * Strings are scrubbed at any depth; map keys are stringified and, if sensitive, their whole
     * value is masked; insertion order is kept; lists are mapped element by element; other values,
     * including null, pass through unchanged.
     */
    fun scrubValue(
        value: Any?,
        depth: Int = 0,
    ): Any? {
        if (value is String) {
            return scrubString(value)
        }
        // The string check comes first, so only a map or list nested 8 levels down collapses to
        // the marker.
        if (depth >= 8) {
            return REDACTED
        }
        return when (value) {
            is Map<*, *> ->
                value.entries.associateTo(LinkedHashMap()) { (key, entry) ->
                    key.toString() to if (isSensitiveKey(key.toString())) REDACTED else scrubValue(entry, depth + 1)
                }
            is List<*> -> value.map { scrubValue(it, depth + 1) }
            else -> value
        }
    }

    /**
     * Null stays null. The cast holds because a top-level call starts at depth 0 with a Map and so
     * always gets back a map with String keys, copied here into a new mutable map.
     */
    fun scrubMap(map: Map<String, Any?>?): MutableMap<String, Any?>? =
        map?.let {
            @Suppress("UNCHECKED_CAST")
            scrubValue(it) as Map<String, Any?>
        }?.toMutableMap()
}
