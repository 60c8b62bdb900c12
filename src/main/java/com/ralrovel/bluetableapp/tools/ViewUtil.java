package com.ralrovel.bluetableapp.tools;

/** The meter module's name for platformapp's ViewUtil. */
public class ViewUtil extends com.ralrovel.platformapp.tools.ViewUtil {
}
