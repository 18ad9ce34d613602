/*
 * Shows a zoomable floor-plan image with facility pins and opens a facility's detail screen when a
 * pin is tapped. onViewCreated builds pointList from DataStorage.mapPoints, passes each pin's
 * source point to the map view, and initialises it. Separately it downloads the plan image, and
 * once that image is ready it zooms in around getBottom(). Every asynchronous callback first
 * checks isAdded, because requireView() throws once the fragment is detached.
 */
package nl.lanteza.controller

import android.graphics.PointF
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

import kotlinx.android.synthetic.main.map.view.*

import nl.lanteza.R
import nl.lanteza.helper.AnalyticsHelper
import nl.lanteza.helper.DataStorage
import nl.lanteza.helper.IntentHelper
import nl.lanteza.helper.PinPoint
import nl.lanteza.helper.SharedInstance
import nl.lanteza.helper.getBitmapFromFile
import nl.lanteza.helper.getNavController
import nl.lanteza.model.Facility
import nl.lanteza.view.PinView

class Map :Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.map, null)
    }

    /**
     * Pins placed on the map, each pairing a source-image point with its facility; tap matching
     * walks this list in the order of DataStorage.mapPoints.
     */
    var pointList = mutableListOf<PinPoint>()

    // Source coordinate the map zooms to once the image is ready
    fun getBottom(): PointF {
        // The point sits 1/2.7 across and 1/1.6 down the view, so a 1080x1920 view gives (400,
        // 1200) before conversion to image coordinates. The !! relies on being called from
        // onReady, when the view can convert.
        val x = (requireView().map.width.toDouble()/2.7)
        val y = (requireView().map.height.toDouble()/1.6)
        return requireView().map.viewToSourceCoord(x.toFloat(),y.toFloat())!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().toolbar.findViewById<TextView>(R.id.text_title).text = DataStorage.getGeneralData().map.getString()

        // A view made again for this fragment starts without the pins of the last one.
        pointList.clear()
        // With no stored points, facilities are fetched first and the pins are built in the
        // callback, which reads DataStorage.mapPoints again and so relies on the fetch having
        // filled it.
        if(DataStorage.mapPoints.isEmpty()){
            SharedInstance.api.getFacilities {
                if(!isAdded){
                    return@getFacilities
                }
                for(item in DataStorage.mapPoints){
                    if(item.map_x.int!=0 && item.map_y.int!=0)
                        pointList.add(PinPoint(PointF(item.map_x.getFloat(), item.map_y.getFloat()),item))
                }

                for(point in pointList){
                    requireView().map.setPin(point.point)
                }

                requireView().map.initialise()
            }
        }
        else{
            for(item in DataStorage.mapPoints){
                if(item.map_x.getString()!="0" && item.map_y.getString()!="0")
                    pointList.add(PinPoint(PointF(item.map_x.getFloat(), item.map_y.getFloat()),item))
            }

            for(point in pointList){
                requireView().map.setPin(point.point)
            }

            requireView().map.initialise()
        }

        // The appended map version makes the image URL change whenever last_map_version does.
        getBitmapFromFile(SharedInstance.instance.context.getString(R.string.iapp_url) + "/v3/apps/YOUR_APP_ID/resources/img/plattegrond.jpg?t=" + DataStorage.getGeneralData().last_map_version){
            // The image is set on the UI thread, and only if the fragment is still attached when
            // the download returns.
            SharedInstance.instance.context.runOnUiThread {
                if(!isAdded){
                    return@runOnUiThread
                }
                requireView().map.setImage(ImageSource.cachedBitmap(it))
            }
        }


        requireView().map.setOnImageEventListener(object: SubsamplingScaleImageView.OnImageEventListener{
            override fun onReady() {
                if(!isAdded){
                    return
                }
                val anim = requireView().map.animateScaleAndCenter(1.5f ,getBottom())
                anim!!.start()
            }

            override fun onImageLoaded() {

            }
            override fun onImageLoadError(e: Exception) {

            }
            override fun onPreviewLoadError(e: Exception) {

            }
            override fun onPreviewReleased() {

            }
            override fun onTileLoadError(e: Exception) {

            }

        })


        val mDetector = GestureDetector(requireContext(), object : GestureDetector.SimpleOnGestureListener(){
            // This fires only once a tap cannot be the first half of a double tap, so double taps
            // never open a facility.
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                if(!isAdded){
                    return true
                }
                if (requireView().map.isReady) {
                    val clickedLocation = requireView().map.viewToSourceCoord(e.x, e.y)
                    val location = getClickedLocation(clickedLocation!!)
                    if(location != null) {
                        // The detail screen receives the facility through IntentHelper.dataToPass,
                        // so this must be set before navigating.
                        IntentHelper.dataToPass = location
                        AnalyticsHelper.trackScreen("Plattegrond Pinpoint click: ${location.display_name}")
                        getNavController()?.navigate(R.id.action_map_to_facilityDetail)
                    }
                }
                return true
            }

            override fun onLongPress(e: MotionEvent) {
            }

            // Returning true makes the detector report the second touch-down of a double tap as
            // handled, so the touch listener keeps that event from the map view's own handling.
            override fun onDoubleTap(e: MotionEvent): Boolean {
                return true
            }
        })

        requireView().map.setOnTouchListener { _, event ->
            mDetector.onTouchEvent(event)
        }
    }

    // Returns the facility whose pin lies within 50 source pixels of the tapped point
    private fun getClickedLocation(pointClicked: PointF) : Facility? {
        // The first pin in list order wins, and both axis differences must lie strictly between
        // -50 and 50. A pin at (300, 400) matches a tap at (340, 360), with differences -40 and
        // 40, but not a tap at (350, 400), since -50 is not greater than -50.
        for(point in pointList) {
            if(point.point.x - pointClicked.x < 50  && point.point.x - pointClicked.x > -50 && point.point.y - pointClicked.y < 50  && point.point.y - pointClicked.y > -50)
                return point.facility
        }
        return null
    }
}
