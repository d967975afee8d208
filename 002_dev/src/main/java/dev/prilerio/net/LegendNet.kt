/*
 * File-private namespace constant; the payload IDs spell the same text out literally.
 */
package dev.prilerio.net

private const val NS = "prilerio"
