// Stand-in for the push SDK's server, which no registry serves: it gives each app that registers a client id, kept
// for that app id, and sends to a client id a transmission (a payload handed to the app) or a notification message
// (shown by the SDK, handed to the app when clicked). Examples and tests call it as the server's sender would.
package com.igexin.sdk

import java.util.UUID

object PushServer {
	private val clientIds = LinkedHashMap<String, String>()
	private val clients = LinkedHashMap<String, PushManager>()

	internal fun register(appId: String, client: PushManager): String {
		val cid = clientIds.getOrPut(appId) { UUID.randomUUID().toString().replace("-", "") }
		clients[cid] = client
		return cid
	}

	// False when no client has this id or the app has no receiving service.
	fun transmit(cid: String, payload: String): Boolean = clients[cid]?.deliver(PushManager.TYPE_MESSAGE, payload) ?: false

	fun notify(cid: String, title: String, content: String, payload: String): Boolean = clients[cid]?.notify(title, content, payload) ?: false
}
