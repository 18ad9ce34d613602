/*
 * An empty class with no fields or members.
 */
package nl.lanteza.model

class Profile{
}
