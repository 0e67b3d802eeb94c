package uts.sdk.modules.DCloudUniPush

/**
 * What the module does with the push SDK's callbacks; GTPushService hands them to the one PushActionHolder holds.
 */
open class UserPushAction(open var options: GTPushActionOptions)
