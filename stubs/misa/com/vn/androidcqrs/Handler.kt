// Stand-in for the maker's private CQRS library (misa.com.vn.androidcqrs): a handler for one
// message class; getType tells the bus which messages it takes.
package misa.com.vn.androidcqrs

interface Handler<T> {
    fun handle(message: T)

    fun getType(): Class<T>
}
