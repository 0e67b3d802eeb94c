// Stand-in for the host runtime's JsonNotNull: marks a property that JSON may not leave null.
package io.dcloud.uts

@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER)
annotation class JsonNotNull
