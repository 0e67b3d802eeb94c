// Stand-in for the host runtime's Object type: any object value.
package io.dcloud.uts

typealias Object = Any
