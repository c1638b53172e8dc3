/*
 * Adapts a Kotlin function to RxJava's Consumer<Throwable>, forwarding each accepted throwable to
 * it.
 */
package com.evbetor.app.ui.bookshelf

import io.reactivex.functions.Consumer

internal class FunctionConsumer(
    private val handler: (throwable: Throwable) -> Unit
) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        handler.invoke(t)
    }
}
