/*
 * An authority name that users hold through their authorities collection.
 */
package dbtuning

class Role {
    String authority
}
