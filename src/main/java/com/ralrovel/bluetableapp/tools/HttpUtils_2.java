package com.ralrovel.bluetableapp.tools;

/** The meter module's name for platformapp's HttpUtils_2. */
public class HttpUtils_2 extends com.ralrovel.platformapp.tools.HttpUtils_2 {
}
