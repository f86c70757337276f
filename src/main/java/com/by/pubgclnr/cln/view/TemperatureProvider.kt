/*
 * Marker interface with no members, implemented by MainActivity.
 */
package com.by.pubgclnr.cln.view

interface TemperatureProvider
