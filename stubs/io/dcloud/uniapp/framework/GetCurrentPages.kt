// Stand-in for the host runtime's getCurrentPages: the pages shown, the top one last.
package io.dcloud.uniapp.framework

import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uts.UTSArray

fun getCurrentPages(): UTSArray<UniPage> = UniPage.pages
