// Stand-in for the host runtime's UTSRegExp: a JS regular expression, its pattern and flags ("g", "i", "m").
package io.dcloud.uts

open class UTSRegExp(pattern: String, flags: String) {
	val global: Boolean = flags.contains("g")
	/**
	 * Flags other than g, i and m, such as s and y, are ignored here, unlike JS.
	 */
	val regex: Regex = Regex(pattern, listOfNotNull(
		if (flags.contains("i")) RegexOption.IGNORE_CASE else null,
		if (flags.contains("m")) RegexOption.MULTILINE else null
	).toSet())
}
