/*
 * Registers the live pusher component with the Vue runtime. The first function supplies the
 * component options, which are read from static members of UniLivePusherComponent. The second
 * function wraps each internal instance in a UniLivePusherComponent.
 */
package uts.sdk.modules.DCloudUniLivePusher

import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.VueComponentOptions

// Builds the component options from the companion of UniLivePusherComponent and creates its instances
val UniLivePusherComponentClass = CreateVueComponent(UniLivePusherComponent::class.java, fun(): VueComponentOptions {
    return VueComponentOptions(
        name = UniLivePusherComponent.name,
        inheritAttrs = UniLivePusherComponent.inheritAttrs,
        __isScriptSetup = true,
        type = "component",
        inject = UniLivePusherComponent.inject,
        props = UniLivePusherComponent.props,
        propsNeedCastKeys = UniLivePusherComponent.propsNeedCastKeys,
        emits = UniLivePusherComponent.emits,
        components = UniLivePusherComponent.components,
        styles = UniLivePusherComponent.styles,
        setup = fun(props: VueComponent): Any? {
            // The runtime hands setup the instance typed as VueComponent. The cast assumes the
            // factory below made it, and any other type throws ClassCastException.
            return UniLivePusherComponent.setup(props as UniLivePusherComponent)
        }
    )
}, fun(instance: ComponentInternalInstance, renderer: String): UniLivePusherComponent {
    // Runs for each component instance, and the new object wraps the internal instance the runtime
    // passes in.
    return UniLivePusherComponent(instance)
})
