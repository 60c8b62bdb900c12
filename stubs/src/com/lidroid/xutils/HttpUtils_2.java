// Stand-in for the xUtils 2 library (not served by any registry here): the code imports HttpUtils under this name.
package com.lidroid.xutils;

public class HttpUtils_2 extends HttpUtils {
}
