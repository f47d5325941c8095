/*
 * A database type found by name, and printed as that name.
 */
package dbtuning

class DbType {
    String name
    String dbTypeImageURL

    String toString() { name }
}
