package com.ralrovel.platformapp.ui.cng;

/**
 * EventBus event posted after the cached CNG card list changes (bind, unbind), so the index and the
 * card list reload it.
 */
public class CNGCardEvent {
}
