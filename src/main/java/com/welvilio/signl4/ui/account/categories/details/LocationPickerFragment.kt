/*
 * Lets the user pick a point on a map and returns it to the host activity as a "lat,lng" string.
 * The activity must implement OnLocationPickedListener, which onAttach checks; newInstance puts
 * the start and fallback locations into arguments, and onCreate reads them back. onCreateView sets
 * up the MapView and passes it the fragment's lifecycle calls. When the map is ready, it is
 * styled, placed on a marker or fallback view, and given a tap handler that updates location and
 * enables confirm. Confirm reports the current location, and both buttons then leave through the
 * activity's back handling.
 */
package com.welvilio.signl4.ui.account.categories.details

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.welvilio.signl4.R
import com.welvilio.signl4.utils.LogConfig.logger
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng

class LocationPickerFragment : Fragment() {
    private var listener: OnLocationPickedListener? = null
    private var map: GoogleMap? = null
    /**
     * Holds the current pick in the LocationUtils text form. It is null until the arguments supply
     * one or the user taps the map.
     */
    private var location: String? = null
    /**
     * Only used to centre the camera when location is missing. It is never sent back to the
     * listener.
     */
    private var defaultLocation: String? = null

    interface OnLocationPickedListener {
        fun onLocationPicked(location: String)
    }

    override fun onResume() {
        super.onResume()
        // MapView needs the host's lifecycle events passed on to it. The ?. chain skips the call
        // while no view exists.
        view?.findViewById<MapView>(R.id.mapView)?.onResume()
    }

    override fun onPause() {
        super.onPause()
        view?.findViewById<MapView>(R.id.mapView)?.onPause()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnLocationPickedListener) {
            // Set here and cleared in onDetach, so confirm reaches the listener only while the
            // fragment is attached.
            listener = context
        } else {
            throw RuntimeException(context.toString()
                    + " must implement OnLocationChangedListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments both fields stay null, so the map falls back to the fixed zoom-3 view.
        if (arguments != null) {
            location = requireArguments().getString(LOCATION)
            defaultLocation = requireArguments().getString(DEFAULT_LOCATION)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_location_picker, container, false)
        // The Maps SDK is initialised before the MapView below is used.
        MapsInitializer.initialize(requireContext())
        with(view.findViewById<MapView>(R.id.mapView)) {
            onCreate(null)
            getMapAsync(object : OnMapReadyCallback {
                override fun onMapReady(googleMap: GoogleMap) {
                    map = googleMap
                    // The context is null if the fragment detached before the map became ready.
                    // The my-location layer is turned on only when coarse location permission is
                    // granted, since enabling it without permission throws a SecurityException.
                    this@LocationPickerFragment.context?.let { context ->
                        if(ActivityCompat.checkSelfPermission(context,
                            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            googleMap.isMyLocationEnabled = true
                            googleMap.uiSettings.isMyLocationButtonEnabled = true
                        }
                    }
                    // setMapStyle returns false for style JSON it can't parse, and a missing raw
                    // resource throws NotFoundException. In both cases only a log entry is written
                    // and the map keeps its default style.
                    try {
                        val success = googleMap.setMapStyle(
                            com.google.android.gms.maps.model.MapStyleOptions.loadRawResourceStyle(
                                requireContext(),
                                R.raw.gmap_night_style
                            )
                        )
                        if (!success) { logger.warn("Cannot parse style for google map on location picker.") }
                    } catch (exception: Resources.NotFoundException) {
                        logger.errorWithThrowable(exception, "Cannot find style for google map on location picker.")
                    }


                    googleMap.setOnMapClickListener(object : GoogleMap.OnMapClickListener {
                        override fun onMapClick(lng: LatLng) {
                            // clear() removes the previous marker, so at most one marker shows. A
                            // tap at 48.1, 11.5 sets location to "48.100000,11.500000" and enables
                            // confirm.
                            this@LocationPickerFragment.map?.apply {
                                clear()
                                addMarker(com.google.android.gms.maps.model.MarkerOptions().position(lng))
                                location = LocationUtils.formatLatLng(lng)
                                getView()?.findViewById<Button>(R.id.confirmButton)?.apply {
                                    isEnabled = true
                                }
                            }
                        }
                    })

                    // The camera is chosen by falling through the elvis chain. A parsable location
                    // gets a marker, zoom 15 and an enabled confirm. Otherwise a parsable
                    // defaultLocation gets zoom 13 with no marker. Otherwise the fixed point at
                    // zoom 3 is used. Each let block ends in a Unit-valued statement, so the next
                    // branch runs only when parsing returned null.
                    LocationUtils.parseLatLng(location)?.let {
                        googleMap.addMarker(com.google.android.gms.maps.model.MarkerOptions().position(it))
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(it, 15f))
                        getView()?.findViewById<Button>(R.id.confirmButton)?.isEnabled = true
                    }
                        ?: LocationUtils.parseLatLng(defaultLocation)?.let {
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(it, 13f))
                        } ?: googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(35.0, -105.0), 3f)) // wide overview when no location is known
                }
            })
        }
        view.findViewById<Button>(R.id.cancelButton).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Cancel leaves without calling the listener.
                activity?.apply {
                    onBackPressed()
                }
            }
        })
        view.findViewById<Button>(R.id.confirmButton).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // With no location yet, confirm still leaves but reports nothing.
                location?.let {
                    listener?.onLocationPicked(it)
                }
                activity?.apply {
                    onBackPressed()
                }
            }
        })
        return view
    }

    override fun onDestroyView() {
        // The MapView is stopped and destroyed before super.onDestroyView, while the view can
        // still be reached through view.
        view?.findViewById<MapView>(R.id.mapView)?.onStop()
        view?.findViewById<MapView>(R.id.mapView)?.onDestroy()
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference keeps the fragment from holding the activity after detach.
        listener = null
    }

    companion object {
        /**
         * Either argument may be null. Such a key then reads back as null in onCreate.
         */
        fun newInstance(location: String?, defaultLocation: String?): LocationPickerFragment {
            val fragment = LocationPickerFragment()
            val args = Bundle()
            args.putString(LOCATION, location)
            args.putString(DEFAULT_LOCATION, defaultLocation)
            fragment.arguments = args
            return fragment
        }

        private const val LOCATION = "location"
        private const val DEFAULT_LOCATION = "defaultLocation"
    }
}
