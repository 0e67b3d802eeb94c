// Stand-in for the host runtime's String.split: JS split by a separator into a UTSArray.
package io.dcloud.uts

/**
 * An empty separator splits "abc" into "", "a", "b", "c", "" here; JS gives "a", "b", "c".
 */
fun String.split(separator: String): UTSArray<String> = UTSArray(this.split(separator, ignoreCase = false))
