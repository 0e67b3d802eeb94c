/*
 * Registers web-view with Vue. The options lambda reads UniWebViewComponent's static members,
 * including its name as the tag, and casts the setup argument to the component; the factory builds
 * one UniWebViewComponent per internal instance.
 */
package uts.sdk.modules.DCloudUniWebView

import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.VueComponentOptions

/**
 * Registers the web-view component with Vue. Its options come from the static members of
 * UniWebViewComponent.
 */
val UniWebViewComponentClass: CreateVueComponent = CreateVueComponent(
	UniWebViewComponent::class.java,
	{
		VueComponentOptions(
			UniWebViewComponent.name,
			UniWebViewComponent.inheritAttrs,
			null,
			null,
			null,
			true,
			"component",
			UniWebViewComponent.inject,
			UniWebViewComponent.props,
			UniWebViewComponent.propsNeedCastKeys,
			UniWebViewComponent.emits,
			UniWebViewComponent.components,
			UniWebViewComponent.styles,
			fun(props: VueComponent): Any? {
				// The cast holds only if Vue passes this component's own instance.
				return UniWebViewComponent.setup(props as UniWebViewComponent)
			}
		)
	},
	fun(instance: ComponentInternalInstance, renderer): UniWebViewComponent {
		return UniWebViewComponent(instance)
	}
)
