// Stand-in for the host runtime's page and app lifecycle: components register hooks in setup (onPageShow,
// onPageHide, onAppHide, onAppShow); the host calls them when a page is shown or hidden (showPage, hidePage) and when
// the app goes to the background or comes back (hideApp, showApp: the current page and its dialog pages are hidden or
// shown too). A page calls hideApp and showApp when its activity stops and starts.
package io.dcloud.uniapp.framework

import io.dcloud.uniapp.framework.extapi.OnShowOptions
import io.dcloud.uniapp.framework.runtime.getCurrentPage
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.VNode
import io.dcloud.uniapp.vue.getCurrentInstance

fun onPageShow(hook: () -> Unit) = getCurrentInstance()?.addHook("pageShow", hook)
fun onPageHide(hook: () -> Unit) = getCurrentInstance()?.addHook("pageHide", hook)
fun onAppHide(hook: () -> Unit) = getCurrentInstance()?.addHook("appHide", hook)
fun onAppShow(hook: (options: OnShowOptions) -> Unit) = getCurrentInstance()?.addHook("appShow", hook)

private fun instances(node: VNode?, into: MutableList<ComponentInternalInstance>): List<ComponentInternalInstance> {
	if (node == null) return into
	node.component?.let { into.add(it); instances(it.subTree, into) }
	node.children?.forEach { if (it is VNode) instances(it, into) }
	return into
}

private fun callPageHooks(page: UniPage, name: String, vararg args: Any?) {
	instances(page.vnode, ArrayList()).forEach { it.callHooks(name, *args) }
}

fun showPage(page: UniPage) = callPageHooks(page, "pageShow")

fun hidePage(page: UniPage) = callPageHooks(page, "pageHide")

fun hideApp() {
	getCurrentPage()?.let { hidePage(it); it.`$systemDialogPages`.forEach { dialog -> hidePage(dialog) } }
	UniPage.pages.toList().forEach { callPageHooks(it, "appHide") }
}

fun showApp() {
	UniPage.pages.toList().forEach { callPageHooks(it, "appShow", OnShowOptions()) }
	getCurrentPage()?.let { showPage(it); it.`$systemDialogPages`.forEach { dialog -> showPage(dialog) } }
}
