// Stand-in for the maker's private CQRS library (misa.com.vn.androidcqrs): base class of the
// command messages.
package misa.com.vn.androidcqrs

open class Command
