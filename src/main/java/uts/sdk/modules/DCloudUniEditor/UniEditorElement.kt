/*
 * Sends the editor's app-facing commands to the page as events. Every command except format goes
 * through send, which uses a fresh negative id to pair the page's reply with the caller's
 * callbacks. The reply's errMsg picks the path: a message containing "fail" goes to fail, any
 * other to success, and complete follows either one. format sends without an id, so nothing
 * answers it. The NativeEditor given to setNativeEditor supplies both the callback registry and
 * the id in every event name.
 */
package uts.sdk.modules.DCloudUniEditor

import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.extapi.`$emit`
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.runtime.UniViewElementImpl
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO

/**
 * The editor's root element, the EditorContext of app code. A command registers its handler with
 * the NativeEditor under a new callback id and goes out on the editor's event name; the page's
 * reply reaches the handler, which calls success or fail, then complete. Before the NativeEditor
 * is set a command does nothing.
 */
open class UniEditorElement(data: INodeData, pageNode: PageNode) : UniViewElementImpl(data, pageNode), EditorContext {
	/**
	 * Replacing it sends later commands to the new editor; callbacks already registered stay with
	 * the old one.
	 */
	private var nativeEditor: NativeEditor? = null
	/**
	 * The last id handed out. It starts at 0, so commands get -1, -2, -3 in turn.
	 */
	private var lastCallbackId: Number = 0

	fun setNativeEditor(editor: NativeEditor) {
		nativeEditor = editor
	}

	private fun <R> send(
		name: String,
		params: UTSJSONObject,
		success: ((res: R) -> Unit)?,
		fail: ((res: UniEditorElementOptionsFailRes) -> Unit)?,
		complete: ((res: UniEditorElementOptionsCompleteRes) -> Unit)?,
		toSuccessRes: (result: UTSJSONObject, errMsg: String) -> R
	) {
		val editor = nativeEditor ?: return
		// Counted down from -1: the component numbers its own commands up from 1 on the same page and replies.
		val cbId = lastCallbackId.toInt() - 1
		lastCallbackId = cbId
		editor.registerCallback(cbId, fun(result: UTSJSONObject) {
			// A reply without errMsg counts as success with "<name>:ok", for example "undo:ok".
			val errMsg = result["errMsg"] as String? ?: (name + ":ok")
			// A message containing "fail" anywhere counts as a failure.
			if (errMsg.contains("fail")) {
				fail?.invoke(UniEditorElementOptionsFailRes(errMsg))
			} else {
				success?.invoke(toSuccessRes(result, errMsg))
			}
			// complete gets the same message on both paths, after success or fail.
			complete?.invoke(UniEditorElementOptionsCompleteRes(errMsg))
		})
		// The handler is registered first, so it is already in place whenever the reply arrives;
		// the id goes out as the event's second argument.
		`$emit`(createEditorEventName(name, editor.id), params, cbId)
	}

	/**
	 * Used by commands whose success result is only the message; params default to an empty
	 * object. With options null the command is still sent, but the reply calls no callback.
	 */
	private fun plain(name: String, options: UniEditorElementOptions?, params: UTSJSONObject = _uO()) {
		send(name, params, options?.success, options?.fail, options?.complete) { _, errMsg -> UniEditorElementOptionsSuccessRes(errMsg) }
	}

	override fun format(name: String, value: Any?) {
		val editor = nativeEditor ?: return
		// The format name and value are the event's arguments; there is no callback id and no
		// result.
		`$emit`(createEditorEventName("format", editor.id), name, value)
	}

	override fun insertDivider(options: UniEditorElementOptions?) = plain("insertDivider", options)

	override fun insertImage(options: UniEditorElementInsertImageOptions?) {
		// Every image field is put in the object, each read through a possibly null options.
		val params = _uO("src" to options?.src, "alt" to options?.alt, "width" to options?.width, "height" to options?.height, "extClass" to options?.extClass, "data" to options?.data)
		send("insertImage", params, options?.success, options?.fail, options?.complete) { _, errMsg -> UniEditorElementOptionsSuccessRes(errMsg) }
	}

	override fun insertText(options: UniEditorElementInsertTextOptions?) {
		send("insertText", _uO("text" to options?.text), options?.success, options?.fail, options?.complete) { _, errMsg -> UniEditorElementOptionsSuccessRes(errMsg) }
	}

	override fun insertLink(options: UniEditorElementInsertLinkOptions?) {
		send("insertLink", _uO("text" to options?.text, "href" to options?.href), options?.success, options?.fail, options?.complete) { _, errMsg -> UniEditorElementOptionsSuccessRes(errMsg) }
	}

	override fun insertMention(options: UniEditorElementInsertMentionOptions?) {
		val params = _uO("id" to options?.id, "name" to options?.name, "color" to options?.color, "background" to options?.background, "radius" to options?.radius)
		send("insertMention", params, options?.success, options?.fail, options?.complete) { _, errMsg -> UniEditorElementOptionsSuccessRes(errMsg) }
	}

	override fun setContents(options: UniEditorElementSetContentsOptions?) {
		// Both delta and html are sent as given; the page decides between them.
		send("setContents", _uO("delta" to options?.delta, "html" to options?.html), options?.success, options?.fail, options?.complete) { _, errMsg -> UniEditorElementOptionsSuccessRes(errMsg) }
	}

	override fun getContents(options: UniEditorElementGetContentsOptions?) {
		// A missing html or text becomes "" and a missing delta becomes an empty object, so the
		// result's required fields are always filled.
		send("getContents", _uO(), options?.success, options?.fail, options?.complete) { result, _ ->
			UniEditorElementGetContentsOptionsRes(result["html"] as String? ?: "", result["text"] as String? ?: "", result["delta"] ?: _uO())
		}
	}

	override fun clear(options: UniEditorElementOptions?) = plain("clear", options)

	override fun removeFormat(options: UniEditorElementOptions?) = plain("removeFormat", options)

	override fun undo(options: UniEditorElementOptions?) = plain("undo", options)

	override fun redo(options: UniEditorElementOptions?) = plain("redo", options)

	override fun getSelectionText(options: UniEditorElementGetSelectionTextOptions?) {
		// A missing text becomes "".
		send("getSelectionText", _uO(), options?.success, options?.fail, options?.complete) { result, _ ->
			UniEditorElementGetSelectionTextOptionsRes(result["text"] as String? ?: "")
		}
	}

	override fun scrollIntoView(options: UniEditorElementOptions?) = plain("scrollIntoView", options)

	override fun blur(options: UniEditorElementOptions?) = plain("blur", options)
}
