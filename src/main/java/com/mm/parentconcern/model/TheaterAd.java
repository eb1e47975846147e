package com.mm.parentconcern.model;

import java.io.Serializable;

/**
 * An advert entry of a theater channel, parsed with the channel from the "ads" array. None of its
 * values are read by the app, so it carries no fields.
 */
public class TheaterAd implements Serializable {
}
