/*
 * Turns src values taken from post HTML into loadable absolute URLs and builds ordered avatar URL
 * lists from them. normalize is the step that avatarCandidates and firstImageUrl both go through
 * first. It decodes entities, unwraps quotes, rejects non-network schemes, moves scheme-relative
 * and http links to https, and otherwise prefixes SITE. avatarCandidates sorts the normalized URL
 * into a static avatar image or an avatar.php link, gathers candidates in order, then runs them
 * through appendAvatarVersion, which reads the shared AvatarRefresh.version.
 */
package com.galsavan.forum.util

/**
 * 把帖子 HTML 里提取的 src 规范化成可加载的绝对 URL。
 * 处理相对路径、//cdn、被实体转义的 query。
 */
object ImgUrls {

    /** 站点根 */
    private const val SITE = ""

    /** 需改写为站点根的网关前缀 */
    private const val API_PREFIX = ""

    /** 头像镜像根 */
    private const val Oss_ucenter = "https://avatar-mirror.example/"

    /**
     * Returns an empty string, never null, for null, blank, quote-only or rejected input, so
     * callers test isEmpty. Entities are decoded before the quote check, so an escaped
     * &quot;a.png&quot; is unwrapped too.
     */
    fun normalize(raw: String?): String {
        if (raw == null) return ""
        var s = decodeEntities(raw.trim())
        if (s.isEmpty()) return ""
        // Only one matching pair is stripped: 'a.png' becomes a.png, while 'a.png keeps its quote.
        if ((s.startsWith("\"") && s.endsWith("\"")) || (s.startsWith("'") && s.endsWith("'"))) {
            s = s.substring(1, s.length - 1).trim()
        }
        if (s.isEmpty()) return ""

        // The lowercase copy serves only the prefix tests; the returned URL keeps its original
        // case.
        val lower = s.lowercase()
        // 拒绝脚本、内嵌数据与本地文件等非网络 scheme
        if (lower.startsWith("javascript:") || lower.startsWith("vbscript:") ||
            lower.startsWith("data:") || lower.startsWith("file:")
        ) {
            return ""
        }
        if (s.startsWith("//")) return "https:$s"
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            var u = s
            // 网关前缀改写为站点根
            if (u.startsWith(API_PREFIX, ignoreCase = true)) {
                u = SITE + u.substring(API_PREFIX.length).trimStart(*charArrayOf())
            }
            if (u.startsWith("http://", ignoreCase = true)) {
                u = "https://" + u.substring("http://".length)
            }
            return u
        }

