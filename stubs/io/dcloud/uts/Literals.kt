// Stand-in for the host runtime's map literal.
package io.dcloud.uts

fun <K, V> _uM(vararg pairs: Pair<K, V>): Map<K, V> = Map<K, V>().also { map -> pairs.forEach { map[it.first] = it.second } }
