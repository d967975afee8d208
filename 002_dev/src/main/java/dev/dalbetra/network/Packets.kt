/*
 * Holds a namespace constant that is private to this file.
 */
package dev.dalbetra.network

private const val NS = "dalbetra"
