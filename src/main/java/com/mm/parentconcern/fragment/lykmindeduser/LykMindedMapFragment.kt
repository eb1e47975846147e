/*
 * Shows a Google Map with four fixed points, each drawn as a custom marker that holds a profile
 * picture. Below the map is a horizontal list that appears when any marker is tapped and hides
 * when the map itself is tapped. onCreateView inflates the layout, asks the map fragment for its
 * map asynchronously, wires the buttons and fills markerList. The map-ready callback then reads
 * markerList, so the list must already be filled by the time the map arrives. onResume attaches
 * the list's adapter, and every method catches and prints its own exceptions instead of rethrowing
 * them.
 */
package com.mm.parentconcern.fragment.lykmindeduser

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.mm.parentconcern.R
import com.mm.parentconcern.adapter.lykmindeduseradapter.LykMindedMapAdapter
import com.mm.parentconcern.fragment.CustomMapFragment
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.model.MarkerModel
import de.hdodenhof.circleimageview.CircleImageView

class LykMindedMapFragment : TagsBaseFragment() {
    private var mView: View? = null
    private var gMap: GoogleMap? = null
    private var mapView: CustomMapFragment? = null
    /**
     * Holds this fragment itself. It is set in onCreateView and handed to LykMindedMapAdapter in
     * onResume, so onResume relies on onCreateView having run first.
     */
    private var mContext: LykMindedMapFragment? = null
    private var previousMarker: Marker? = null
    private var previousMarkerLat = 0.0
    private var previousMarkerLng = 0.0
    private var previousMarkerDetails: MarkerModel? = null
    /**
     * Stays null until setMarkerLocally runs. Both marker-drawing methods dereference it with !!,
     * so drawing before it is filled throws inside their try blocks and no markers appear.
     */
    private var markerList : ArrayList<MarkerModel>? = null

    private var backArrow: ImageView? = null
    private var searchBtn: ImageView? = null
    private var tabAllBtn: LinearLayout? = null
    private var tabFilterBtn: LinearLayout? = null
    private var mapRv: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    private var lykMindedMapAdapter: LykMindedMapAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        try {
            mView = inflater.inflate(R.layout.fragment_lyk_minded_map, container, false)
            mContext = this

            // The cast is to a nullable type, so a missing fragment makes the !! below throw. That
            // skips the remaining lookups and listeners, but mView is already assigned and is
            // still returned.
            mapView = childFragmentManager.findFragmentById(R.id.map) as CustomMapFragment?
            mapView!!.getMapAsync(onMapReadyCallback)

            backArrow = mView?.findViewById(R.id.backArrow)
            searchBtn = mView?.findViewById(R.id.searchBtn)
            tabAllBtn = mView?.findViewById(R.id.tabAllBtn)
            tabFilterBtn = mView?.findViewById(R.id.tabFilterBtn)
            mapRv = mView?.findViewById(R.id.mapRv)

            backArrow?.setOnClickListener(backArrowListener)
            searchBtn?.setOnClickListener(searchBtnListener)

            // Fills the marker data synchronously here, while the markers are only drawn later,
            // from onMapReadyCallback.
            setMarkerLocally()

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return mView
    }

