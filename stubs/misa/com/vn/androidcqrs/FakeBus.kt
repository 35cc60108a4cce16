// Stand-in for the maker's private CQRS library (misa.com.vn.androidcqrs): an in-process bus.
// send hands the message, on the caller's thread, to every registered handler whose type the
// message is an instance of.
package misa.com.vn.androidcqrs

import java.util.concurrent.CopyOnWriteArrayList

class FakeBus {
    private val handlers = CopyOnWriteArrayList<Handler<*>>()

    fun registerHandler(handler: Handler<*>) {
        handlers.add(handler)
    }

    fun send(message: Message) {
        for (handler in handlers) {
            if (handler.getType().isInstance(message)) {
                @Suppress("UNCHECKED_CAST")
                (handler as Handler<Any>).handle(message)
            }
        }
    }
}
