/*
 * Declares one shared no-argument callback whose invoke does nothing.
 */
package com.zalsavel.location.phone.whistleclap.activities.composables

private object TopBarMainLambda : () -> Unit {
    override fun invoke() {

    }
}
