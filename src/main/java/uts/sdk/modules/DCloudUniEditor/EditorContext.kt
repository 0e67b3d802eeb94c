/*
 * Declares the editor operations an implementation must provide; each returns Unit, so results
 * such as contents or selected text reach callers through the callbacks on the nullable options
 * object.
 */
package uts.sdk.modules.DCloudUniEditor

interface EditorContext {
    /**
     * Takes a format name and an untyped, nullable value and, unlike the other methods, has no
     * options object or callbacks.
     */
    fun format(name: String, value: Any?)
    fun insertDivider(options: UniEditorElementOptions?)
    fun insertImage(options: UniEditorElementInsertImageOptions?)
    fun insertText(options: UniEditorElementInsertTextOptions?)
    fun insertLink(options: UniEditorElementInsertLinkOptions?)
    fun insertMention(options: UniEditorElementInsertMentionOptions?)
    fun setContents(options: UniEditorElementSetContentsOptions?)
    fun getContents(options: UniEditorElementGetContentsOptions?)
    fun clear(options: UniEditorElementOptions?)
    fun removeFormat(options: UniEditorElementOptions?)
    fun undo(options: UniEditorElementOptions?)
    fun redo(options: UniEditorElementOptions?)
    fun getSelectionText(options: UniEditorElementGetSelectionTextOptions?)
    fun scrollIntoView(options: UniEditorElementOptions?)
    fun blur(options: UniEditorElementOptions?)
}
