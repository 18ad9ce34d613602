/*
 * Immutable pairing of a two-dimensional float point with a Facility.
 */
package nl.lanteza.helper

import android.graphics.PointF

import nl.lanteza.model.Facility

class PinPoint(val point: PointF, val facility: Facility)
