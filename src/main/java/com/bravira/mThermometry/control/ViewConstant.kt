/*
 * Holds one shared integer event code, the scan-result constant, as a compile-time value.
 */
package com.bravira.mThermometry.control

object ViewConstant {
 /**
  * Scan results
  */
 const val scanResult=1000
}
