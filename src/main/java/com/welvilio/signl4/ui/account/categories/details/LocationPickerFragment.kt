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
import com.welvilio.signl4.ViewIds
import com.welvilio.signl4.utils.LogConfig.logger
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.b_2
import com.google.android.gms.maps.c_2
import com.google.android.gms.maps.d_2
import com.google.android.gms.maps.e_2
import com.google.android.gms.maps.model.LatLng

class LocationPickerFragment : Fragment() {
    private var listener: OnLocationPickedListener? = null
    private var map: c_2? = null
    private var location: String? = null
    private var defaultLocation: String? = null

    interface OnLocationPickedListener {
        fun onLocationPicked(location: String)
    }

    override fun onResume() {
        super.onResume()
        view?.findViewById<MapView>(ViewIds.mapView)?.f()
    }

    override fun onPause() {
        super.onPause()
        view?.findViewById<MapView>(ViewIds.mapView)?.e()
    }

    /**
     * The host context must implement OnLocationPickedListener; attaching to any other context
     * throws.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnLocationPickedListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString()
                    + " must implement OnLocationChangedListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Either value may be null, and so may the bundle; null then falls through to the next
        // camera choice below.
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
        d_2.a(context)
        with(view.findViewById<MapView>(ViewIds.mapView)) {
            b(null)
            a(object : e_2 {
                override fun b(googleMap: c_2) {
                    map = googleMap
                    // The fragment's context is null once it is detached, and then the
                    // permission-dependent setup is skipped.
                    this@LocationPickerFragment.context?.let { context ->
                        if(ActivityCompat.checkSelfPermission(context,
                            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            googleMap.g(true)
                            googleMap.c().a(true)
                        }
                    }
                    // A missing style resource is only logged, and a style that is not applied
                    // only logs a warning, so the map still opens.
                    try {
                        val success = googleMap.e(
                            com.google.android.gms.maps.model.c_2.p0(
                                this@LocationPickerFragment.context,
                                R.raw.gmap_night_style
                            )
                        )
                        if (!success) { logger.warn("Cannot parse style for google map on location picker.") }
                    } catch (exception: Resources.NotFoundException) {
                        logger.errorWithThrowable(exception, "Cannot find style for google map on location picker.")
                    }


                    googleMap.h(object : c_2.a {
                        override fun o(lng: LatLng) {
                            // A tap stores the tapped point in the "lat,lng" text form and enables
                            // confirm, so confirm only ever returns a tapped or preset location.
                            this@LocationPickerFragment.map?.apply {
                                b()
                                a(com.google.android.gms.maps.model.e_2().C0(lng))
                                location = LocationUtils.formatLatLng(lng)
                                getView()?.findViewById<Button>(ViewIds.confirmButton)?.apply {
                                    isEnabled = true
                                }
                            }
                        }
                    })

                    // Order of preference: a parseable saved location is added to the map with 15f
                    // and enables confirm; otherwise a parseable default uses 13f and confirm
                    // stays as it was; otherwise the fixed overview is used.
                    LocationUtils.parseLatLng(location)?.let {
                        googleMap.a(com.google.android.gms.maps.model.e_2().C0(it))
                        googleMap.d(b_2.a(it, 15f))
                        getView()?.findViewById<Button>(ViewIds.confirmButton)?.isEnabled = true
                    }
                        ?: LocationUtils.parseLatLng(defaultLocation)?.let {
                            googleMap.d(b_2.a(it, 13f))
                        } ?: googleMap.d(b_2.a(LatLng(35.0, -105.0), 3f)) // wide overview when no location is known
                }
            })
        }
        view.findViewById<Button>(ViewIds.cancelButton).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                activity?.apply {
                    onBackPressed()
                }
            }
        })
        view.findViewById<Button>(ViewIds.confirmButton).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // With no location, confirm closes the picker without notifying the listener.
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

    override fun onDetach() {
        super.onDetach()
        view?.findViewById<MapView>(ViewIds.mapView)?.g()
        view?.findViewById<MapView>(ViewIds.mapView)?.c()
        // Dropped on detach so no later tap calls into the previous host.
        listener = null
    }

    companion object {
        /**
         * Both arguments may be null; non-null values are expected in the "lat,lng" form
         * parseLatLng reads.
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
