package com.mm.parentconcern.fragment;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * The map fragment that GetLocationActivity and LykMindedMapFragment declare in their layouts
 * (R.id.map); they use it through getMapAsync.
 */
public class CustomMapFragment extends SupportMapFragment {
}
