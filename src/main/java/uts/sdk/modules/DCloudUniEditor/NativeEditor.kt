package uts.sdk.modules.DCloudUniEditor

import io.dcloud.uniapp.extapi.`$off` as uni__off
import io.dcloud.uniapp.extapi.`$on` as uni__on
import io.dcloud.uts.Map
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import io.dcloud.uts.toString

class NativeEditor(id: String, element: UniEditorElement) {
    var id: String = id

    private val pendingCallbacks = Map<Number, (UTSJSONObject) -> Unit>()
    private var disposed: Boolean = false

    init {
        element.setNativeEditor(this)

        uni__on(createEditorEventName("callback", id), fun(cbId: Number, result: UTSJSONObject) {
            // The id may arrive boxed as a different numeric type than the one stored, and map
            // keys of different boxed types do not match, so an Int lookup is tried too, and the
            // entry is removed under the key that found it.
            val key: Number = if (pendingCallbacks.get(cbId) != null) cbId else cbId.toInt()
            val handler = pendingCallbacks.get(key)

            if (handler != null) {
                pendingCallbacks.delete(key)
                handler(result)
            } else {
                LOG("${cbId.toString(10)} handler not found")
            }
        })
    }

    fun registerCallback(cbId: Number, handler: (UTSJSONObject) -> Unit) {
        // Once disposed, no event listener remains, so the handler fails at once instead of
        // waiting forever.
        if (disposed) {
            handler(
                _uO(
                    "errMsg" to "fail editor disposed"
                )
            )
            return
        }
        pendingCallbacks.set(cbId, handler)
    }

    fun dispose() {
        // A repeated dispose does nothing, so pending handlers are failed only once.
        if (disposed) {
            return
        }
        disposed = true
        // Unsubscribe first, then fail every pending handler so no caller is left without a
        // result.
        uni__off(createEditorEventName("callback", id), null)
        pendingCallbacks.forEach(fun(handler, _) {
            handler(
                _uO(
                    "errMsg" to "fail editor disposed"
                )
            )
        })
        pendingCallbacks.clear()
    }
}
