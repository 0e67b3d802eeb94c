/*
 * One process-wide slot; each set replaces the last, and it is null until the first set.
 */
package uts.sdk.modules.DCloudUniPush

object PushActionHolder {
    private var pushAction: UserPushAction? = null

    fun setPushAction(action: UserPushAction) {
        pushAction = action
    }

    fun getPushAction(): UserPushAction? = pushAction
}
