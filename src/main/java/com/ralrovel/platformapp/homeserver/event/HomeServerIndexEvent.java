package com.ralrovel.platformapp.homeserver.event;

/**
 * 上门服务首页的通知Event
 */
public class HomeServerIndexEvent {

}
