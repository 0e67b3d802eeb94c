// Stand-in for the host runtime's OnShowOptions: what onAppShow hands its hook.
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uts.UTSObject

/**
 * This one has no fields; the public OnShowOptions carries the launch path and query.
 */
open class OnShowOptions : UTSObject()
