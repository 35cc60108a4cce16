/*
 * Integer-coded user roles, numbered 1 to 6.
 */
package app.api

/**
 * type is the role code stored in the user's role list.
 */
enum class UserRole(val type: Int) {
    ADMIN(1),
    QLCHUOI(2),
    QL(3),
    COOKER(4),
    BAR(5),
    RETURN_ORDER(6)
}
