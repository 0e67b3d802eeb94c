// Stand-in for the host runtime's IJsonStringify: an object that gives its own JSON value.
package io.dcloud.uts.json

interface IJsonStringify {
	fun toJSON(): Any?
}
