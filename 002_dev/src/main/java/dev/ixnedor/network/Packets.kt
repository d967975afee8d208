/*
 * Defines a file-private namespace string for this package's network code.
 */
package dev.ixnedor.network

private const val NS = "ixnedor"
