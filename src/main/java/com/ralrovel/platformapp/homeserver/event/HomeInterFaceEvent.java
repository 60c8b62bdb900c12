package com.ralrovel.platformapp.homeserver.event;

/**
 * 接口的通知Event
 */
public class HomeInterFaceEvent {

}
