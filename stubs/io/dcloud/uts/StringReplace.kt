// Stand-in for the host runtime's String.replace with a UTSRegExp, as in JS: every match with "g", else the first;
// in the replacement `$$`, `$&` and `$1`..`$9` are special and a backslash is plain text.
package io.dcloud.uts

fun String.replace(regexp: UTSRegExp, replacement: String): String {
	val expand = { m: MatchResult ->
		Regex("\\$([$&]|[1-9])").replace(replacement) { r ->
			when (val k = r.groupValues[1]) {
				"$" -> "$"
				"&" -> m.value
				else -> m.groupValues.getOrNull(k.toInt()) ?: r.value
			}
		}
	}
	if (regexp.global) return regexp.regex.replace(this, expand)
	val m = regexp.regex.find(this) ?: return this
	return substring(0, m.range.first) + expand(m) + substring(m.range.last + 1)
}
