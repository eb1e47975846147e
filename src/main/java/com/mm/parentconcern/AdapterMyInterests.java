package com.mm.parentconcern;

/**
 * Horizontal list of the user's interests on the profile draft screen (UpdateProfileFragment).
 */
public class AdapterMyInterests extends NameListAdapter {
}
