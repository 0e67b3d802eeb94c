/*
 * Root camera element; its field links CameraContextImpl to the running CameraInstance.
 */
package uts.sdk.modules.DCloudUniCamera

import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.interfaces.INodeData
import io.dcloud.uniapp.runtime.UniViewElementImpl

/**
 * The camera's root element. It holds the CameraInstance of its native-view child from that
 * child's init until unmount.
 */
open class UniCameraElement(data: INodeData, pageNode: PageNode) : UniViewElementImpl(data, pageNode) {
	/**
	 * Null before the native view's init and after destory, and takePhoto fails then.
	 */
	var cameraInstance: CameraInstance? = null
}
