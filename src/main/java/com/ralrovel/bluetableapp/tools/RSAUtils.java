package com.ralrovel.bluetableapp.tools;

/** The meter module's name for platformapp's RSAUtils. */
public class RSAUtils extends com.ralrovel.platformapp.tools.RSAUtils {
}
