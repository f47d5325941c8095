package dbtuning

/** A user who signs in on the Spring Security login page; created at start from apto.users. */
class User {
    String username
    String password
    boolean enabled = true
    boolean accountExpired
    boolean accountLocked
    boolean passwordExpired

    static hasMany = [authorities: Role]
    static mapping = { table 'app_user' }
}