    private fun setMarkerLocally() {
        try {
            // A fresh list is built on each call, so repeated calls replace the entries rather
            // than adding duplicates. Neighbouring points differ by 0.001 degrees in latitude.
            markerList = ArrayList()
            val model = MarkerModel()
            model.lat = 22.572
            model.lng = 88.363
            model.title = "City Center1"
            model.image = R.drawable.profile_1
            markerList!!.add(model)
            val model1 = MarkerModel()
            model1.lat = 22.573
            model1.lng = 88.364
            model1.title = "Kolkata1"
            model1.image = R.drawable.profile_2
            markerList!!.add(model1)
            val model2 = MarkerModel()
            model2.lat = 22.574
            model2.lng = 88.363
            model2.title = "Kolkata2"
            model2.image = R.drawable.profile_5
            markerList!!.add(model2)
            val model3 = MarkerModel()
            model3.lat = 22.575
            model3.lng = 88.364
            model3.title = "Kolkata3"
            model3.image = R.drawable.profile_15
            markerList!!.add(model3)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val onMapReadyCallback =
        OnMapReadyCallback { googleMap ->
            try {
                // Stored so that setMarkerBg, setMarkersWithFocus and the listeners can reach the
                // map after this callback returns.
                gMap = googleMap
                setMarkersWithFocus()
                // The listeners are installed only after the markers are drawn, so taps cannot
                // arrive on a half-built map.
                gMap!!.setOnMarkerClickListener(onMarkerClickListener)
                gMap!!.setOnMapClickListener(onMapClickListener)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    private val onMarkerClickListener =
        GoogleMap.OnMarkerClickListener { marker ->
            try {
                // The tapped marker is not inspected, so every marker shows the same list.
                mapRv!!.visibility = View.VISIBLE

            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Returning true tells the Maps API the tap was handled, which suppresses its default
            // behaviour of opening an info window and centring the camera on the marker.
            true
        }

    private val onMapClickListener =
        GoogleMap.OnMapClickListener {
            try {
                Log.d("dfdjjdkdd", "onMapClick: ")
                try {
                    // A tap on empty map area hides the list that a marker tap showed.
                    mapRv!!.visibility = View.GONE

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    private val backArrowListener = View.OnClickListener { v: View? ->
        try {
            activity!!.onBackPressed()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    var searchBtnListener = View.OnClickListener {
        v: View? ->
    }

    /**
     * Clears the map and redraws every entry, using the big icon only for the entry whose
     * coordinates exactly equal lat and lng under Double ==. For example, setMarkerBg(22.573,
     * 88.364) makes only "Kolkata1" big, while a value that differs in any digit leaves every
     * marker small.
     */
    private fun setMarkerBg(lat: Double, lng: Double) {
        try {
            gMap!!.clear()
            for (item in markerList!!) {
                if (lat == item.lat && lng == item.lng) {
                    val userLocation = LatLng(lat, lng)
                    gMap!!.addMarker(
                        MarkerOptions()
                            .position(userLocation)
                            .icon(BitmapDescriptorFactory.fromBitmap(createBigCustomMarker(item.image)))
                    )
                } else {
                    val userLocation = LatLng(item.lat, item.lng)
                    gMap!!.addMarker(
                        MarkerOptions()
                            .position(userLocation)
                            .icon(BitmapDescriptorFactory.fromBitmap(createCustomMarker(item.image)))
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            // A new layout manager and adapter are created on every resume, and both replace the
            // ones already on mapRv. mapRv!! and mContext!! require onCreateView to have found the
            // view.
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            lykMindedMapAdapter = LykMindedMapAdapter(mContext!!)
            mapRv!!.layoutManager = layoutManager
            mapRv!!.adapter = lykMindedMapAdapter
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Draws every entry with the small icon and moves the camera to each one in turn. The camera
     * therefore ends on the last entry, (22.575, 88.364), with the zoom animated to 17.
     */
    private fun setMarkersWithFocus() {
        try {
            gMap!!.clear()
            for (i in 0 until markerList!!.size) {
                val item = markerList!![i]
                val userLocation = LatLng(item.lat, item.lng)
                gMap!!.addMarker(
                    MarkerOptions()
                        .position(userLocation)
                        .icon(BitmapDescriptorFactory.fromBitmap(createCustomMarker(item.image)))
                )
                // The move to each point happens at once, while the zoom change animates.
                gMap!!.moveCamera(CameraUpdateFactory.newLatLng(userLocation))
                gMap!!.animateCamera(CameraUpdateFactory.zoomTo(17f))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // Renders the marker layout with the given image into a bitmap for use as a map icon
    fun createCustomMarker(resource: Int): Bitmap {
        val marker = (activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.custom_marker_layout, null)

        val markerImage = marker.findViewById<View>(R.id.user_dp) as CircleImageView
        val main = marker.findViewById<ImageView>(R.id.main)
        markerImage.setImageResource(resource)
        val displayMetrics = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(displayMetrics)
        marker.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Raw screen pixel counts are passed as measure specs. Values this small carry no mode
        // bits, so they act as UNSPECIFIED and the view measures to its content size.
        marker.measure(displayMetrics.widthPixels, displayMetrics.heightPixels)
        marker.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels)
        marker.buildDrawingCache()
        // The bitmap takes the measured content size, not the full-screen bounds given to layout,
        // so the icon is cropped to the marker.
        val bitmap = Bitmap.createBitmap(marker.measuredWidth, marker.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Drawing the laid-out view onto a canvas backed by the bitmap produces the image that
        // fromBitmap turns into a marker icon.
        marker.draw(canvas)
        return bitmap
    }

    /**
     * Same steps as createCustomMarker, but it inflates big_custom_marker_layout. setMarkerBg uses
     * it for the highlighted marker.
     */
    fun createBigCustomMarker(resource: Int): Bitmap {
        val marker = (activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.big_custom_marker_layout, null)

        val markerImage = marker.findViewById<View>(R.id.user_dp) as CircleImageView
        val main = marker.findViewById<ImageView>(R.id.main)
        markerImage.setImageResource(resource)
        val displayMetrics = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(displayMetrics)
        marker.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        marker.measure(displayMetrics.widthPixels, displayMetrics.heightPixels)
        marker.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels)
        marker.buildDrawingCache()
        val bitmap = Bitmap.createBitmap(marker.measuredWidth, marker.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        marker.draw(canvas)
        return bitmap
    }
}
