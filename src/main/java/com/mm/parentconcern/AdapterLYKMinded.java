package com.mm.parentconcern;

/**
 * Horizontal list of like-minded people on the profile draft screen (UpdateProfileFragment).
 */
public class AdapterLYKMinded extends NameListAdapter {
}
