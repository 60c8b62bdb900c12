package com.ralrovel.platformapp.homeserver.event;

/**
 * 订单相关的通知Event
 */
public class HomeOrderEvent {

}
