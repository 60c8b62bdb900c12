package com.ralrovel.bluetableapp.tools;

/** The meter module's XXTEATool uses homeserver's XXTEA. */
public class XXTEA extends com.ralrovel.platformapp.homeserver.tools.XXTEA {
}
