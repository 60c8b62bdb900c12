package com.ralrovel.platformapp.pojo;

/** A message of the home screen; ECEJHomeActivity only keeps a list of them. */
public class ECEJMsgPojo {
}
