// Stand-in for the host runtime's style normaliser.
package io.dcloud.uniapp.vue.shared

fun <T> _nS(style: T): T = style
