// Stand-in for the host runtime's node data: what an element is created from.
package io.dcloud.uniapp.interfaces

interface INodeData {
	val tagName: String
}
