package com.ralrovel.platformapp.homeserver.event;

/**
 * 地图的通知Event
 */
public class HomeMapEvent {

}
