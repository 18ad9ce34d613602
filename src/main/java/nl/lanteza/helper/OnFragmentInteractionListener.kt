/*
 * Single-method callback contract that passes a Uri to its implementer.
 */
package nl.lanteza.helper

import android.net.Uri

interface OnFragmentInteractionListener {
    fun onFragmentInteraction(uri: Uri)
}
