// Stand-in for the host runtime's view component, the native side of a plain view element.
package io.dcloud.uniapp.ui.component

open class ViewComponent
