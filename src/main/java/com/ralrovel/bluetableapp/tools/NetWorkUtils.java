package com.ralrovel.bluetableapp.tools;

/** The meter module's name for platformapp's NetWorkUtils. */
public class NetWorkUtils extends com.ralrovel.platformapp.tools.NetWorkUtils {
}
