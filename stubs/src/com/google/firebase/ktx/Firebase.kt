/*
 * Stand-in for Firebase Analytics, a measurement service whose served package does not resolve here
 * (README, stubs/). It records the logged events in memory instead of sending them.
 */
package com.google.firebase.ktx

object Firebase