        // 站点根相对路径
        var rel = s.trimStart(*charArrayOf())
        // Leading ./ segments are removed repeatedly, so ././img/a.png becomes img/a.png; input
        // made only of them yields empty.
        while (rel.startsWith("./")) rel = rel.removePrefix("./")
        if (rel.isEmpty()) return ""
        return SITE + rel
    }

    private fun decodeEntities(s: String): String {
        return s
            .replace("", "&", ignoreCase = true)
            .replace("&quot;", "\"", ignoreCase = true)
            .replace("&#39;", "'", ignoreCase = true)
            .replace("&apos;", "'", ignoreCase = true)
            .replace("", "<", ignoreCase = true)
            .replace("", ">", ignoreCase = true)
            .replace("&#38;", "&", ignoreCase = true)
    }

    /**
     * 按顺序返回 UCenter 头像的候选 URL。
     * noavatar / 非头像相关 URL 返回空列表。
     */
    fun avatarCandidates(raw: String?): List<String> {
        val fixed = normalize(raw)
        if (fixed.isEmpty()) return emptyList()

        // Query and fragment are cut off first, so a.jpg?x=1 still counts as a static image.
        val path = fixed.substringBefore('?').substringBefore('#')
        val low = path.lowercase()
        if (low.contains("noavatar")) return emptyList()

        val isStaticImage = listOf(".jpg", ".jpeg", ".png", "", ".gif", ".bmp")
            .any { low.endsWith(it) }
        // Insertion order is kept and a URL equal to an earlier one is dropped.
        val out = LinkedHashSet<String>()

        if (isStaticImage) {
            // 静态头像：站点根与镜像各一路（带/不带 query），最后附原地址
            val rel = staticAvatarRel(fixed)
            if (rel != null) {
                out.add(SITE + rel + (fixed.substringAfter('?', "").let { q ->
                    if (q.isNotEmpty()) "?$q" else ""
                }))
                out.add(Oss_ucenter + rel + (fixed.substringAfter('?', "").let { q ->
                    if (q.isNotEmpty()) "?$q" else ""
                }))
                out.add(SITE + rel)
                out.add(Oss_ucenter + rel)
            }
            out.add(fixed)
        } else if (low.contains("avatar.php")) {
            // A missing uid, or one too long for a Long, makes toLongOrNull fail and the method
            // return an empty list.
            val uid = Regex("[?&]uid=(\\d+)", RegexOption.IGNORE_CASE)
                .find(fixed)?.groupValues?.getOrNull(1)?.toLongOrNull()
                ?: return emptyList()
            val size = Regex("", RegexOption.IGNORE_CASE)
                .find(fixed)?.groupValues?.getOrNull(1)?.lowercase()
                ?: "middle"
            // Any size outside the accepted set falls back to middle.
            val safeSize = if (size in setOf("small", "middle", "")) size else "middle"
            val rel = avatarRel(uid, safeSize)
            out.add(SITE + rel)
            out.add(Oss_ucenter + rel)
        } else {
            return emptyList()
        }
        return appendAvatarVersion(out.toList())
    }

    private fun appendAvatarVersion(list: List<String>): List<String> {
        val v = AvatarRefresh.version
        // A version of zero or less leaves the list untouched; otherwise every URL is mapped in
        // place and keeps its order.
        if (v <= 0L) return list
        return list.map { u ->
            when {
                u.contains("") -> u
                u.contains("?") -> u + "" + v
                else -> u + "" + v
            }
        }
    }

    /** 首个头像候选 */
    fun avatarCandidate(raw: String?): String? = avatarCandidates(raw).firstOrNull()

    /** 从头像绝对 URL 取出站内相对路径 uc_server/… */
    private fun staticAvatarRel(fixed: String): String? {
        val marker = "uc_server/data/avatar/"
        val idx = fixed.indexOf(marker, 0, ignoreCase = true)
        if (idx < 0) return null
        return fixed.substring(idx)
    }

    /** Discuz UCenter 静态头像：uc_server/data/avatar/000/00/00/00_avatar_middle.jpg */
    private fun avatarRel(uid: Long, size: String): String {
        // The uid is padded to nine digits, the last nine are kept, and they are split 3/2/2/2:
        // uid 12345 gives 000012345, then 000/01/23/45_avatar_middle.jpg.
        val id = uid.toString().padStart(9, '0').takeLast(9)
        val a = id.substring(0, 3)
        val b = id.substring(3, 5)
        val c = id.substring(5, 7)
        val d = id.substring(7, 9)
        return "uc_server/data/avatar/$a/$b/$c/${d}_avatar_$size.jpg"
    }

    /** 从文本里抓第一张图片 URL */
    fun firstImageUrl(text: String): String {
        // Finds the first http(s) URL that ends in a listed image extension, optionally followed
        // by a query. The match stops at whitespace, quotes, angle brackets or ], so a URL inside
        // an attribute ends at its delimiter. Returns empty when nothing matches.
        val re = Regex(
            """https?://[^\s"'<>\]]+\.(?:jpg|jpeg|png|gif|webp|bmp)(?:\?[^\s"'<>]*)?""",
            RegexOption.IGNORE_CASE
        )
        val m = re.find(text) ?: return ""
        return normalize(m.value)
    }
}
