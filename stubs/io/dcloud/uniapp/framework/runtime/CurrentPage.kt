// Stand-in for the host runtime's current page: the top page that the host shows, leaving out dialog pages.
package io.dcloud.uniapp.framework.runtime

import io.dcloud.uniapp.runtime.UniDialogPage
import io.dcloud.uniapp.runtime.UniPage

fun getCurrentPage(): UniPage? = UniPage.pages.lastOrNull { it !is UniDialogPage }
