/*
 * Base fragment that looks up the nav controller of the fragment with id main_fragment and passes
 * it to setNavController, both on creation and on every resume.
 */
package nl.lanteza.helper

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment

import nl.lanteza.R

open class ApplicationFragment : Fragment() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Either !! throws if this fragment has no fragment manager yet or main_fragment is
        // missing from it.
        setNavController(NavHostFragment.findNavController(getFragmentManager()!!.findFragmentById(
            R.id.main_fragment
        )!!))
    }

    public override fun onResume() {
        super.onResume()
        setNavController(NavHostFragment.findNavController(getFragmentManager()!!.findFragmentById(
            R.id.main_fragment
        )!!))
    }
}
