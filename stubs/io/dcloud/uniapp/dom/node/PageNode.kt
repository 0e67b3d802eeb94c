// Stand-in for the host runtime's page node: the page that an element belongs to.
package io.dcloud.uniapp.dom.node

import io.dcloud.uniapp.runtime.UniPage

open class PageNode(val page: UniPage)
