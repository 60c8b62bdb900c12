package com.ralrovel.platformapp.homeserver.event;

/**
 * 师傅的通知Event
 */
public class HomeMaterEvent {

}
