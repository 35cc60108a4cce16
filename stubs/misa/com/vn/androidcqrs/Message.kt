// Stand-in for the maker's private CQRS library (misa.com.vn.androidcqrs): marker for anything
// that can be sent on a FakeBus.
package misa.com.vn.androidcqrs

interface Message
