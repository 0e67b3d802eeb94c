/*
 * Page element for the live pusher that adds no behaviour to its base; clone only delegates
 * upward.
 */
package uts.sdk.modules.DCloudUniLivePusher

import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.runtime.UniViewElementImpl

open class UniLivePusherElement(data: INodeData, pageNode: PageNode) : UniViewElementImpl(data, pageNode) {
	override fun clone(): Any {
		return super.clone()
	}
}
