/*
 * Pairs the rich-text Vue options, read from UniRichTextComponent's static members, with a factory
 * that wraps each internal instance. Setup is routed to the static setup.
 */
package uts.sdk.modules.DCloudUniRichText

import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.VueComponentOptions

/**
 * Registers the rich-text component with Vue. Its options come from the static members of
 * UniRichTextComponent.
 */
val UniRichTextComponentClass: CreateVueComponent = CreateVueComponent(
	UniRichTextComponent::class.java,
	{
		// The tag is the literal "rich-text", while web-view takes its tag from the component's
		// static name.
		VueComponentOptions(
			"rich-text",
			UniRichTextComponent.inheritAttrs,
			null,
			null,
			null,
			true,
			"component",
			UniRichTextComponent.inject,
			UniRichTextComponent.props,
			UniRichTextComponent.propsNeedCastKeys,
			UniRichTextComponent.emits,
			UniRichTextComponent.components,
			UniRichTextComponent.styles,
			fun(props: VueComponent): Any? {
				// The cast assumes the framework passes this component's own instance to setup.
				return UniRichTextComponent.setup(props as UniRichTextComponent)
			}
		)
	},
	fun(instance: ComponentInternalInstance, renderer): UniRichTextComponent {
		// A new UniRichTextComponent is built for each component instance.
		return UniRichTextComponent(instance)
	}
)
