package com.quavinia.gqtvlive.ui;

/**
 * Which list of the channel panel has the focus.
 */
enum ViewMode {
	CLASS, PROGROM, EPG
}
