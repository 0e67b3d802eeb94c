// Stand-in for the host runtime's promises: UTSPromise, async blocks (wrapUTSPromise) and await. As in JS, the
// executor runs at once and the callbacks of `then` run later, on the main looper.
package io.dcloud.uts

import android.os.Handler
import android.os.Looper
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.startCoroutine
import kotlin.coroutines.suspendCoroutine

open class UTSPromise<T>(executor: (resolve: (T) -> Unit, reject: (Any?) -> Unit) -> Unit) {
	private var settled = false
	private var fulfilled = false
	private var value: Any? = null
	private val callbacks = ArrayList<() -> Unit>()

	init {
		try {
			// A UTSPromise passed to resolve, or returned from a then callback, becomes the value
			// itself here; JS waits for it and takes its result.
			executor({ settle(true, it) }, { settle(false, it) })
		} catch (e: Throwable) {
			settle(false, e)
		}
	}

	private fun settle(fulfilled: Boolean, value: Any?) {
		if (settled) return
		settled = true
		this.fulfilled = fulfilled
		this.value = value
		callbacks.forEach { post(it) }
		callbacks.clear()
	}

	private fun post(callback: () -> Unit) {
		Handler(Looper.getMainLooper()).post(callback)
	}

	@Suppress("UNCHECKED_CAST")
	fun <R> then(onFulfilled: (T) -> R, onRejected: ((Any?) -> Any?)? = null): UTSPromise<R> = UTSPromise { resolve, reject ->
		val callback = {
			try {
				if (fulfilled) resolve(onFulfilled(value as T))
				else if (onRejected != null) resolve(onRejected(value) as R)
				else reject(value)
			} catch (e: Throwable) {
				reject(e)
			}
		}
		if (settled) post(callback) else callbacks.add(callback)
	}

	fun then(onFulfilled: () -> Unit): UTSPromise<Unit> = then({ _: T -> onFulfilled() })
}

// Runs the block as an async function: at once, up to its first await.
fun <T> wrapUTSPromise(block: suspend () -> T): UTSPromise<T> = UTSPromise { resolve, reject ->
	block.startCoroutine(Continuation(EmptyCoroutineContext) { result -> result.fold(resolve, reject) })
}

suspend fun <T> await(promise: UTSPromise<T>): T = suspendCoroutine { continuation ->
	promise.then({ continuation.resume(it) }, { continuation.resumeWithException(it as? Throwable ?: UTSError(it.toString())) })
}
