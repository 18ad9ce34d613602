/*
 * Resets the shared DataStorage cache, starts the contact fetch and the push-profile setup, and
 * plays a muted splash video while deciding where to go next. If a language is already stored, it
 * applies that language and loads app data. It then compares the store version with the installed
 * versionCode and, after 2.5 seconds, either shows an update dialog or opens MainActivity and
 * finishes. If no language is stored, it turns push on and either offers Dutch and German buttons
 * or applies the device language. In both of those cases the app is then relaunched from its
 * launch intent in a cleared task.
 */
package nl.lanteza.controller

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.RelativeLayout
import android.widget.VideoView
import java.util.Locale
import java.util.Objects
import nl.lanteza.R
import nl.lanteza.helper.ApplicationActivity
import nl.lanteza.helper.DataStorage
import nl.lanteza.helper.DialogHelper
import nl.lanteza.helper.LanguageHelper
import nl.lanteza.helper.SharedInstance
import nl.lanteza.helper.SharedPreferenceHelper
import nl.lanteza.model.GeneralData
import nl.lanteza.model.GeneralPage
import nl.lanteza.model.OpeningTimeResponse

class SplashScreen : ApplicationActivity() {
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.splashscreen)

		// Every cached collection is reset to empty here. AreaOverview reuses DataStorage.areas
		// only when it is non-empty, so after this reset the first visit loads the areas again.
		DataStorage.generalData = GeneralData()
		DataStorage.contact = GeneralPage()
		DataStorage.mapPoints = mutableListOf()
		DataStorage.allAnimationPrograms = listOf()
		DataStorage.homeAnimationPrograms = mutableListOf()
		DataStorage.animationPrograms = listOf()
		DataStorage.ageFilters = listOf()
		DataStorage.news = listOf()
		DataStorage.facilities = listOf()
		DataStorage.openingTimes = OpeningTimeResponse.Data()
		DataStorage.areas = listOf()

		// The callback ignores the response, so nothing in this file waits on the contact request.
		SharedInstance.api.getContact { }

		// An empty stored profile id means no profile has been registered yet. In that case a new
		// one is registered and its insertID is saved, so later launches take the update branch
		// instead.
		if (SharedPreferenceHelper.getPreferenceString(SharedPreferenceHelper.PUSH_PROFILE_ID, "") == "") {
			SharedInstance.api.registerPushProfile { res ->
				SharedPreferenceHelper.savePreferenceString(SharedPreferenceHelper.PUSH_PROFILE_ID, res.data.insertID)
			}
		} else {
			SharedInstance.api.updatePushProfile()
		}

		val uri = Uri.parse("android.resource://$packageName/"+ R.raw.animation)
		findViewById<VideoView>(R.id.videoView).setVideoURI(uri)
		// The overlay is hidden on a fixed 300 ms timer, whether or not the video has been
		// prepared by then.
		Handler().postDelayed({ findViewById<View>(R.id.overlay).visibility = View.GONE }, 300)
		// The video plays once and silently.
		findViewById<VideoView>(R.id.videoView).setOnPreparedListener { mp ->
			mp.isLooping = false
			mp.setVolume(0f, 0f)
		}
		findViewById<VideoView>(R.id.videoView).start()

		// This is called right away rather than when the video ends, so the timing of the next
		// screen comes only from the 2500 ms delays in continueFlow.
		continueFlow()
	}

	private fun continueFlow() {
		// The default "" stands for "no language chosen yet", which is the only case that leads to
		// the language-selection branch.
		if (getSharedPreferences(SharedPreferenceHelper.PREF_APP, Context.MODE_PRIVATE).getString(
						SharedPreferenceHelper.LANG,
						""
				) != ""
		) {
			LanguageHelper.setNewLanguage(SharedPreferenceHelper.getLanguage(this))
			// The version check is nested in the app-data callback, so it runs only after
			// getAppData calls back.
			SharedInstance.api.getAppData {
				SharedInstance.api.checkPlaystoreVersion { playstore ->
					var info: PackageInfo? = null
					try {
						info = packageManager.getPackageInfo(packageName, 0)
					} catch (e: PackageManager.NameNotFoundException) {
						e.printStackTrace()
					}

					// If the store value is 42 and the installed versionCode is 40, the update
					// dialog shows. A store value of 0, or missing package info, falls through to
					// MainActivity.
					if (info != null && playstore.value != 0 && playstore.value!! > info.versionCode) {
						Handler().postDelayed(
								{
									DialogHelper.showUpdateDialog()
								}, 2500
						)
					} else {
						Handler().postDelayed(
								{
									startActivity(Intent(this, MainActivity::class.java))
									finish()
								}, 2500
						)
					}
				}
			}
		} else {
			// No language stored yet: take the device language or let the user pick one
			SharedPreferenceHelper.savePreferenceBoolean(SharedPreferenceHelper.PUSH_ENABLED, true)

			// Any device language other than nl or de shows both buttons, and nothing more happens
			// until one of them is tapped.
			if (Locale.getDefault().language != "nl" && Locale.getDefault().language != "de") {
				findViewById<RelativeLayout>(R.id.nl_btn).visibility = View.VISIBLE
				findViewById<RelativeLayout>(R.id.de_btn).visibility = View.VISIBLE

				// Both buttons follow the same steps: show progress, store the chosen language,
				// then restart from the launch intent with CLEAR_TOP and CLEAR_TASK so that no
				// older activity remains.
				findViewById<RelativeLayout>(R.id.nl_btn).setOnClickListener {
					DialogHelper.showProgressDialog()
					LanguageHelper.setNewLanguage("nl")
					SharedInstance.instance.context.startActivity(
							Objects.requireNonNull(
									SharedInstance.instance.context.baseContext.packageManager.getLaunchIntentForPackage(
											SharedInstance.instance.context.baseContext.packageName
									)
							)
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
					)
				}

				findViewById<RelativeLayout>(R.id.de_btn).setOnClickListener {
					DialogHelper.showProgressDialog()
					LanguageHelper.setNewLanguage("de")
					SharedInstance.instance.context.startActivity(
							Objects.requireNonNull(
									SharedInstance.instance.context.baseContext.packageManager.getLaunchIntentForPackage(
											SharedInstance.instance.context.baseContext.packageName
									)
							)
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
					)
				}
			} else {
				// A Dutch or German device language is applied without asking the user, followed
				// by the same relaunch.
				LanguageHelper.setNewLanguage(Locale.getDefault().language)
				SharedInstance.instance.context.startActivity(
						Objects.requireNonNull(
								SharedInstance.instance.context.baseContext.packageManager.getLaunchIntentForPackage(
										SharedInstance.instance.context.baseContext.packageName
								)
						)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
				)
			}
		}
	}
}
